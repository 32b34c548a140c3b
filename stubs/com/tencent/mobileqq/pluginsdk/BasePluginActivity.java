package com.tencent.mobileqq.pluginsdk;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.qphone.base.util.BaseApplication;

/**
 * Stand-in for the host's plug-in activity base. Here the plug-in runs as an ordinary activity, so
 * the activity is its own out-activity, and the app runtime is the one the application holds.
 */
public class BasePluginActivity extends Activity {
  /** Settings a plug-in screen may change in onConfig before it is created. */
  public static class PluginConfig {
    public boolean enableNight = true;
  }

  /** The activity that hosts the plug-in's views: this activity itself. */
  public Activity mOutActivity;

  public BasePluginActivity() {
    this.mOutActivity = this;
  }

  public Activity getOutActivity() {
    return this.mOutActivity;
  }

  /** The process's app runtime, kept by the application (the manifest's BaseApplication). */
  public QQAppInterface getAppRuntime() {
    return ((BaseApplication) getApplication()).getAppRuntime();
  }

  /** Lets the screen adjust its settings; called at the start of onCreate. */
  protected void onConfig(PluginConfig config) {}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    onConfig(new PluginConfig());
    super.onCreate(savedInstanceState);
  }
}
