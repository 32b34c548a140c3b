/*
 * Animation callbacks for the search bar: when the show animation ends the search dialog opens and
 * the anchor view is hidden; when the offset animation ends the container is moved by offset
 * pixels. Other animations, and start or repeat events, are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class SlideAnimationListener
  implements Animation.AnimationListener
{
  final TroopOrganizationListActivity activity;
  final TranslateAnimation showAnimation;
  final TranslateAnimation offsetAnimation;
  final int offset;

  public SlideAnimationListener(TroopOrganizationListActivity activity, TranslateAnimation showAnimation, TranslateAnimation offsetAnimation, int offset)
  {
    this.activity = activity;
    this.showAnimation = showAnimation;
    this.offsetAnimation = offsetAnimation;
    this.offset = offset;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    if (animation == this.showAnimation)
    {
      this.activity.searchDialog.show();
      this.activity.searchContainer.setAnimation(null);
      this.activity.anchorView.setVisibility(View.GONE);
    }
    else if (animation == this.offsetAnimation)
    {
      // Clearing the animation first leaves the view at its laid-out place, so the offset below
      // sets its final position.
      this.activity.searchContainer.setAnimation(null);
      // A positive offset moves the container down, a negative one up.
      this.activity.searchContainer.offsetTopAndBottom(this.offset);
      this.activity.searchContainer.requestLayout();
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }
}
