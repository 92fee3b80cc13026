// Stand-in for Capacitor's Plugin: its host activity, and the page's event listeners.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Plugin {

  Activity activity;
  private final Map<String, List<PluginCall>> listeners = new HashMap<>();
  private final Map<String, List<JSObject>> retained = new HashMap<>();

  public void load() {}

  protected void handleOnDestroy() {}

  public Activity getActivity() {
    return activity;
  }

  public Context getContext() {
    return activity;
  }

  public void addListener(String eventName, PluginCall call) {
    listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(call);
    List<JSObject> waiting = retained.remove(eventName);
    if (waiting != null) {
      // The stub PluginCall keeps only its latest result, so just the last retained event shows;
      // Capacitor delivers each.
      waiting.forEach(call::resolve);
    }
  }

  protected void notifyListeners(String eventName, JSObject data, boolean retainUntilConsumed) {
    List<PluginCall> calls = listeners.get(eventName);
    if (calls != null) {
      calls.forEach(call -> call.resolve(data));
    } else if (retainUntilConsumed) {
      retained.computeIfAbsent(eventName, k -> new ArrayList<>()).add(data);
    }
  }
}
