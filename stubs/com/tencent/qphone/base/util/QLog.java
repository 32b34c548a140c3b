package com.tencent.qphone.base.util;

import android.util.Log;

/**
 * Stand-in for the host's logger: every message goes to android.util.Log under its tag (the
 * host's level argument is not used).
 */
public class QLog {
  /** Whether detailed (level 2) logging is on; always on here. */
  public static boolean isColorLevel() {
    return true;
  }

  public static void d(String tag, int level, String msg) {
    Log.d(tag, msg);
  }

  public static void i(String tag, int level, String msg) {
    Log.i(tag, msg);
  }

  public static void w(String tag, int level, String msg) {
    Log.w(tag, msg);
  }

  public static void e(String tag, int level, String msg) {
    Log.e(tag, msg);
  }
}
