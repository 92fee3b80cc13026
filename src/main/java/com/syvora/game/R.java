package com.syvora.game;

public final class R {
  private R() {}

  public static final class drawable {
    public static int splash_icon = 2131165298;

    private drawable() {}
  }

  public static final class mipmap {
    public static int icon = 2131492868;
    public static int icon_foreground = 2131492870;

    private mipmap() {}
  }

  public static final class string {
    public static int godot_project_name_string = 2131558444;

    private string() {}
  }

  public static final class style {
    public static int GodotAppMainTheme = 2131624107;
    public static int GodotAppSplashTheme = 2131624108;

    private style() {}
  }
}
