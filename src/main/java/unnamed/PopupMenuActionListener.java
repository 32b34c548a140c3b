/*
 * Menu action handler for the org list popup: item 0 starts discussion creation for the current
 * org, item 1 opens a department web page, and other ids are ignored. Both actions read
 * currentOrg, so it must be set before a menu item is chosen.
 */
package unnamed;

import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.widget.PopupMenuDialog;

import java.util.ArrayList;

public class PopupMenuActionListener
  implements PopupMenuDialog.OnClickActionListener
{
  final TroopOrganizationListActivity activity;
  /**
   * True formats URL_DEPARTMENT_DEPT with the troop uin and current org id; false formats
   * URL_DEPARTMENT_MINE with the troop uin only.
   */
  final boolean showDepartment;

  public PopupMenuActionListener(TroopOrganizationListActivity activity, boolean showDepartment)
  {
    this.activity = activity;
    this.showDepartment = showDepartment;
  }

  public void onClickAction(PopupMenuDialog.MenuItem item)
  {
    switch (item.id)
    {
    case 0:
    {
      // Blocked unless the troop is known to allow discussions or the user is the owner. Admins
      // get no exception.
      if ((this.activity.troopInfo == null || !this.activity.troopInfo.isAllowCreateDiscuss()) && (!this.activity.isOwner))
      {
        // Shows an error toast from a string resource and creates nothing.
        QQToast.makeText(this.activity.getOutActivity(), 1, this.activity.getString(2131561371), 0).show();
        break;
      }
      // Collects the uin of every member in orgMembers as the filter; a null list gives an empty
      // filter.
      ArrayList<String> filter = new ArrayList<>();
      if (this.activity.orgMembers != null)
      {
        for (OrgMember member : this.activity.orgMembers)
        {
          filter.add(member.memUin);
        }
      }
      TroopOrgCreateDiscussionActivity.start(this.activity, this.activity.troopUin, this.activity.currentOrg.mOrg_id, filter, 2, this.activity.currentOrg.isMyOrg);
      // The second-to-last field is "0" when the current org is the root and "1" for a sub-org.
      ReportController.reportClickEvent(this.activity.appInterface, "P_CliOper", "Grp_work", "", "manage", "Clk_create", 0, 0, this.activity.troopUin, "" + this.activity.roleType, this.activity.currentOrg == this.activity.rootOrg ? "0" : "1", "");
      break;
    }
    case 1:
    {
      String url;
      if (this.showDepartment)
        url = String.format(TroopOrganizationListActivity.URL_DEPARTMENT_DEPT, this.activity.troopUin, this.activity.currentOrg.mOrg_id);
      else
        url = String.format(TroopOrganizationListActivity.URL_DEPARTMENT_MINE, this.activity.troopUin);
      // Opened with REQUEST_REFRESH, so the page's result returns to the activity under that code.
      this.activity.openWebView(url, TroopOrganizationListActivity.REQUEST_REFRESH);
      ReportController.reportClickEvent(this.activity.appInterface, "P_CliOper", "Grp_work", "", "manage", "Clk_set_depart", 0, 0, this.activity.troopUin, "", "", "");
      break;
    }
    default:
      break;
    }
  }
}
