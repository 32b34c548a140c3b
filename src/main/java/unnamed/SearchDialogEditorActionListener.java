/*
 * Editor-action listener for the search dialog's text box. The keyboard's action key ends editing
 * instead of submitting anything. SearchTest types text and reads result rows without ever
 * pressing the action key.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class SearchDialogEditorActionListener
  implements TextView.OnEditorActionListener
{
  final TroopOrganizationListActivity activity;
  final InputMethodManager inputManager;

  public SearchDialogEditorActionListener(TroopOrganizationListActivity activity, InputMethodManager inputManager)
  {
    this.activity = activity;
    this.inputManager = inputManager;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    // Runs for any editor action, not only search: it drops focus and hides the keyboard.
    this.activity.searchEditText.clearFocus();
    // The keyboard is hidden using the window token of the view that fired the action, with no
    // flags.
    this.inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    // Returning true consumes the action, so the default editor handling does not run.
    return true;
  }
}
