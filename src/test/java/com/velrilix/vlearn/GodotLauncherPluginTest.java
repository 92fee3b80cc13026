/*
 * Robolectric tests for the launcher plugin that the main activity loads. They cover its
 * availability check, the intent that launch starts for the game screen, and how events posted to
 * GameHostBridge reach the page's gameEvent listeners. Each test starts a fresh main activity and
 * looks the plugin up by its registered name. The static bridge listener and receiver are cleared
 * afterwards, so events do not leak between tests.
 */
package com.velrilix.vlearn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GodotLauncherPluginTest {

  private ActivityController<MainActivity> main;
  private GodotLauncherPlugin plugin;

  @Before
  public void startApp() {
    main = Robolectric.buildActivity(MainActivity.class).setup();
    plugin = (GodotLauncherPlugin) main.get().getPlugin("GodotLauncher");
  }

  @After
  public void clearBridge() {
    GameHostBridge.setListener(null);
    GameHostBridge.setReceiver(null);
  }

  /**
   * Requires the launch call to resolve with completed true, then returns the intent the main
   * activity started, as recorded by Robolectric.
   */
  private Intent launch(JSObject options) {
    PluginCall call = new PluginCall(options);
    plugin.launch(call);
    assertTrue(call.getResult().optBoolean("completed"));
    return shadowOf(main.get()).getNextStartedActivity();
  }

  /**
   * The returned call's result holds the latest event the plugin delivered, or null if none
   * arrived.
   */
  private PluginCall listen() {
    PluginCall call = new PluginCall(new JSObject());
    plugin.addListener("gameEvent", call);
    return call;
  }

  @Test
  public void isAvailableFindsTheHostActivity() {
    PluginCall call = new PluginCall(new JSObject());
    plugin.isAvailable(call);
    assertTrue(call.getResult().optBoolean("available"));
  }

  @Test
  public void launchStartsTheGameWithTicketAndApiBase() {
    Intent intent = launch(new JSObject().put("ticket", "t1").put("apiBase", "http://localhost:8080/"));
    assertEquals(EmbeddedGodotActivity.class.getName(), intent.getComponent().getClassName());
    // Only these three flag bits are compared, so any other flags the launch adds do not fail the
    // test.
    int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
    assertEquals(flags, intent.getFlags() & flags);
    assertEquals("t1", intent.getStringExtra("ticket"));
    // The trailing slash of apiBase is dropped in the extra and in the engine arguments, and in
    // the arguments localhost becomes 127.0.0.1.
    assertEquals("http://localhost:8080", intent.getStringExtra("apiBase"));
    assertArrayEquals(new String[] {"--", "--ticket=t1", "--api-base=http://127.0.0.1:8080"},
        intent.getStringArrayExtra("command_line_params"));
    assertNotNull(intent.getParcelableExtra(GameHostBridge.EXTRA_EVENT_RECEIVER));
    Intent next = launch(new JSObject().put("ticket", "t1"));
    // Two launches with the same ticket must still carry different launch tokens.
    assertNotEquals(intent.getStringExtra("launchToken"), next.getStringExtra("launchToken"));
  }

  @Test
  public void launchLeavesOutAnEmptyTicketAndMissingApiBase() {
    // An empty ticket counts as missing: there is no extra, and the engine arguments hold only the
    // leading "--".
    Intent intent = launch(new JSObject().put("ticket", ""));
    assertFalse(intent.hasExtra("ticket"));
    assertFalse(intent.hasExtra("apiBase"));
    assertArrayEquals(new String[] {"--"}, intent.getStringArrayExtra("command_line_params"));
  }

  @Test
  public void gameEventReachesThePageListeners() throws Exception {
    PluginCall call = listen();
    GameHostBridge.postEvent("{\"score\":3}");
    assertEquals(3, call.getResult().getJSONObject("event").getInt("score"));
  }

  @Test
  public void eventThatIsNotAJsonObjectIsDropped() {
    PluginCall call = listen();
    // Neither a JSON array nor null resolves the listener.
    GameHostBridge.postEvent("[1]");
    GameHostBridge.postEvent(null);
    assertNull(call.getResult());
  }

  @Test
  public void withoutPluginListenerEventGoesThroughLaunchReceiver() throws Exception {
    PluginCall call = listen();
    // Destroying the app after the game screen is set up removes the plugin path, so score 4 can
    // only arrive through the receiver in the launch intent, which still resolves the same page
    // call.
    Robolectric.buildActivity(EmbeddedGodotActivity.class, launch(new JSObject())).setup();
    main.destroy();
    GameHostBridge.postEvent("{\"score\":4}");
    assertEquals(4, call.getResult().getJSONObject("event").getInt("score"));
  }
}
