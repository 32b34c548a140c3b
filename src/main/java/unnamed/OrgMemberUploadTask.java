/*
 * Drains the activity's queue of pending orgs. It sends one org-member request per org with that
 * org's stored timestamp, and the activity's orgObserver receives every reply.
 */
package unnamed;

import com.tencent.mobileqq.troop.org.data.TroopOrg;

class OrgMemberUploadTask
  implements Runnable
{
  OrgMemberUploadTask(TroopOrgCreateObserver observer)
  {
    this.observer = observer;
  }

  @Override
  public void run()
  {
    while (!this.observer.activity.pendingOrgs.isEmpty())
    {
      // poll removes the org, so each queued org is requested once. The group and org ids are
      // parsed as longs.
      TroopOrg org = this.observer.activity.pendingOrgs.poll();
      long timestamp = this.observer.activity.dataManager.getOrgMemberTimeStamp(this.observer.activity.troopUin, Long.parseLong(org.mOrg_id));
      this.observer.activity.protocolManager.requestOrgMembers(Long.parseLong(this.observer.activity.troopUin), Long.parseLong(org.mOrg_id), timestamp, this.observer.activity.orgObserver);
    }
  }

  final TroopOrgCreateObserver observer;
}
