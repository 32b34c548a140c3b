package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the host's extended list view; here a plain list (see ListView). */
public class XListView extends ListView {
  public XListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
