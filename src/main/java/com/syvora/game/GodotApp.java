package com.syvora.game;

import org.godotengine.godot.GodotActivity;

/** The game module's activity, on the Godot engine's host activity. */
public abstract class GodotApp extends GodotActivity {}
