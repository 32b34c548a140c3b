package com.tencent.mobileqq.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Stand-in for the host's toast: shows the text in an Android toast. The icon type (the host's
 * success/error glyph) is not drawn. A duration of 1 or more than 2000 ms is a long toast, any
 * other a short one.
 */
public class QQToast {
  private final Context context;
  private final CharSequence text;
  private final int duration;

  private QQToast(Context context, CharSequence text, int duration) {
    this.context = context;
    this.text = text;
    this.duration = (duration == Toast.LENGTH_LONG || duration > 2000) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
  }

  public static QQToast makeText(Context context, int iconType, CharSequence text, int duration) {
    return new QQToast(context, text, duration);
  }

  public static QQToast makeText(Context context, CharSequence text, int duration) {
    return new QQToast(context, text, duration);
  }

  public static QQToast makeTextWithIcon(Context context, int iconType, CharSequence text, int duration) {
    return new QQToast(context, text, duration);
  }

  /** Shows the toast at the system's default place. */
  public void show() {
    Toast.makeText(this.context, this.text, this.duration).show();
  }

  /** Shows the toast near the top, yOffset pixels down (e.g. the title bar's height). */
  public void show(int yOffset) {
    Toast toast = Toast.makeText(this.context, this.text, this.duration);
    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
    toast.show();
  }

  /** Shows the toast just below a title bar of this height. */
  public void showBelowTitleBar(int titleBarHeight) {
    show(titleBarHeight);
  }
}
