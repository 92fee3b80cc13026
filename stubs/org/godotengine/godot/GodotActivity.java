// Stand-in for the Godot engine's host activity: shows its layout and reports setup completed.
package org.godotengine.godot;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class GodotActivity extends Activity {

  private Godot godot;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getGodotAppLayout());
    godot = new Godot(this);
    new Handler(Looper.getMainLooper()).post(this::onGodotSetupCompleted);
  }

  protected abstract int getGodotAppLayout();

  public Godot getGodot() {
    return godot;
  }

  public void onGodotSetupCompleted() {}

  public void onGodotForceQuit(Godot instance) {}
}
