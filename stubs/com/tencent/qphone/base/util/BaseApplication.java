package com.tencent.qphone.base.util;

import android.app.Application;

import com.tencent.mobileqq.app.QQAppInterface;

import standin.HostData;

/**
 * Stand-in for the host's application class (the manifest's application). It holds the process's
 * one app runtime, made on first use from the group data file (see standin.HostData).
 */
public class BaseApplication extends Application {
  private static volatile BaseApplication instance;

  private QQAppInterface appRuntime;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }

  /** The current application. */
  public static BaseApplication getContext() {
    return instance;
  }

  public synchronized QQAppInterface getAppRuntime() {
    if (this.appRuntime == null) {
      this.appRuntime = new QQAppInterface(this, HostData.load());
    }
    return this.appRuntime;
  }
}
