/*
 * Background task queued by SearchRefreshObserver. It prepares search data for the activity's
 * currentOrg, then sends message 1008 to the activity's uiHandler. It reaches the activity through
 * the observer's field.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

class RefreshSearchRunnable implements Runnable {
    final SearchRefreshObserver observer;

    RefreshSearchRunnable(SearchRefreshObserver searchRefreshObserver) {
        this.observer = searchRefreshObserver;
    }

    public void run() {
        PreciseLogCat_raven.getInstance().log((Object) this,
                "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyMiaG29FYJhLTUZVoB0ui4JKf+/3DdyEU0SvzvXbYRMnrYtBa+h5/lZIbPtPR6ufCKH7etBun7qYiweL0wzcgTqisDLAKFZT9pYuQTkqOZfnbXthnK4hwcEWaP2+4G0v50vQKZTNp9No=");
        // The preparation finishes before the message is sent, so the handler only sees 1008 once
        // the data is ready.
        TroopOrgSearchLogic.prepareSearchData(TroopOrgCreateDiscussionActivity.getAppInterface22(this.observer.activity),
                this.observer.activity.currentOrg);
        this.observer.activity.uiHandler.sendEmptyMessage(1008);
    }
}
