package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.widget.TroopOrgListAdapter;
import com.tencent.mobileqq.widget.QQToast;

/**
 * Runs screen updates on the given looper. Loaders and observers send message codes 1001 to 1008
 * here so that views are only touched from this handler's thread.
 */
public class TroopOrgListHandler extends Handler
{
  final TroopOrganizationListActivity activity;

  public TroopOrgListHandler(TroopOrganizationListActivity activity, Looper looper)
  {
    super(looper);
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    // With no root org the adapter is not created, so a later MSG_SHOW_ORG_TREE tries to create it
    // again instead of refreshing.
    case TroopOrganizationListActivity.MSG_SHOW_ORG_TREE:
      // org tree is ready: create the adapter once, afterwards only refresh it
      if (this.activity.orgListAdapter == null)
      {
        if (this.activity.rootOrg != null)
        {
          this.activity.orgListAdapter = new TroopOrgListAdapter(this.activity.appInterface, this.activity, this.activity.orgListView, this.activity.rootOrg, this.activity, (this.activity.isAdmin) || (this.activity.isOwner), this.activity.troopUin, TroopOrgListAdapter.MODE_BROWSE, 1, true);
          // Ungrouped members are added only for admins or owners, and only when the list is
          // non-empty.
          if ((this.activity.orgMembers.size() > 0) && ((this.activity.isAdmin) || (this.activity.isOwner)))
            this.activity.orgListAdapter.setUngroupedMembers(this.activity.orgMembers);
          this.activity.orgListView.setAdapter(this.activity.orgListAdapter);
          this.activity.orgListView.setDragEnable(false);
        }
      }
      else if ((this.activity.currentOrg != null) && (this.activity.currentOrg.isMyOrg != 1) && (!this.activity.orgDataManager.containsOrg(this.activity.rootOrg, this.activity.currentOrg)))
      {
        // the shown org is no longer part of the tree
        this.activity.orgListAdapter.navigateBack();
      }
      else
      {
        this.activity.orgListAdapter.notifyDataSetChanged();
      }
      // Runs after every MSG_SHOW_ORG_TREE, whether the adapter was just created, stepped back or
      // only refreshed.
      this.activity.updateCreateButton();
      break;
    case TroopOrganizationListActivity.MSG_DISABLE_TOUCH:
      this.activity.isTouchEnabled = false;
      break;
    case TroopOrganizationListActivity.MSG_SHOW_MY_ORG:
      if (this.activity.myOrg != null)
      {
        this.activity.editDataButton.setVisibility(View.GONE);
        // The own-org entry is shown only while the root org is displayed.
        if ((this.activity.currentOrg != null) && (this.activity.currentOrg.isRoot == 1))
          this.activity.myOrgView.setVisibility(View.VISIBLE);
        this.activity.refreshOrgPath();
      }
      break;
    case TroopOrganizationListActivity.MSG_FINISH:
      this.activity.finish();
      break;
    case TroopOrganizationListActivity.MSG_SHOW_TOAST:
    {
      // obj must be a String, or the cast throws.
      String text = (String)msg.obj;
      QQToast.makeText(this.activity.getOutActivity(), text, 0).show(this.activity.getTitleBarHeight());
      break;
    }
    case TroopOrganizationListActivity.MSG_SHOW_EDIT_TIP:
      // The tip is shown only while no own org is known. A later MSG_SHOW_MY_ORG hides it again.
      if (this.activity.myOrg == null)
      {
        ReportController.reportClickEvent(this.activity.appInterface, "P_CliOper", "Grp_work", "", "edit_data", "exp_blue", 0, 0, this.activity.troopUin, "1", "", "");
        this.activity.editDataButton.setVisibility(View.VISIBLE);
        this.activity.myOrgView.setVisibility(View.GONE);
      }
      break;
    case 1007:
      this.activity.progressDialog.show();
      break;
    case 1008:
      // Checked because the name refresh that sends 1008 can finish before MSG_SHOW_ORG_TREE has
      // created the adapter.
      if (this.activity.orgListAdapter != null)
        this.activity.orgListAdapter.notifyDataSetChanged();
      break;
    default:
      break;
    }
  }
}
