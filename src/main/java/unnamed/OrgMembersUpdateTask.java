/*
 * Drains the activity's pendingQueue of sub-orgs and requests each org's members through the
 * protocol manager, with replies going to the activity's subOrgObserver.
 * TroopOrgDepartmentObserver fills the queue and posts this task.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.data.TroopOrg;

class OrgMembersUpdateTask implements Runnable {

    final TroopOrgDepartmentObserver owner;

    OrgMembersUpdateTask(final TroopOrgDepartmentObserver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PreciseLogCat_raven.getInstance().trace(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyf6LlZ0A031Os42/tSA0wSXfUv5egSQOPErqdvDhtUlISFh6zHmOkK0WXgyxDc0aiTUElq8Gw628mvO4/QWROio4epqyd9J2GlPM7xPDbveZ0oYs+RyFBGSJJEcCgr9yssEbMg0o/0onkwr17Dk63VbOXYF/GaDin0vQKZTNp9No=");
        while (!owner.activity.pendingQueue.isEmpty()) {
            TroopOrg org = owner.activity.pendingQueue.poll();
            // The value returned by updateTime for this troop and org becomes the start time of
            // the request. Org ids and the troop uin are parsed with Long.parseLong, so a
            // non-numeric id throws and stops the loop.
            long startTime = owner.activity.dataManager.updateTime(owner.activity.troopUin, Long.parseLong(org.mOrg_id));
            owner.activity.protocolManager.requestOrgMembers(Long.parseLong(owner.activity.troopUin), Long.parseLong(org.mOrg_id), startTime, owner.activity.subOrgObserver);
        }
    }
}
