package com.tencent.mobileqq.utils;

import android.content.Context;

/** Stand-in for the host's dialog factory. */
public class DialogUtil {
  /**
   * A dialog with a title, a message and two buttons. The host picks a layout by type (230 is
   * the two-button kind the plug-in asks for); here every type gives that one kind.
   */
  public static QQCustomDialog createCustomDialog(Context context, int type) {
    return new QQCustomDialog(context);
  }
}
