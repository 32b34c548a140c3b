/*
 * One-shot layout listener. After the next global layout it unregisters itself, then smoothly
 * scrolls the activity's selectedScroll horizontally to the stored x offset.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

public class ScrollToPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TroopOrgCreateDiscussionActivity activity;
    final int scrollX;

    public ScrollToPositionListener(TroopOrgCreateDiscussionActivity activity, int scrollX) {
        this.activity = activity;
        this.scrollX = scrollX;
    }

    public void onGlobalLayout() {
        PreciseLogCat_raven.getInstance().log(
                (Object) this,
                "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvysOcqRcFlQ2lLN3Vc18zQmGWv6CohTgfxsvjozo5WAcG8CD09oFV8HJiAnpbdr8MaqV714y8mLy67ZlMW4PGBL6R6k3yF/gFQk6yqRtwSaVueK8D8/jFUvQ==");
        // Unregistering first makes this run once; left registered, every later layout pass would
        // scroll back to scrollX again.
        this.activity.selectedScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Only x moves, since y is fixed at 0. With scrollX of 240, the view scrolls to x 240
        // after layout has sized its content.
        this.activity.selectedScroll.smoothScrollTo(this.scrollX, 0);
    }
}
