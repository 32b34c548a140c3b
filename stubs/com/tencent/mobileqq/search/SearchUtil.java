package com.tencent.mobileqq.search;

import android.text.TextUtils;
import android.widget.TextView;

/** Stand-in for the host's search helpers. */
public class SearchUtil {
  /** A search result's title: one line, cut at the end. */
  public static void initResultTitleView(TextView view) {
    view.setSingleLine(true);
    view.setEllipsize(TextUtils.TruncateAt.END);
  }
}
