/*
 * Scrolls selectedScroll horizontally to scrollX after the next global layout pass, once the view
 * has its new size. It removes itself first, so it fires only once instead of rescrolling on every
 * later layout.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

public class ScrollOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TroopOrgCreateDiscussionActivity activity;
    final int scrollX;

    public ScrollOnLayoutListener(TroopOrgCreateDiscussionActivity activity, int scrollX) {
        super();
        this.activity = activity;
        this.scrollX = scrollX;
    }

    @Override
    public void onGlobalLayout() {
        activity.selectedScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.selectedScroll.smoothScrollTo(scrollX, 0);
    }
}
