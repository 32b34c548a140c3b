package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.pb.DataModel;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

import mqq.observer.BusinessObserver;

/**
 * Handles the member-data reply. It stores each returned entry, then sends 1003 if the user's own
 * org can be built, or 1006 to show the edit tip.
 */
public class MemberDataObserver
  implements BusinessObserver
{
  final TroopOrganizationListActivity activity;

  public MemberDataObserver(TroopOrganizationListActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  public void onReceive(int paramInt, boolean paramBoolean, Bundle paramBundle)
  {
    // Failed requests are ignored and change nothing.
    if (paramBoolean)
    {
      byte[] arrayOfByte = paramBundle.getByteArray("data");
      // Element 1 of the decoded result is the response body. It may be null.
      oidb_0x497.RspBody localRspBody = (oidb_0x497.RspBody)this.activity.orgProtocolManager.decodeResponse(arrayOfByte)[1];
      if ((localRspBody != null) && (localRspBody.rpt_rsp_read_memdata.has()))
      {
        List localList = localRspBody.rpt_rsp_read_memdata.get();
        int i = 0;
        for (oidb_0x497.ReadMemdataRsp localReadMemdataRsp : (List<oidb_0x497.ReadMemdataRsp>)localList)
        {
          if (localReadMemdataRsp.msg_member_data.has())
          {
            DataModel.MemberData localMemberData = (DataModel.MemberData)localReadMemdataRsp.msg_member_data.get();
            long l = localReadMemdataRsp.uint64_uin.get();
            this.activity.orgDataManager.saveMemberData(this.activity.troopUin, "" + l, localMemberData, localReadMemdataRsp.uint64_update_time.get());
          }
          // Set for every entry, even one without member data, so any non-empty list re-reads the
          // own org.
          i = 1;
        }
        if (i != 0)
        {
          this.activity.myOrg = TroopOrg.createMyOrg(this.activity.orgDataManager.getMember(this.activity.troopUin, this.activity.appInterface.getCurrentAccountUin()));
          if (this.activity.myOrg != null)
          {
            this.activity.handler.sendEmptyMessage(1003);
          }
          else
          {
            if (QLog.isColorLevel())
              QLog.d("TroopOrganizationListActivity", 2, "no myOrg 1");
            this.activity.handler.sendEmptyMessage(1006);
          }
        }
      }
      else if (this.activity.myOrg == null)
      {
        // An empty or undecodable reply prompts the tip only when no own org is known yet.
        this.activity.handler.sendEmptyMessage(1006);
      }
    }
  }
}
