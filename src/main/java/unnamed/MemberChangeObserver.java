/*
 * Reacts to any member-list change by posting a MemberChangeRunnable through ThreadManager. The
 * callback's troop uin, success flag and list are ignored, so every notification triggers the
 * refresh.
 */
package unnamed;

import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.app.TroopObserver;
import com.tencent.mobileqq.data.TroopMemberInfo;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

import java.util.List;

public class MemberChangeObserver extends TroopObserver {
    final TroopOrgCreateDiscussionActivity activity;

    public MemberChangeObserver(TroopOrgCreateDiscussionActivity activity) {
        super();
        this.activity = activity;
    }

    protected void onMemberListChanged(String troopUin, boolean isSuccess, List<TroopMemberInfo> list) {
        ThreadManager.post(new MemberChangeRunnable(this), 8, null, true);
    }
}
