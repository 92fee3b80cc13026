// Stand-in for the Godot engine: only the game's quit signal to its host.
package org.godotengine.godot;

public class Godot {

  private final GodotActivity host;

  public Godot(GodotActivity host) {
    this.host = host;
  }

  public void forceQuit() {
    host.onGodotForceQuit(this);
  }
}
