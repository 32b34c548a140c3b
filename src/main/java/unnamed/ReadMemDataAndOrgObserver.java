/*
 * Handles a member-data reply: it saves each returned MemberData under its uin with its update
 * time. It then builds myOrg from the current account's member entry and, when that succeeds,
 * sends code 1003 so CreateDiscussionHandler shows the org header and path.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.pb.DataModel;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;

import java.util.List;

import mqq.observer.BusinessObserver;

public class ReadMemDataAndOrgObserver implements BusinessObserver {
    final TroopOrgCreateDiscussionActivity activity;

    public ReadMemDataAndOrgObserver(TroopOrgCreateDiscussionActivity activity) {
        super();
        this.activity = activity;
    }

    public void onReceive(int type, boolean isSuccess, Bundle bundle) {
        if (isSuccess) {
            byte[] data = bundle.getByteArray("data");
            oidb_0x497.RspBody body = (oidb_0x497.RspBody) activity.protocolManager.decodeResponse(data)[1];
            if (body != null && body.rpt_rsp_read_memdata.has()) {
                List<oidb_0x497.ReadMemdataRsp> rsps = body.rpt_rsp_read_memdata.get();
                // received turns true for any response entry, even one without member data, so
                // myOrg is rebuilt whenever the list is non-empty; an empty list leaves myOrg as
                // it was.
                boolean received = false;
                for (oidb_0x497.ReadMemdataRsp rsp : rsps) {
                    if (rsp.msg_member_data.has()) {
                        DataModel.MemberData memberData = rsp.msg_member_data.get();
                        activity.dataManager.saveMemberData(activity.troopUin, (new StringBuilder()).append("").append(rsp.uint64_uin.get()).toString(), memberData, rsp.uint64_update_time.get());
                    }
                    received = true;
                }
                if (received) {
                    // myOrg is assigned before the null check, so a null from createMyOrg clears
                    // any earlier value and no message is sent.
                    activity.myOrg = TroopOrg.createMyOrg(activity.dataManager.getMember(activity.troopUin, activity.appInterface.getCurrentAccountUin()));
                    if (activity.myOrg != null) {
                        activity.handler.sendEmptyMessage(1003);
                        return;
                    }
                }
            }
        }
    }
}
