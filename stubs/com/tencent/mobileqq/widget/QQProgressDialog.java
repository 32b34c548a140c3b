package com.tencent.mobileqq.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the host's progress dialog: a spinner and a message. The second constructor
 * argument is either a style resource (a resource id, e.g. getDialogTheme()) used as the dialog's
 * theme, or a distance in pixels from the top of the screen where the dialog sits. The callback
 * hears of a cancel by the user (back key, touch outside), not of cancel() called by the app.
 */
public class QQProgressDialog extends Dialog {
  public interface Callback {
    void onCancel();
  }

  private final LinearLayout content;
  private final TextView messageView;
  private Callback callback;

  public QQProgressDialog(Context context, int themeOrOffset) {
    super(context, isStyle(themeOrOffset) ? themeOrOffset : android.R.style.Theme_Dialog);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Context c = getContext();
    int pad = (int) (16 * c.getResources().getDisplayMetrics().density + 0.5f);
    this.content = new LinearLayout(c);
    this.content.setOrientation(LinearLayout.HORIZONTAL);
    this.content.setGravity(Gravity.CENTER_VERTICAL);
    this.content.setPadding(pad, pad, pad, pad);
    this.content.addView(new ProgressBar(c));
    this.messageView = new TextView(c);
    this.messageView.setPadding(pad, 0, 0, 0);
    this.content.addView(this.messageView);
    setContentView(this.content);
    if (!isStyle(themeOrOffset)) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      lp.y = themeOrOffset;
      getWindow().setAttributes(lp);
    }
  }

  private static boolean isStyle(int value) {
    return (value >>> 24) != 0;
  }

  public void setMessage(String message) {
    this.messageView.setText(message);
  }

  public void setMessageRes(int resId) {
    this.messageView.setText(resId);
  }

  /** What accessibility services read for the dialog instead of the message. */
  public void setAccessibilityMessage(String message) {
    this.content.setContentDescription(message);
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void onBackPressed() {
    boolean wasShowing = isShowing();
    super.onBackPressed();
    userCancelled(wasShowing);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean wasShowing = isShowing();
    boolean handled = super.onTouchEvent(event);
    userCancelled(wasShowing);
    return handled;
  }

  private void userCancelled(boolean wasShowing) {
    if (wasShowing && !isShowing() && this.callback != null) {
      this.callback.onCancel();
    }
  }
}
