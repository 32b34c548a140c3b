/*
 * Handles a tap on a search result. A member result opens that member's card and, when the troop
 * is known locally, reports a click statistic carrying the user's role. An org result becomes the
 * org list adapter's current org, and the management dialog is dismissed in every case.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.activity.TroopMemberCardActivity;
import com.tencent.mobileqq.app.TroopManager;
import com.tencent.mobileqq.data.TroopInfo;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.widget.AdapterView;

public class MemberItemClickListener implements AdapterView.OnItemClickListener
{

  final TroopOrganizationListActivity activity;

  public MemberItemClickListener(TroopOrganizationListActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    PreciseLogCat_raven.getInstance()
        .log(this,
        "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNX4qYHk0M3iOcPOsTKdCmg4k6kqaKA/Z2WHzthTgScbXzwwKOF1vkuGRL9hOBTGDWRvgmPk72e8G5U73LeoTj3SLh0HEl8ttlnC5Bfk3Qu2CxNwhEJL6ubgJNta7T7sHjSgyFOvUmofJk+Ozro72mfP/mImRak+Zd1");
    // position indexes the search adapter's results, and the item is used without a null check.
    TroopOrgSearchLogic.ResultItem item = TroopOrganizationListActivity.getSearchAdapter(this.activity).getItem(position);
    // member is tested before org, so an item that carries both is handled as a member.
    if (item.member != null)
    {
      Intent intent = new Intent(this.activity.getOutActivity(), TroopMemberCardActivity.class);
      intent.putExtra("troopUin", this.activity.mTroopUin);
      intent.putExtra("memberUin", item.member.memUin);
      intent.putExtra("fromFlag", 9);
      intent.putExtra("PARAM_PLUGIN_INTERNAL_ACTIVITIES_ONLY", false);
      // Request code 1004 ties the member card's result back to this activity's onActivityResult.
      this.activity.startActivityForResult(intent, 1004);

      // The manager is cast to TroopManager, and the Object-typed variable forces a second cast on
      // the next line.
      Object entry = (TroopManager) TroopOrganizationListActivity.getTroopAppInterface(this.activity).getManager(51);
      TroopInfo troopInfo = ((TroopManager) entry).findTroopInfo(this.activity.mTroopUin);
      // If the troop is not found locally, the card still opens but no click statistic is sent.
      if (troopInfo != null)
      {
        // 0: owner, 1: admin, 2: ordinary member
        int position_bg = 0;
        // The owner check runs first, so a user who is both owner and admin reports 0.
        if (troopInfo.isTroopOwner(TroopOrganizationListActivity.getOwnerInfo(this.activity).getCurrentUin()))
        {
          position_bg = 0;
        }
        else
        {
          if (troopInfo.isTroopAdmin(TroopOrganizationListActivity.getAdminInfo(this.activity).getCurrentUin()))
          {
            position_bg = 1;
          }
          else
          {
            position_bg = 2;
          }
        }
        // The role code is sent as a string built by concatenation; for example, an admin yields
        // "1".
        ReportController.reportClickEvent(TroopOrganizationListActivity.getReportContext(this.activity), "P_CliOper", "Grp_work", "", "use", "Clk_person", 0, 0, this.activity.mTroopUin, "" + position_bg, "", "");
      }
    }
    else if (item.org != null)
    {
      this.activity.mOrgListAdapter.setCurrentOrg(item.org);
    }
    // The dialog is dismissed on every path, including an item that holds neither a member nor an
    // org.
    this.activity.mManageDialog.dismiss();
  }
}
