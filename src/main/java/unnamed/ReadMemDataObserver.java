/*
 * Handles a member-data reply by saving each entry that carries MemberData under its uin with its
 * update time. It then redraws the org list once if at least one entry was saved. It does not
 * touch myOrg, and it reads rpt_rsp_read_memdata without checking has().
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.pb.DataModel;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

import mqq.observer.BusinessObserver;

public class ReadMemDataObserver implements BusinessObserver {
    final TroopOrgCreateDiscussionActivity activity;

    public ReadMemDataObserver(TroopOrgCreateDiscussionActivity activity) {
        super();
        this.activity = activity;
    }

    public void onReceive(int type, boolean isSuccess, Bundle bundle) {
        if (isSuccess) {
            byte[] data = bundle.getByteArray("data");
            oidb_0x497.RspBody body = (oidb_0x497.RspBody) activity.protocolManager.decodeResponse(data)[1];
            if (body != null) {
                List<oidb_0x497.ReadMemdataRsp> rsps = body.rpt_rsp_read_memdata.get();
                // updated stays false when every entry lacks member data; those entries are only
                // logged at color level, and no redraw happens.
                boolean updated = false;
                for (oidb_0x497.ReadMemdataRsp rsp : rsps) {
                    if (rsp.msg_member_data.has()) {
                        DataModel.MemberData memberData = rsp.msg_member_data.get();
                        activity.dataManager.saveMemberData(activity.troopUin, (new StringBuilder()).append("").append(rsp.uint64_uin.get()).toString(), memberData, rsp.uint64_update_time.get());
                        updated = true;
                    } else if (QLog.isColorLevel()) {
                        QLog.d("TroopOrgCreateDiscussionActivity", 2, "getMemData onReceive no data");
                    }
                }
                if (activity.orgListAdapter != null && rsps.size() != 0 && updated) {
                    activity.orgListAdapter.notifyDataSetChanged();
                }
            }
        } else if (QLog.isColorLevel()) {
            QLog.d("TroopOrgCreateDiscussionActivity", 2, "getMemData failed!");
            return;
        }
    }
}
