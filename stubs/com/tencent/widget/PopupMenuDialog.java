package com.tencent.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the host's popup menu: a PopupWindow with one row (icon and title) per item. A tap
 * on a row closes the menu and tells the listener which item it was.
 */
public class PopupMenuDialog extends PopupWindow {
  public static class MenuItem {
    public int id;
    public String title;
    public String contentDescription;
    public int iconId;
  }

  public interface OnClickActionListener {
    void onClickAction(MenuItem item);
  }

  private PopupMenuDialog(LinearLayout content) {
    super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    setOutsideTouchable(true);
  }

  public static PopupMenuDialog build(Context context, List<MenuItem> items,
      OnClickActionListener listener) {
    LinearLayout content = new LinearLayout(context);
    content.setOrientation(LinearLayout.VERTICAL);
    PopupMenuDialog popup = new PopupMenuDialog(content);
    int pad = dp(context, 12);
    for (MenuItem item : items) {
      LinearLayout row = new LinearLayout(context);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER_VERTICAL);
      row.setPadding(pad, pad, pad * 2, pad);
      row.setContentDescription(item.contentDescription);
      ImageView icon = new ImageView(context);
      icon.setImageResource(item.iconId);
      row.addView(icon, new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24)));
      TextView title = new TextView(context);
      title.setText(item.title);
      title.setTextColor(0xFF000000);
      title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      title.setPadding(pad, 0, 0, 0);
      row.addView(title);
      row.setOnClickListener(v -> {
        popup.dismiss();
        listener.onClickAction(item);
      });
      content.addView(row);
    }
    return popup;
  }

  private static int dp(Context context, int dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }
}
