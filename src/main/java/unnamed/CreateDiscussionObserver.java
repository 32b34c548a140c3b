/*
 * Reacts to the result of a discussion-creation request made from the create-discussion activity.
 * On success it opens the chat screen for the new discussion, reports the creator's role in the
 * group and closes the activity. On failure it logs and shows one of two error toasts, chosen by
 * the error code. The loading dialog is dismissed first in both cases.
 */
package unnamed;

import android.content.Intent;

import com.tencent.mobileqq.activity.SplashActivity;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.app.DiscussionObserver;
import com.tencent.mobileqq.app.TroopManager;
import com.tencent.mobileqq.data.TroopInfo;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

public class CreateDiscussionObserver extends DiscussionObserver
{
  public CreateDiscussionObserver(TroopOrgCreateDiscussionActivity paramTroopOrgCreateDiscussionActivity)
  {
    this.activity = paramTroopOrgCreateDiscussionActivity;
  }

  protected void onCreateDiscussion(boolean isSuccess, int errCode, long discussUin, String name, boolean flag)
  {
    // The dialog is dismissed before the branch, so neither outcome leaves it up; a null dialog is
    // skipped.
    if (this.activity.loadingDialog != null)
      this.activity.loadingDialog.dismiss();
    if (isSuccess)
    {
      Intent intent = AIOUtils.setOpenAioIntent(new Intent(this.activity.getOutActivity(), SplashActivity.class), null);
      // The new discussion's uin is passed as a string built from the long, so 1234 becomes
      // "1234".
      intent.putExtra("uin", "" + discussUin);
      intent.putExtra("uintype", 3000);
      intent.putExtra("uinname", name);
      intent.putExtra("isBack2Root", true);
      // setFlags replaces any flags already on the intent instead of adding to them.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("PARAM_PLUGIN_INTERNAL_ACTIVITIES_ONLY", false);
      this.activity.startActivity(intent);
      TroopInfo troopInfo = ((TroopManager)this.activity.appInterface.getManager(51)).findTroopInfo(this.activity.troopUin);
      if (troopInfo != null)
      {
        boolean isOwner = troopInfo.isTroopOwner(this.activity.appInterface.getCurrentAccountUin());
        boolean isAdmin = troopInfo.isTroopAdmin(this.activity.appInterface.getCurrentAccountUin());
        // The role code is 0 for the owner, 1 for an admin and 2 for anyone else. Owner is checked
        // first, so an owner who is also an admin reports 0.
        int role = 2;
        if (isOwner)
          role = 0;
        else if (isAdmin)
          role = 1;
        // The second extra is "0" when the org in use has isRoot == 1, and "1" otherwise.
        ReportController.reportClickEvent(this.activity.appInterface, "P_CliOper", "Grp_work", "", "manage", "create_suc", 0, 0, this.activity.troopUin, "" + role, this.activity.troopOrg.isRoot == 1 ? "0" : "1", "");
      }
      // The activity closes only on success; after a failure it stays open with the toast.
      this.activity.finish();
    }
    else
    {
      if (QLog.isColorLevel())
        QLog.d("TroopOrgCreateDiscussionActivity", 2, "create discussion fail");
      // Error code 1000 gets its own message, and every other failure code shares the second one.
      // Both toasts show below the title bar.
      if (errCode == 1000)
        QQToast.makeText(this.activity, this.activity.getString(2131561371), 2000).showBelowTitleBar(this.activity.getTitleBarHeight());
      else
        QQToast.makeText(this.activity, this.activity.getString(2131565728), 2000).showBelowTitleBar(this.activity.getTitleBarHeight());
    }
  }

  final TroopOrgCreateDiscussionActivity activity;
}
