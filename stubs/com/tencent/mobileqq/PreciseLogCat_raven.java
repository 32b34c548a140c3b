package com.tencent.mobileqq;

import android.util.Log;

/** Stand-in for the host's trace logger: logs the string it is given, unchanged. */
public class PreciseLogCat_raven {
  private static final PreciseLogCat_raven INSTANCE = new PreciseLogCat_raven();

  public static PreciseLogCat_raven getInstance() {
    return INSTANCE;
  }

  /** Logs s as given under the tag PreciseLogCat; the caller is not used. */
  public void log(Object caller, String s) {
    Log.d("PreciseLogCat", String.valueOf(s));
  }
}
