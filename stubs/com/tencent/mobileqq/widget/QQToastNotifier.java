package com.tencent.mobileqq.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Stand-in for the host's toast helper of a screen: each notice replaces the previous one and is
 * shown yOffset pixels from the top.
 */
public class QQToastNotifier {
  private final Context context;
  private Toast current;

  public QQToastNotifier(Context context) {
    this.context = context;
  }

  /**
   * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
   * @param type the host's icon kind (1 or 2); not drawn here
   */
  public void notifyUser(String message, int yOffset, int duration, int type) {
    if (this.current != null) {
      this.current.cancel();
    }
    this.current = Toast.makeText(this.context, message,
        duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    this.current.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
    this.current.show();
  }
}
