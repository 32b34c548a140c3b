/*
 * Gesture listener that treats a mostly horizontal rightward swipe, either a drag or a fling, as
 * back navigation. Both methods return false, so the gesture is never reported as consumed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class SlideGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final TroopOrganizationListActivity activity;

  public SlideGestureListener(TroopOrganizationListActivity paramTroopOrganizationListActivity)
  {
    this.activity = paramTroopOrganizationListActivity;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    float absVelocityX = Math.abs(velocityX);
    float absVelocityY = Math.abs(velocityY);
    // A rightward fling, as in onScroll: x velocity above 50 px/s, vertical speed under 50 and
    // smaller than horizontal. (80, 20) goes back, (80, 60) and (-80, 20) do not.
    if ((absVelocityX > absVelocityY) && (velocityX > 50.0F) && (absVelocityY < 50.0F))
      this.activity.handleBack();
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    float absDistanceX = Math.abs(distanceX);
    float absDistanceY = Math.abs(distanceY);
    // distanceX is previous minus current x, so a rightward drag is negative: (-20, 5) goes back,
    // while (-20, 18) and (20, 5) do not.
    if ((absDistanceX > absDistanceY) && (distanceX < -15.0F) && (absDistanceY < 15.0F))
      this.activity.handleBack();
    return false;
  }
}
