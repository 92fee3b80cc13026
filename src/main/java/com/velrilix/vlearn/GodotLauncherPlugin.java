package com.velrilix.vlearn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;

/**
 * Capacitor plugin that launches the embedded {@link EmbeddedGodotActivity} game host. Exposes
 * {@code isAvailable()} to report whether the host activity is present and
 * {@code launch({ticket, apiBase})} to start the game, passing the ticket and API base as
 * command-line parameters; {@code launch} resolves once the activity has been started.
 */
@CapacitorPlugin(name = "GodotLauncher")
public class GodotLauncherPlugin extends Plugin {

  /** Looked up by name so a missing host activity is reported instead of failing. */
  private static final String HOST_ACTIVITY = "com.velrilix.vlearn.EmbeddedGodotActivity";

  @Override
  public void load() {
    GameHostBridge.setListener(this::forwardGameEvent);
  }

  @Override
  public void handleOnDestroy() {
    // Once cleared, later events fall back to the launch receiver instead of reaching this plugin
    // directly.
    GameHostBridge.setListener(null);
    super.handleOnDestroy();
  }

  /** Capacitor listeners are notified on the UI thread. */
  private void forwardGameEvent(String json) {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    try {
      JSObject event = new JSObject();
      // The payload must be a JSON object; arrays or other text throw and are dropped.
      event.put("event", new JSObject(json));
      activity.runOnUiThread(() -> notifyListeners("gameEvent", event, true));
    } catch (JSONException malformedEvent) {
      // Ignore a malformed event.
    }
  }

  /** Returns the game host activity class, or null when it is not present. */
  private Class<?> resolveGodotActivity() {
    try {
      // initialize=false checks that the class is present without running its static initialisers.
      return Class.forName(HOST_ACTIVITY, false, getClass().getClassLoader());
    } catch (Throwable ignored) {
      return null;
    }
  }

  @PluginMethod
  public void isAvailable(PluginCall call) {
    JSObject result = new JSObject();
    result.put("available", resolveGodotActivity() != null);
    call.resolve(result);
  }

  @PluginMethod
  public void launch(PluginCall call) {
    Class<?> target = resolveGodotActivity();
    if (target == null) {
      call.reject("The Godot runtime is not embedded in this app build.");
      return;
    }
    Intent intent = new Intent(getContext(), target);
    // Reuse a running host instance; onNewIntent delivers the new extras to it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // A fresh value on every launch, so each intent carries distinct extras.
    intent.putExtra("launchToken", UUID.randomUUID().toString());
    String ticket = call.getString("ticket");
    if (ticket != null && !ticket.isEmpty()) {
      intent.putExtra("ticket", ticket);
    }
    String apiBase = call.getString("apiBase");
    // Strip a trailing slash for the extra, then rewrite a bare localhost host to 127.0.0.1 for the
    // game's command-line parameters.
    if (apiBase != null && !apiBase.isEmpty()) {
      if (apiBase.endsWith("/")) {
        apiBase = apiBase.substring(0, apiBase.length() - 1);
      }
      intent.putExtra("apiBase", apiBase);
    }
    if (apiBase != null) {
      apiBase = apiBase.replaceFirst("^http://localhost(?=[:/]|$)", "http://127.0.0.1");
    }
    // Logs the ticket length only, never the ticket.
    Log.d("GodotLauncher", "launch apiBase=" + apiBase + " ticketLength=" + (ticket == null ? 0 : ticket.length()));
    // Godot reads command-line flags from this string-array extra.
    ArrayList<String> gameArguments = new ArrayList<>();
    // Godot passes arguments after "--" to the game as user arguments instead of parsing them
    // itself.
    gameArguments.add("--");
    if (ticket != null && !ticket.isEmpty()) {
      gameArguments.add("--ticket=" + ticket);
    }
    if (apiBase != null && !apiBase.isEmpty()) {
      gameArguments.add("--api-base=" + apiBase);
    }
    intent.putExtra("command_line_params", gameArguments.toArray(new String[0]));
    // Relays events sent by the game host back to the JS listeners.
    intent.putExtra(GameHostBridge.EXTRA_EVENT_RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
      @Override
      protected void onReceiveResult(int resultCode, Bundle result) {
        // The handler uses the main looper, so this runs on the UI thread; a null bundle is
        // ignored.
        if (result != null) {
          forwardGameEvent(result.getString(GameHostBridge.RESULT_EVENT_JSON));
        }
      }
    });
    getContext().startActivity(intent);
    // Resolves once the activity is started, not when the game ends; game output arrives as
    // "gameEvent" notifications.
    call.resolve(new JSObject().put("completed", true));
  }
}
