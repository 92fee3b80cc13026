/*
 * Robolectric check that setting up the main activity loads a GodotLauncherPlugin under the name
 * GodotLauncher; the static bridge listener is cleared after the test.
 */
package com.velrilix.vlearn;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @After
  public void clearBridge() {
    GameHostBridge.setListener(null);
  }

  @Test
  public void startLoadsGodotLauncherThroughTheBridge() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(activity.getPlugin("GodotLauncher") instanceof GodotLauncherPlugin);
  }
}
