/*
 * Reads every stored TroopMemberInfo row whose troopuin matches the activity's troopUin, stores
 * the result on the activity, and hands it to the search logic when one exists. The entity manager
 * is opened and closed within this run. The result is assigned as returned, with no null or empty
 * check.
 */
package unnamed;

import com.tencent.mobileqq.data.TroopMemberInfo;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

import java.util.List;

public class LoadMembersRunnable implements Runnable {
    final TroopOrgCreateDiscussionActivity activity;

    public LoadMembersRunnable(TroopOrgCreateDiscussionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        EntityManager entityManager = activity.appInterface.getEntityManagerFactory().createEntityManager();
        List list = entityManager.query(TroopMemberInfo.class, false, "troopuin=? ", new String[]{
            activity.troopUin
        }, null, null, null, null);
        entityManager.close();
        activity.troopMembers = list;
        if (activity.searchLogic != null) {
            activity.searchLogic.setTroopMembers(activity.troopMembers);
        }
    }
}
