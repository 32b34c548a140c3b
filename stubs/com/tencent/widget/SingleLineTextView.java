package com.tencent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the host's one-line text view: a TextView kept to one line, cut at the end. */
public class SingleLineTextView extends TextView {
  public SingleLineTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setSingleLine(true);
    setEllipsize(TextUtils.TruncateAt.END);
  }
}
