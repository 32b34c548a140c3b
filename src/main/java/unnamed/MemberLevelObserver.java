package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

import mqq.observer.BusinessObserver;

import tencent.im.oidb.cmd0x787.oidb_0x787;
import tencent.im.oidb.oidb_sso;

/**
 * Collects member level info page by page, and closes the progress dialog once every page and
 * every org member load is done.
 */
public class MemberLevelObserver
  implements BusinessObserver
{
  public MemberLevelObserver(TroopOrgCreateDiscussionActivity paramTroopOrgCreateDiscussionActivity)
  {
    this.activity = paramTroopOrgCreateDiscussionActivity;
  }

  public void onReceive(int paramInt, boolean paramBoolean, Bundle paramBundle)
  {
    if (paramBoolean)
    {
      byte[] arrayOfByte = paramBundle.getByteArray("data");
      Object[] arrayOfObject = this.activity.protocolManager.decodeResponse(arrayOfByte);
      oidb_0x787.RspBody localRspBody = (oidb_0x787.RspBody)arrayOfObject[1];
      int i = ((oidb_sso.OIDBSSOPkg)arrayOfObject[0]).uint32_result.get();
      if (QLog.isColorLevel())
        QLog.d("TroopOrgCreateDiscussionActivity", 2, "orgObserver onReceive result = " + i);
      // A successful reply without level info counts as the last page.
      if ((localRspBody != null) && (localRspBody.rpt_msg_member_level_info.has()))
      {
        List localList = localRspBody.rpt_msg_member_level_info.get();
        this.activity.dataManager.saveMemberLevelInfo(this.activity.troopUin, localList);
        // A nonzero uint64_end_uin means more pages remain. The next request resumes from that uin
        // and reuses this observer.
        if (localRspBody.uint64_end_uin.get() != 0L)
          this.activity.protocolManager.requestMemberLevelInfo(this.activity.appInterface, this.activity.troopUin, localRspBody.uint64_end_uin.get(), localRspBody.uint32_time_to_update.get(), this);
        else
          this.activity.waitingForData = true;
      }
      else
        this.activity.waitingForData = true;
    }
    else
    {
      // A failed request still counts as done, so the dialog does not wait on it forever.
      this.activity.waitingForData = true;
    }
    // The dialog closes only when the level data is finished and counter has reached 0 or below.
    if ((this.activity.waitingForData) && (this.activity.counter.get() <= 0) && (this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()))
      this.activity.progressDialog.cancel();
  }

  final TroopOrgCreateDiscussionActivity activity;
}
