/*
 * Sets up the select-department screen. It picks the starting department selection by fromType and
 * shows any cached tree at once. It then requests the current tree with the stored list timestamp.
 */
package unnamed;

import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;

public class SelectDepartmentInitTask
  implements Runnable
{
  public SelectDepartmentInitTask(TroopOrgSelectDepartmentActivity paramTroopOrgSelectDepartmentActivity)
  {
    this.activity = paramTroopOrgSelectDepartmentActivity;
  }

  @Override
  public void run()
  {
    if ((this.activity.fromType == 1) || (3 == this.activity.fromType))
    {
      // For types 1 and 3, the intent's list replaces originalDepIds. size() is then called on it,
      // so the caller has to supply the extra.
      this.activity.originalDepIds = this.activity.getIntent().getStringArrayListExtra("data_dep_ids");
      ReportController.reportClickEvent(TroopOrgSelectDepartmentActivity.appInterfaceOf(this.activity), "P_CliOper", "Grp_work", "", "edit_data", "exp_choose", 0, 0, this.activity.troopUin, "", "" + this.activity.originalDepIds.size(), "");
    }
    else if (this.activity.fromType == 2)
    {
      // Type 2 adds the root department id to the existing list; any other type leaves the list
      // unchanged.
      this.activity.originalDepIds.add(TroopOrgSelectDepartmentActivity.ROOT_DEP_ID);
    }
    this.activity.troopOrg = this.activity.dataManager.getRootOrg(this.activity.troopUin);
    if (this.activity.troopOrg != null)
      this.activity.handler.sendEmptyMessage(TroopOrgSelectDepartmentActivity.MSG_REFRESH_LIST);
    long timestamp = this.activity.dataManager.getOrgListTimestamp(this.activity.troopUin);
    this.activity.protocolManager.requestOrgList(this.activity.troopUin, timestamp, this.activity.businessObserver);
  }

  final TroopOrgSelectDepartmentActivity activity;
}
