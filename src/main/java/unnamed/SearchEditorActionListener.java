/*
 * Handles any editor action on the search field by clearing its focus and hiding the soft keyboard
 * for that view's window. Returning true marks the action as consumed, so the default handling
 * does not run.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

public class SearchEditorActionListener
  implements TextView.OnEditorActionListener
{
  public SearchEditorActionListener(TroopOrgCreateDiscussionActivity paramTroopOrgCreateDiscussionActivity)
  {
    this.activity = paramTroopOrgCreateDiscussionActivity;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    this.activity.searchInput.clearFocus();
    this.activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    return true;
  }

  final TroopOrgCreateDiscussionActivity activity;
}
