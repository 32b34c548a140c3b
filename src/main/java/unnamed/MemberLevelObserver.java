package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.qphone.base.util.QLog;

import mqq.observer.BusinessObserver;

import tencent.im.oidb.cmd0x787.oidb_0x787;
import tencent.im.oidb.oidb_sso;

/**
 * Pages through member-level info for the create-discussion activity. Each successful reply is
 * saved. A nonzero end uin makes this observer request the next page, passing itself as the
 * observer. A zero end uin, a reply without level info or a failed request marks the levels done.
 * The progress dialog closes only when the levels are done and the shared counter has reached
 * zero.
 */
public class MemberLevelObserver
  implements BusinessObserver
{
  public MemberLevelObserver(TroopOrgCreateDiscussionActivity paramTroopOrgCreateDiscussionActivity)
  {
    this.activity = paramTroopOrgCreateDiscussionActivity;
  }

  public void onReceive(int type, boolean isSuccess, Bundle bundle)
  {
    if (isSuccess)
    {
      Object[] response = this.activity.protocolManager.decodeResponse(bundle.getByteArray("data"));
      oidb_0x787.RspBody rspBody = (oidb_0x787.RspBody)response[1];
      // The result code is only logged; the body alone decides what happens next.
      int result = ((oidb_sso.OIDBSSOPkg)response[0]).uint32_result.get();
      if (QLog.isColorLevel())
        QLog.d(TroopOrgCreateDiscussionActivity.TAG, 2, "orgObserver onReceive result = " + result);
      // A successful reply without level info counts as the last page.
      if ((rspBody != null) && (rspBody.rpt_msg_member_level_info.has()))
      {
        this.activity.dataManager.saveMemberLevelInfo(this.activity.troopUin, rspBody.rpt_msg_member_level_info.get());
        if (rspBody.uint64_end_uin.get() != 0L)
          this.activity.protocolManager.requestMemberLevelInfo(this.activity.appInterface, this.activity.troopUin, rspBody.uint64_end_uin.get(), rspBody.uint32_time_to_update.get(), this);
        else
          this.activity.memberLevelsDone = true;
      }
      else
        this.activity.memberLevelsDone = true;
    }
    else
    {
      this.activity.memberLevelsDone = true;
    }
    // TroopOrgCreateObserver sets the counter to the number of queued orgs. The dialog waits until
    // the counter is zero or below and the levels are done.
    if ((this.activity.memberLevelsDone) && (this.activity.counter.get() <= 0) && (this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()))
      this.activity.progressDialog.cancel();
  }

  final TroopOrgCreateDiscussionActivity activity;
}
