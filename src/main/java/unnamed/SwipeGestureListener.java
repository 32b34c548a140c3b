/*
 * Treats a mostly horizontal swipe to the right as a back gesture and calls the activity's
 * onBackHandled from both scroll and fling detection. Both callbacks return false, so the gesture
 * detector treats neither event as consumed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{

  final TroopOrganizationListActivity activity;

  public SwipeGestureListener(TroopOrganizationListActivity activity)
  {
    this.activity = activity;
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    PreciseLogCat_raven.getInstance()
        .log(this,
        "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXaMqBIwbE+UynWx7k+3SJfFdEA4gvRqg99XToQZlb9oihvuku+X9EzZc67kznW1CXsG4er1sJAw++KKw6aqiE8gi1vkK+JIb7");
    // GestureDetector reports distanceX as the previous x minus the current x, so a rightward drag
    // gives a negative value. For example, distanceX -20 with distanceY 5 passes all three checks,
    // while distanceY 18 fails the 15 limit.
    if ((Math.abs(distanceX) > Math.abs(distanceY)) && (distanceX < -15.0F) && (Math.abs(distanceY) < 15.0F))
    {
      // One drag delivers many onScroll calls, and each qualifying call invokes onBackHandled
      // again.
      this.activity.onBackHandled();
    }
    return false;
  }

  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    PreciseLogCat_raven.getInstance()
        .log(this,
        "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXaMqBIwbE+UynWx7k+3SJfFdEA4gvRqg9IhoEEIpRfVE1PCPFgGPOaA5qRc3T1XNOgJJIWr0Yj+wo4bNabuTHg/lOGxR1mUnQ");
    // A rightward fling, the direction onScroll treats as back: velocityX is positive to the
    // right, in pixels per second, with a threshold of 50.
    if ((Math.abs(velocityX) > Math.abs(velocityY)) && (velocityX > 50.0F) && (Math.abs(velocityY) < 50.0F))
    {
      // For example, velocityX 300 with velocityY 20 qualifies. A swipe can trigger both the
      // scroll path and this fling path, so onBackHandled may run more than once per gesture.
      this.activity.onBackHandled();
    }
    return false;
  }
}
