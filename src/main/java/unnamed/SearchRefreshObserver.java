/*
 * Troop observer that reacts to each troop-member result by posting a RefreshSearchRunnable to
 * ThreadManager, so search data is rebuilt off this callback.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.app.TroopObserver;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

import java.util.List;

public class SearchRefreshObserver extends TroopObserver {
    final TroopOrgCreateDiscussionActivity activity;

    public SearchRefreshObserver(TroopOrgCreateDiscussionActivity activity) {
        this.activity = activity;
    }

    protected void onGetTroopMembers(String str, boolean z, List list) {
        PreciseLogCat_raven.getInstance().log(
                (Object) this,
                "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyMiaG29FYJhLTUZVoB0ui4JKf+/3DdyEU0SvzvXbYRMnrYtBa+h5/lZIbPtPR6ufCKH7etBun7qYiweL0wzcgTiSM5v2G7Gq8");

        // The troop id, success flag and member list are ignored. A refresh is posted even on
        // failure, and the runnable reads the activity's state itself.
        ThreadManager.post(new RefreshSearchRunnable(this), 8, null, true);
    }
}
