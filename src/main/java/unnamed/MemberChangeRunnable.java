/*
 * Refreshes all names in the activity's troopOrg, then sends code 1008 so CreateDiscussionHandler
 * redraws the list. Sending after the refresh makes the redraw show the new names.
 */
package unnamed;

import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

class MemberChangeRunnable implements Runnable {
    final MemberChangeObserver observer;

    MemberChangeRunnable(MemberChangeObserver memberChangeObserver) {
        super();
        observer = memberChangeObserver;
    }

    @Override
    public void run() {
        TroopOrgSearchLogic.refreshAllNames(observer.activity.appInterface, observer.activity.troopOrg);
        observer.activity.handler.sendEmptyMessage(1008);
    }
}
