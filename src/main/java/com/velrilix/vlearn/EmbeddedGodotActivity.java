package com.velrilix.vlearn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.syvora.game.GodotApp;

import org.godotengine.godot.Godot;

/**
 * Host activity for the embedded Godot game. Shows a loading overlay until Godot setup completes
 * and hands game events back to the plugin bridge.
 */
public class EmbeddedGodotActivity extends GodotApp {

  private static final String TAG = "EmbeddedGodotActivity";

  /** Fallback that hides the loading overlay if setup never reports completion. */
  private static final long LOADING_OVERLAY_TIMEOUT_MS = 25_000L;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Picks up the receiver from the intent that created this activity; later launches arrive
    // through onNewIntent.
    adoptEventReceiver(getIntent());
    View overlay = findViewById(R.id.vlearn_loading_overlay);
    if (overlay != null) {
      // Both this timeout and onGodotSetupCompleted may fire; hideLoadingOverlay tolerates being
      // called twice.
      overlay.postDelayed(this::hideLoadingOverlay, LOADING_OVERLAY_TIMEOUT_MS);
    }
  }

  @Override
  protected int getGodotAppLayout() {
    return R.layout.embedded_godot_layout;
  }

  @Override
  public void onGodotSetupCompleted() {
    super.onGodotSetupCompleted();
    // Marshal back to the UI thread before touching views.
    runOnUiThread(this::hideLoadingOverlay);
  }

  private void hideLoadingOverlay() {
    View overlay = findViewById(R.id.vlearn_loading_overlay);
    // Makes a repeat call a no-op, e.g. the 25 s timeout firing after setup already hid the
    // overlay.
    if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
      overlay.setVisibility(View.GONE);
    }
  }

  /** Finishes the activity on the engine's quit signal instead of killing the process here. */
  @Override
  public void onGodotForceQuit(Godot godot) {
    Log.v(TAG, "Intercepting onGodotForceQuit - finishing activity instead of killing the process.");
    finish();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Adopt the new launch intent so getIntent() and the event receiver reflect the latest launch.
    super.onNewIntent(intent);
    setIntent(intent);
    adoptEventReceiver(intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Skipped when the activity is recreated for a configuration change, so rotation does not end
    // the process.
    if (isFinishing()) {
      // Let the current lifecycle callback unwind, then terminate the host process.
      new Handler(Looper.getMainLooper())
          .postDelayed(() -> android.os.Process.killProcess(android.os.Process.myPid()), PROCESS_EXIT_DELAY_MS);
    }
  }

  /**
   * 500 ms lets pending main-thread work run before the process is killed.
   */
  private static final long PROCESS_EXIT_DELAY_MS = 500;

  /** Registers the launch intent's event receiver with the bridge. */
  private void adoptEventReceiver(Intent intent) {
    if (intent == null) {
      return;
    }

    // An intent without the extra yields null, which clears any receiver left from an earlier
    // launch.
    GameHostBridge.setReceiver(intent.getParcelableExtra(GameHostBridge.EXTRA_EVENT_RECEIVER));
  }
}
