/*
 * Observer for the member-data reply: it decodes the bundle's byte array, saves every returned
 * member entry through the data manager, and then rebuilds myOrg from the stored own record. The
 * outcome is signalled to the activity's handler, whose cases read the myOrg field set here. A
 * failed reply does nothing at all.
 */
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
 * Handles the member-data reply. It stores each returned entry, then sends MSG_SHOW_MY_ORG if the
 * user's own org can be built, or MSG_SHOW_EDIT_TIP to show the edit tip.
 */
public class MemberDataObserver
  implements BusinessObserver
{
  final TroopOrganizationListActivity activity;

  public MemberDataObserver(TroopOrganizationListActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  public void onReceive(int type, boolean isSuccess, Bundle bundle)
  {
    if (isSuccess)
    {
      // Element 1 of the decoded array is cast to the response body; a null body falls to the else
      // branch below.
      oidb_0x497.RspBody rspBody = (oidb_0x497.RspBody)this.activity.orgProtocolManager.decodeResponse(bundle.getByteArray("data"))[1];
      if ((rspBody != null) && (rspBody.rpt_rsp_read_memdata.has()))
      {
        List<oidb_0x497.ReadMemdataRsp> memDataList = rspBody.rpt_rsp_read_memdata.get();
        boolean hasEntries = false;
        for (oidb_0x497.ReadMemdataRsp memDataRsp : memDataList)
        {
          // Entries without member data are not saved but still count toward hasEntries.
          if (memDataRsp.msg_member_data.has())
          {
            DataModel.MemberData memberData = memDataRsp.msg_member_data.get();
            long memberUin = memDataRsp.uint64_uin.get();
            // The uin becomes a string by concatenation, e.g. 10001 becomes "10001".
            this.activity.orgDataManager.saveMemberData(this.activity.troopUin, "" + memberUin, memberData, memDataRsp.uint64_update_time.get());
          }
          // Set for any entry, so an empty list skips the myOrg rebuild and sends no message.
          hasEntries = true;
        }
        if (hasEntries)
        {
          // Reads back from the store rather than the reply, so an own record saved earlier also
          // counts.
          this.activity.myOrg = TroopOrg.createMyOrg(this.activity.orgDataManager.getMember(this.activity.troopUin, this.activity.appInterface.getCurrentAccountUin()));
          if (this.activity.myOrg != null)
          {
            this.activity.handler.sendEmptyMessage(TroopOrganizationListActivity.MSG_SHOW_MY_ORG);
          }
          else
          {
            if (QLog.isColorLevel())
              QLog.d("TroopOrganizationListActivity", 2, "no myOrg 1");
            this.activity.handler.sendEmptyMessage(TroopOrganizationListActivity.MSG_SHOW_EDIT_TIP);
          }
        }
      }
      else if (this.activity.myOrg == null)
      {
        this.activity.handler.sendEmptyMessage(TroopOrganizationListActivity.MSG_SHOW_EDIT_TIP);
      }
    }
  }
}
