package com.tencent.common.config;

/** Stand-in for the host's app settings. */
public class AppSetting {
  /** Whether the host runs with accessibility support (spoken descriptions); off here. */
  public static boolean accessibilityEnabled = false;
}
