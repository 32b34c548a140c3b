package cooperation.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;

/**
 * Stand-in for the host's plug-in activity with an iPhone-style title bar: a back view on the
 * left, the title in the middle and a text or image button on the right, taken from the project's
 * title layout (custom_title / immersive_title_wrapper) once the content is set.
 */
public class PluginIphoneTitleBarActivity extends BasePluginActivity {
  public TextView titleView;
  public TextView leftView;
  /** The right text button (id title_right_text, 2131362960). */
  public TextView rightViewText;
  /** The right image button (id title_right_img, 2131363229). */
  public ImageView rightViewImg;
  public float density;
  protected boolean useImmersive = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.density = getResources().getDisplayMetrics().density;
  }

  /** Finds the title bar's views (the content must be set) and makes the left view go back. */
  protected void setupTitleBar(Intent intent) {
    this.titleView = (TextView) findViewById(R.id.title_text);
    this.leftView = (TextView) findViewById(R.id.title_left);
    this.rightViewText = (TextView) findViewById(R.id.title_right_text);
    this.rightViewImg = (ImageView) findViewById(R.id.title_right_img);
    if (this.leftView != null) {
      this.leftView.setOnClickListener(v -> onBackEvent());
    }
  }

  /** The title is shown in the bar; setTitle(int) comes here too. */
  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    if (this.titleView != null) {
      this.titleView.setText(title);
    }
  }

  /** Shows the right text button with this text and click listener. */
  public void setRightButton(int textRes, View.OnClickListener listener) {
    if (this.rightViewText != null) {
      this.rightViewText.setText(textRes);
      this.rightViewText.setOnClickListener(listener);
      this.rightViewText.setVisibility(View.VISIBLE);
    }
  }

  public void setLeftViewName(int textRes) {
    if (this.leftView != null) {
      this.leftView.setText(textRes);
    }
  }

  /** The title bar's height in pixels, or 48dp while it is not laid out. */
  public int getTitleBarHeight() {
    View bar = findViewById(R.id.title_bar);
    if (bar != null && bar.getHeight() > 0) {
      return bar.getHeight();
    }
    return (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
  }

  /** The theme of the screen's dialogs (QQProgressDialog takes it as its theme). */
  public int getDialogTheme() {
    return android.R.style.Theme_Dialog;
  }

  /** Sets the content as it is, without wrapping it. */
  public void setContentViewDirectly(int layoutResId) {
    super.setContentView(layoutResId);
  }

  /** Sets a content view that already holds the title bar. */
  public void setImmersiveContentView(View view) {
    super.setContentView(view);
  }

  /**
   * The screen's back action, used by the title bar's back view and the back key. By default the
   * screen is left; a screen overrides it to step back inside itself first. Returns whether back
   * was handled.
   */
  public boolean handleBack() {
    finish();
    return true;
  }

  /** The title bar's back view: back is handled by handleBack, else the screen is left. */
  protected boolean onBackEvent() {
    if (!handleBack()) {
      finish();
    }
    return true;
  }

  @Override
  public void onBackPressed() {
    onBackEvent();
  }
}
