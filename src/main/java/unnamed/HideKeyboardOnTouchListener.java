/*
 * Hides the soft keyboard on every touch of the watched view, using the InputMethodManager handed
 * in. The listener never consumes the touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class HideKeyboardOnTouchListener implements View.OnTouchListener
{

  final TroopOrganizationListActivity activity;
  /**
   * This manager is supplied by the caller rather than looked up here. It must not be null,
   * because every touch calls it.
   */
  final InputMethodManager inputManager;

  public HideKeyboardOnTouchListener(TroopOrganizationListActivity activity, InputMethodManager inputManager)
  {
    this.activity = activity;
    this.inputManager = inputManager;
  }

  public boolean onTouch(final View v, MotionEvent event)
  {
    PreciseLogCat_raven.getInstance()
        .log(this,
        "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNX4qYHk0M3iOcPOsTKdCmg4k6kqaKA/Z2WHzthTgScbXzwwKOF1vkuGRL9hOBTGDWRvgmPk72e8G7uHcuXuSC8avhuoS71dLOo7cVB0zOQVggfRuLFNOG/VaG+6S75f0TN7EzxBbnODIA=");
    // This runs for every touch event, each move included, with flags 0. It uses the window token
    // of the touched view.
    this.inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    // Returning false leaves the event unconsumed, so the view's own scrolling and click handling
    // still run.
    return false;
  }
}
