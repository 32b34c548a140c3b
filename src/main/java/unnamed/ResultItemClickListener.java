/*
 * Item click handler for search results: a member result opens that member's card, an org result
 * moves the org list into that sub-org, and either way the search dialog is dismissed afterwards.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.mobileqq.activity.TroopMemberCardActivity;
import com.tencent.mobileqq.app.TroopManager;
import com.tencent.mobileqq.data.TroopInfo;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.widget.AdapterView;

public class ResultItemClickListener
  implements AdapterView.OnItemClickListener
{
  final TroopOrganizationListActivity activity;

  public ResultItemClickListener(TroopOrganizationListActivity paramTroopOrganizationListActivity)
  {
    this.activity = paramTroopOrganizationListActivity;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Position indexes the result adapter directly; an item with neither member nor org only
    // dismisses the dialog.
    TroopOrgSearchLogic.ResultItem item = this.activity.searchResultAdapter.getResultItem(position);
    if (item.member != null)
    {
      Intent intent = new Intent(this.activity.getOutActivity(), TroopMemberCardActivity.class);
      intent.putExtra("troopUin", this.activity.troopUin);
      intent.putExtra("memberUin", item.member.memUin);
      intent.putExtra("fromFlag", 9);
      intent.putExtra("PARAM_PLUGIN_INTERNAL_ACTIVITIES_ONLY", false);
      // Started for a result under REQUEST_MEMBER_CARD, so the activity receives the card's
      // outcome.
      this.activity.startActivityForResult(intent, TroopOrganizationListActivity.REQUEST_MEMBER_CARD);
      // The click report is sent only when TroopManager finds the troop.
      TroopInfo troopInfo = ((TroopManager)this.activity.appInterface.getManager(51)).findTroopInfo(this.activity.troopUin);
      if (troopInfo != null)
      {
        // 0 = owner, 1 = admin, 2 = member
        int roleType = 2;
        // Owner is checked before admin, so an account that is both is reported as 0.
        if (troopInfo.isTroopOwner(this.activity.appInterface.getCurrentAccountUin()))
          roleType = 0;
        else if (troopInfo.isTroopAdmin(this.activity.appInterface.getCurrentAccountUin()))
          roleType = 1;
        ReportController.reportClickEvent(this.activity.appInterface, "P_CliOper", "Grp_work", "", "use", "Clk_person", 0, 0, this.activity.troopUin, "" + roleType, "", "");
      }
    }
    else if (item.org != null)
    {
      // Requires the list adapter to have been created by MSG_SHOW_ORG_TREE.
      this.activity.orgListAdapter.enterSubOrg(item.org);
    }
    this.activity.searchDialog.dismiss();
  }
}
