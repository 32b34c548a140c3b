package com.tencent.mobileqq.util;

import android.content.Context;

/** Stand-in for the host's display helpers. */
public class DisplayUtil {
  /** dp to pixels on this context's screen, rounded. */
  public static int dip2px(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }
}
