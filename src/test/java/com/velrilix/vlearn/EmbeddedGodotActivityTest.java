/*
 * Robolectric tests for the embedded game screen. Each builds its launch intent the way the app
 * does, through the launcher plugin of a started main activity, then drives the game activity with
 * that intent. The tests check four things: the loading overlay hides after the engine's posted
 * setup callback, a later launch replaces the intent and the event receiver, a forced quit
 * finishes the activity and kills the process exactly 500 ms later, and recreation does not kill
 * it. The bridge state is static, so it is reset after each test.
 */
package com.velrilix.vlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedGodotActivityTest {

  @After
  public void clearBridge() {
    GameHostBridge.setListener(null);
    GameHostBridge.setReceiver(null);
  }

  /** Launches the game from the app, whose page listens through the given call, then closes the app. */
  private Intent launch(PluginCall listener) {
    // Starts the app and registers the given call as a page listener for gameEvent before
    // launching with ticket t1.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    GodotLauncherPlugin plugin = (GodotLauncherPlugin) main.get().getPlugin("GodotLauncher");
    plugin.addListener("gameEvent", listener);
    plugin.launch(new PluginCall(new JSObject().put("ticket", "t1")));
    // The app is destroyed before the intent is read, so the game screen has no live plugin and
    // reaches the listener only through the receiver the intent carries.
    main.destroy();
    return shadowOf(main.get()).getNextStartedActivity();
  }

  @Test
  public void gameScreenHidesLoadingOverlayOnceSetupCompletes() {
    ActivityController<EmbeddedGodotActivity> game =
        Robolectric.buildActivity(EmbeddedGodotActivity.class, launch(new PluginCall(null))).create();
    View overlay = game.get().findViewById(R.id.vlearn_loading_overlay);
    assertEquals(View.VISIBLE, overlay.getVisibility());
    assertNotNull(game.get().findViewById(R.id.godot_fragment_container));
    // Idling runs the setup-completed callback that the engine's onCreate posts to the main
    // looper; until then the overlay stays visible.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, overlay.getVisibility());
  }

  @Test
  public void laterLaunchReplacesIntentAndReceiver() throws Exception {
    PluginCall first = new PluginCall(null);
    PluginCall second = new PluginCall(null);
    ActivityController<EmbeddedGodotActivity> game =
        Robolectric.buildActivity(EmbeddedGodotActivity.class, launch(first)).setup();
    Intent next = launch(second);
    // The second launch is delivered to the same running activity rather than starting a new one.
    game.newIntent(next);
    assertSame(next, game.get().getIntent());
    GameHostBridge.postEvent("{\"score\":5}");
    // The first call stays unresolved, so the first receiver was dropped rather than kept beside
    // the new one.
    assertNull(first.getResult());
    assertEquals(5, second.getResult().getJSONObject("event").getInt("score"));
  }

  @Test
  public void quitFinishesAndKillsTheProcessAfter500Ms() {
    ActivityController<EmbeddedGodotActivity> game =
        Robolectric.buildActivity(EmbeddedGodotActivity.class, launch(new PluginCall(null))).setup();
    // In the stub, forceQuit calls the host's onGodotForceQuit directly.
    game.get().getGodot().forceQuit();
    assertTrue(game.get().isFinishing());
    game.destroy();
    // Idling 499 ms and then 1 ms pins the kill delay at 500 ms: one millisecond early, the
    // process must still be alive.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void recreationForConfigurationChangeKeepsTheProcess() {
    Robolectric.buildActivity(EmbeddedGodotActivity.class, launch(new PluginCall(null))).setup().recreate();
    // One second is well past the 500 ms kill delay, so any kill scheduled by the destroy in
    // recreate would already have run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));
  }
}
