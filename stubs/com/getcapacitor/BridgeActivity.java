// Stand-in for Capacitor's BridgeActivity: creates and loads the registered plugins, without a WebView.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeActivity extends Activity {

  private final List<Class<? extends Plugin>> registered = new ArrayList<>();
  private final Map<String, Plugin> plugins = new HashMap<>();

  public void registerPlugin(Class<? extends Plugin> pluginClass) {
    registered.add(pluginClass);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    for (Class<? extends Plugin> pluginClass : registered) {
      Plugin plugin;
      try {
        plugin = pluginClass.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
      // Only the activity is handed to each plugin here, whereas Capacitor also gives the plugin
      // its bridge before calling load.
      plugin.activity = this;
      plugin.load();
      plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
    }
  }

  public Plugin getPlugin(String name) {
    return plugins.get(name);
  }

  @Override
  public void onDestroy() {
    plugins.values().forEach(Plugin::handleOnDestroy);
    super.onDestroy();
  }
}
