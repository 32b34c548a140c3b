package unnamed;

import android.os.IBinder;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class SearchEditorActionListener2
  implements TextView.OnEditorActionListener
{
  final TroopOrganizationListActivity activity;
  final InputMethodManager inputManager;

  public SearchEditorActionListener2(TroopOrganizationListActivity paramTroopOrganizationListActivity, InputMethodManager paramInputMethodManager)
  {
    this.activity = paramTroopOrganizationListActivity;
    this.inputManager = paramInputMethodManager;
  }

  @Override
  public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // Runs for any editor action, not only search: it drops focus and hides the keyboard.
    this.activity.searchEditText.clearFocus();
    InputMethodManager localInputMethodManager = this.inputManager;
    IBinder localIBinder = paramTextView.getWindowToken();
    localInputMethodManager.hideSoftInputFromWindow(localIBinder, 0);
    // Returning true consumes the action, so the default editor handling does not run.
    return true;
  }
}
