/*
 * Brings the activity's title bar back into view, slides the content layout back into place and
 * hides the soft keyboard. The activity is held weakly, so a run that happens after the activity
 * is gone does nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

import java.lang.ref.WeakReference;

public class SearchBarAnimRunnable implements Runnable {
    /**
     * Holding the activity weakly means a pending runnable does not keep the activity in memory.
     */
    private WeakReference activityRef;

    public SearchBarAnimRunnable(TroopOrganizationListActivity paramTroopOrganizationListActivity) {
        PreciseLogCat_raven.getInstance().logStatic("+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXV9Ra85fURPti7Ue1/Uj+D+rTLt266iB4A0RHeu3fsbVgptNf0EHNLNlSiDyooHWEKVz2s5ksUSF+tbbfqt+f5L4lNIiLCzeJaenG0FpjZOLZEj/dKiClIldK8kOfMS/OLsIarWCOlUc=");
        this.activityRef = new WeakReference(paramTroopOrganizationListActivity);
    }

    public void run() {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXV9Ra85fURPti7Ue1/Uj+D+rTLt266iB4A0RHeu3fsbWKIwj89jQ7Ccf/RE3t3PLo");
        TroopOrganizationListActivity activity = (TroopOrganizationListActivity) this.activityRef.get();
        if (activity == null) {
            return;
        }
        // The content is shifted up by the title bar's height, and the animation starts at that
        // same negative offset and ends at 0 over 300 ms. With a 48 px bar, it starts 48 px higher
        // and slides down.
        int i = activity.mTitleBar.getHeight();
        activity.mContentLayout.offsetTopAndBottom(-i);
        activity.mTitleBar.setVisibility(View.VISIBLE);
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, -i, 0.0F);
        localTranslateAnimation.setDuration(300L);
        activity.mContentLayout.startAnimation(localTranslateAnimation);
        ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
    }
}
