package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

/**
 * Backspace in an empty search box removes the last selected member.
 */
public class BackspaceKeyListener
  implements View.OnKeyListener
{
  public BackspaceKeyListener(TroopOrgCreateDiscussionActivity paramTroopOrgCreateDiscussionActivity)
  {
    this.activity = paramTroopOrgCreateDiscussionActivity;
  }

  @Override
  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    // 67 is KeyEvent.KEYCODE_DEL and action 1 is ACTION_UP, so this fires once per press, on
    // release.
    if ((paramInt == 67) && (paramKeyEvent.getAction() == 1) && (TextUtils.isEmpty(this.activity.searchInput.getText().toString())))
      this.activity.selectedAdapter.clearLastSelected();
    // Returning false lets the key still reach the text field.
    return false;
  }

  final TroopOrgCreateDiscussionActivity activity;
}
