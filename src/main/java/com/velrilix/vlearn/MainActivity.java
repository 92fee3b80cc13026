package com.velrilix.vlearn;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

/**
 * Capacitor host activity whose bridge loads GodotLauncherPlugin.
 */
public class MainActivity extends BridgeActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Register the Godot launcher before the bridge initialises plugins.
    registerPlugin(GodotLauncherPlugin.class);
    super.onCreate(savedInstanceState);
  }
}
