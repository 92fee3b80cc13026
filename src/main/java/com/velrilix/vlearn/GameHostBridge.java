package com.velrilix.vlearn;

import android.os.Bundle;
import android.os.ResultReceiver;

/** Process-local bridge that carries game events from the Godot activity to the plugin. */
public final class GameHostBridge {

  public static final String EXTRA_EVENT_RECEIVER = "vlearn.eventReceiver";
  public static final String RESULT_EVENT_JSON = "event";

  public interface Listener {
    void onEvent(String json);
  }

  /**
   * Volatile so the game and UI threads see the latest values; postEvent reads each one once into
   * a local.
   */
  private static volatile ResultReceiver receiver;
  private static volatile Listener listener;

  private GameHostBridge() {}

  public static void setListener(Listener value) {
    listener = value;
  }

  public static void setReceiver(ResultReceiver value) {
    receiver = value;
  }

  /** Delivers a JSON event through the listener if set, otherwise through the launch receiver. */
  public static void postEvent(String json) {
    if (json == null) {
      return;
    }

    // The listener takes precedence; the launch receiver is used only when no plugin listener is
    // set.
    Listener currentListener = listener;
    if (currentListener != null) {
      currentListener.onEvent(json);
      return;
    }

    ResultReceiver currentReceiver = receiver;
    if (currentReceiver == null) {
      return;
    }
    Bundle result = new Bundle();
    result.putString(RESULT_EVENT_JSON, json);
    // The result code is always 0; the event travels only in the bundle.
    currentReceiver.send(0, result);
  }
}
