package com.tencent.mobileqq.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the host's two-button dialog: a title, a message, a negative and a positive button.
 * A button tells its listener which = 0 (negative) or which = 1 (positive) and then closes the
 * dialog.
 */
public class QQCustomDialog extends Dialog {
  private final TextView titleView;
  private final TextView messageView;
  private final Button negativeButton;
  private final Button positiveButton;

  public QQCustomDialog(Context context) {
    super(context, android.R.style.Theme_Dialog);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Context c = getContext();
    int pad = (int) (16 * c.getResources().getDisplayMetrics().density + 0.5f);
    LinearLayout content = new LinearLayout(c);
    content.setOrientation(LinearLayout.VERTICAL);
    content.setPadding(pad, pad, pad, pad);
    this.titleView = new TextView(c);
    this.titleView.setTextSize(18);
    this.titleView.setVisibility(View.GONE);
    content.addView(this.titleView);
    this.messageView = new TextView(c);
    this.messageView.setPadding(0, pad, 0, pad);
    this.messageView.setVisibility(View.GONE);
    content.addView(this.messageView);
    LinearLayout buttons = new LinearLayout(c);
    buttons.setOrientation(LinearLayout.HORIZONTAL);
    this.negativeButton = new Button(c);
    this.negativeButton.setVisibility(View.GONE);
    buttons.addView(this.negativeButton, new LinearLayout.LayoutParams(0, -2, 1f));
    this.positiveButton = new Button(c);
    this.positiveButton.setVisibility(View.GONE);
    buttons.addView(this.positiveButton, new LinearLayout.LayoutParams(0, -2, 1f));
    content.addView(buttons);
    setContentView(content);
  }

  /** Shown at the top of the dialog; setTitle(int) comes here too. */
  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    this.titleView.setText(title);
    this.titleView.setVisibility(View.VISIBLE);
  }

  public QQCustomDialog setMessage(String message) {
    this.messageView.setText(message);
    this.messageView.setVisibility(View.VISIBLE);
    return this;
  }

  /** The right button; a tap answers which = 1. */
  public QQCustomDialog setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
    setButton(this.positiveButton, textRes, listener, 1);
    return this;
  }

  /** The left button; a tap answers which = 0. */
  public QQCustomDialog setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
    setButton(this.negativeButton, textRes, listener, 0);
    return this;
  }

  private void setButton(Button button, int textRes, DialogInterface.OnClickListener listener,
      int which) {
    button.setText(textRes);
    button.setVisibility(View.VISIBLE);
    button.setOnClickListener(v -> {
      listener.onClick(this, which);
      dismiss();
    });
  }
}
