/*
 * Routes a click on the create-discussion screen's action button by the activity's from mode. The
 * default and org modes report how many orgs are selected and then start a discussion. The message
 * mode sends an SMS invite, and the open-API mode fetches open ids for the selected members. All
 * state lives on the shared activity, so the mode and the selection are read when the click
 * happens, not when the listener is built.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.TroopOrgOpenApiLogic;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

import java.util.ArrayList;

/**
 * What the action button does depends on from. 1 and 2 start a discussion, 3 requests members, and
 * 4 returns the selection.
 */
public class ActionButtonClickListener
  implements View.OnClickListener
{
  public ActionButtonClickListener(TroopOrgCreateDiscussionActivity paramTroopOrgCreateDiscussionActivity)
  {
    this.activity = paramTroopOrgCreateDiscussionActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.activity.from == TroopOrgCreateDiscussionActivity.FROM_DEFAULT || this.activity.from == TroopOrgCreateDiscussionActivity.FROM_ORG)
    {
      // Without an org list adapter the report is skipped, but the discussion still starts.
      if (this.activity.orgListAdapter != null)
      {
        ArrayList selectedOrgs = new ArrayList();
        // collectSelectedOrgs fills the list from troopOrg, and only its size is used, sent as
        // text: three selected orgs report "3".
        this.activity.orgListAdapter.collectSelectedOrgs(this.activity.troopOrg, selectedOrgs);
        ReportController.reportClickEvent(this.activity.appInterface, "P_CliOper", "Grp_work", "", "function", "Clk_choose", 0, 0, this.activity.troopUin, "" + selectedOrgs.size(), "", "");
      }
      this.activity.startAddDiscussion();
      return;
    }
    if (this.activity.from == TroopOrgCreateDiscussionActivity.FROM_MSG)
    {
      this.activity.sendSmsInvite();
      return;
    }
    // With from 4 and nothing selected, the click does nothing.
    if ((this.activity.from == TroopOrgCreateDiscussionActivity.FROM_OPEN_API) && (this.activity.selectedMembers.size() > 0))
    {
      TroopOrgOpenApiLogic.fetchOpenId(this.activity.appInterface, this.activity, this.activity.appId, this.activity.selectedMembers, this.activity);
      return;
    }
  }

  /**
   * The shared activity whose fields hold the mode, the selection and the managers read on each
   * click.
   */
  final TroopOrgCreateDiscussionActivity activity;
}
