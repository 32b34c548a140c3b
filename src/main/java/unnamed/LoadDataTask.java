/*
 * Runnable that fills the activity's shared org fields from the local data manager and then posts
 * handler messages, so each message goes out only after the fields its handler case reads are set.
 * Two modes follow isRootOrg: the whole troop tree plus the user's own member record, or a
 * sub-tree looked up by orgRoot. Network replies come back through the activity's observers
 * (orgListObserver, memberInfoObserver, orgMembersObserver), which update the same fields.
 */
package unnamed;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

/**
 * Background load. It shows the loading dialog and displays cached data through MSG_SHOW_ORG_TREE.
 * It then requests the org list, the own member data and, for admins or owners, the org members.
 */
public class LoadDataTask
  implements Runnable
{
  final TroopOrganizationListActivity activity;

  public LoadDataTask(TroopOrganizationListActivity paramTroopOrganizationListActivity)
  {
    this.activity = paramTroopOrganizationListActivity;
  }

  @Override
  public void run()
  {
    // Message 1007 shows the progress dialog on the handler's thread before any request is made.
    this.activity.handler.sendEmptyMessage(1007);
    // Requested in both modes, before any cached org data is read.
    this.activity.orgProtocolManager.fetchTroopMemberList(this.activity.appInterface, this.activity, this.activity.troopUin, this.activity.troopInfo);
    if (this.activity.isRootOrg)
    {
      // show the cached tree first, then request fresh data
      this.activity.rootOrg = this.activity.orgDataManager.getRootOrg(this.activity.troopUin);
      // currentOrg starts at the root, so the own-member lookup below runs only when a cached root
      // was found.
      this.activity.currentOrg = this.activity.rootOrg;
      List members = this.activity.orgDataManager.getOrgMembers(this.activity.troopUin);
      // A null cache result keeps the previous orgMembers list rather than clearing it.
      if (members != null)
        this.activity.orgMembers = members;
      if (this.activity.rootOrg != null)
        this.activity.handler.sendEmptyMessage(TroopOrganizationListActivity.MSG_SHOW_ORG_TREE);
      else if (QLog.isColorLevel())
        QLog.d("TroopOrganizationListActivity", 2, "root from db or cache is null!");
      long timeStamp = this.activity.orgDataManager.getOrgListTimestamp(this.activity.troopUin);
      this.activity.orgProtocolManager.requestOrgList(this.activity.troopUin, timeStamp, this.activity.orgListObserver);
      // Stays null when no root is cached, so the member-data request then sends timestamp 0L.
      OrgMember member = null;
      if (this.activity.currentOrg != null)
      {
        member = this.activity.orgDataManager.getMember(this.activity.troopUin, this.activity.appInterface.getCurrentAccountUin());
        this.activity.myOrg = TroopOrg.createMyOrg(member);
        if (this.activity.myOrg != null)
          this.activity.handler.sendEmptyMessage(TroopOrganizationListActivity.MSG_SHOW_MY_ORG);
        else if (QLog.isColorLevel())
          QLog.d("TroopOrganizationListActivity", 2, "myOrg from db null");
      }
      // Long.parseLong throws NumberFormatException if either uin string is not a decimal number.
      long accountUin = Long.parseLong(this.activity.appInterface.getCurrentAccountUin());
      long troopUin = Long.parseLong(this.activity.troopUin);
      // A cached member whose timeStamp is 1200 sends 1200; with no member 0L is sent.
      this.activity.orgProtocolManager.requestMemberData(troopUin, accountUin, member == null ? 0L : member.timeStamp, this.activity.memberInfoObserver);
    }
    else
    {
      // In sub-tree mode the tree is initialised before MSG_SHOW_ORG_TREE. If nothing is cached,
      // nothing is shown, but the org list is still requested.
      this.activity.rootOrg = this.activity.orgDataManager.getOrg(this.activity.orgRoot);
      // Unlike root mode, neither currentOrg nor the user's own member data is set here.
      if (this.activity.rootOrg != null)
      {
        this.activity.orgDataManager.initOrgTree(this.activity.rootOrg);
        this.activity.handler.sendEmptyMessage(TroopOrganizationListActivity.MSG_SHOW_ORG_TREE);
      }
      long timeStamp = this.activity.orgDataManager.getOrgListTimestamp(this.activity.troopUin);
      this.activity.orgProtocolManager.requestOrgList(this.activity.troopUin, timeStamp, this.activity.orgListObserver);
    }
    // Runs in both modes; accounts that are neither admin nor owner never make this request.
    if ((this.activity.isAdmin) || (this.activity.isOwner))
      this.activity.orgProtocolManager.requestNoDepUins(this.activity.troopUin, this.activity.orgMembersObserver);
  }
}
