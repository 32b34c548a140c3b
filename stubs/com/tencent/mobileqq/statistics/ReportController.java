package com.tencent.mobileqq.statistics;

import android.util.Log;

import com.tencent.mobileqq.app.QQAppInterface;

/** Stand-in for the host's usage statistics: each report is one log line (tag ReportController). */
public class ReportController {
  private static final String TAG = "ReportController";

  public static void reportClickEvent(QQAppInterface app, String tag, String mainAction, String toUin,
      String subAction, String actionName, int fromType, int result, String r2, String r3, String r4,
      String r5) {
    log("click", app, tag, mainAction, toUin, subAction, actionName, fromType, result, r2, r3, r4, r5);
  }

  public static void reportEvent(QQAppInterface app, String tag, String mainAction, String toUin,
      String subAction, String actionName, int fromType, int result, String r2, String r3, String r4,
      String r5) {
    log("event", app, tag, mainAction, toUin, subAction, actionName, fromType, result, r2, r3, r4, r5);
  }

  private static void log(String kind, QQAppInterface app, String tag, String mainAction, String toUin,
      String subAction, String actionName, int fromType, int result, String r2, String r3, String r4,
      String r5) {
    String account = app == null ? "" : app.getCurrentAccountUin();
    Log.i(TAG, String.join("|", kind, account, tag, mainAction, toUin, subAction, actionName,
        String.valueOf(fromType), String.valueOf(result), r2, r3, r4, r5));
  }
}
