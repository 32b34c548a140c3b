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
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // This fires once per press, before the field deletes a character: only a box that was
    // already empty removes a member.
    if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN) && (TextUtils.isEmpty(this.activity.searchInput.getText().toString())))
      this.activity.selectedAdapter.clearLastSelected();
    // Returning false lets the key still reach the text field.
    return false;
  }

  final TroopOrgCreateDiscussionActivity activity;
}
