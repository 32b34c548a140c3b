package com.tencent.widget.immersive;

import android.app.Activity;

/** Stand-in for the host's status bar tint: gives the activity's status bar a colour. */
public class SystemBarCompact {
  private final Activity activity;
  private final boolean tint;
  private final int color;

  public SystemBarCompact(Activity activity, boolean tint, int color) {
    this.activity = activity;
    this.tint = tint;
    this.color = color;
  }

  public void init() {
    if (this.tint) {
      this.activity.getWindow().setStatusBarColor(this.color);
    }
  }
}
