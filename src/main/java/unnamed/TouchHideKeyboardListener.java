/*
 * Touch listener that hides the soft keyboard for the touched view's window on every touch event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class TouchHideKeyboardListener
  implements View.OnTouchListener
{
  final TroopOrganizationListActivity activity;
  final InputMethodManager inputManager;

  public TouchHideKeyboardListener(TroopOrganizationListActivity activity, InputMethodManager inputManager)
  {
    this.activity = activity;
    this.inputManager = inputManager;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    this.inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    // Returning false leaves the touch unconsumed, so the view still handles it normally.
    return false;
  }
}
