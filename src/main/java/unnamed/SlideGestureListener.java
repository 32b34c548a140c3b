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
  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    float f1 = Math.abs(paramFloat1);
    float f2 = Math.abs(paramFloat2);
    // A rightward fling, as in onScroll: x velocity above 50 px/s, vertical speed under 50 and
    // smaller than horizontal. (80, 20) goes back, (80, 60) and (-80, 20) do not.
    if ((f1 > f2) && (paramFloat1 > 50.0F) && (f2 < 50.0F))
      this.activity.handleBack();
    // Returns false, leaving the gesture unconsumed.
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    float f1 = Math.abs(paramFloat1);
    float f2 = Math.abs(paramFloat2);
    // distanceX is the previous position minus the current one. Below -15 means more than 15 px of
    // rightward movement in this step.
    if ((f1 > f2) && (paramFloat1 < -15.0F) && (f2 < 15.0F))
      this.activity.handleBack();
    return false;
  }
}
