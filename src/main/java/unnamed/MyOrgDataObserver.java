/*
 * Handles the reply to a read of group member data. Each returned entry that carries member data
 * is saved through the org data manager. The activity's own organization is then rebuilt from
 * stored data for the signed-in user. The UI handler gets 1003 when that organization exists and
 * 1006 when it does not.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.pb.DataModel;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

import mqq.observer.BusinessObserver;

public class MyOrgDataObserver implements BusinessObserver {

    final TroopOrganizationListActivity activity;

    public MyOrgDataObserver(TroopOrganizationListActivity activity) {
        this.activity = activity;
    }

    public void onReceive(int type, boolean isSuccess, Bundle data) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXZJj/aJio7gkJlJWotIrvHMCw6ZqyVmN9VBvTgNQURicmYYC7IoKJk6DY00puhknoed9Z4/K3rl0=");
        // A failed request sends nothing, so the UI keeps its current state.
        if (isSuccess) {
            boolean myorgUpdated = false;
            byte[] payload = data.getByteArray("data");
            Object[] objects = activity.mOrgProtocolManager.decodeResponse(payload);
            oidb_0x497.RspBody rspBody = (oidb_0x497.RspBody) objects[1];
            if (rspBody != null && rspBody.rpt_rsp_read_memdata.has()) {
                List<oidb_0x497.ReadMemdataRsp> list = rspBody.rpt_rsp_read_memdata.get();
                for (oidb_0x497.ReadMemdataRsp rsp : list) {
                    if (rsp.msg_member_data.has()) {
                        DataModel.MemberData memberData = (DataModel.MemberData) rsp.msg_member_data.get();
                        long uin = rsp.uint64_uin.get();
                        // Stores each member under its uin as text, with the server's update time.
                        activity.mOrgDataManager.saveMemberData(activity.mTroopUin, uin + "", memberData, rsp.uint64_update_time.get());
                    }
                    // set for every returned entry, with or without member data
                    myorgUpdated = true;
                }
                // True whenever the list has an entry, so an empty list leaves mMyOrg untouched.
                if (myorgUpdated) {
                    // Reads back from stored data rather than from the reply, so the result covers
                    // more than this batch.
                    this.activity.mMyOrg = TroopOrg.createMyOrg(this.activity.mOrgDataManager.getMyOrgData(this.activity.mTroopUin, TroopOrganizationListActivity.getAppInterfaceForUin(this.activity).getCurrentUin()));
                    if (this.activity.mMyOrg != null)
                        activity.mUiHandler.sendEmptyMessage(1003);
                    else {
                        if (QLog.isColorLevel())
                            QLog.d("TroopOrganizationListActivity", 2, "no myOrg 1");
                        activity.mUiHandler.sendEmptyMessage(1006);
                    }
                }
            } else {
                // A reply without member entries shows the edit prompt only if no own organization
                // is known yet.
                if (this.activity.mMyOrg == null)
                    activity.mUiHandler.sendEmptyMessage(1006);
            }
        }
    }
}
