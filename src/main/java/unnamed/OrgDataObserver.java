/*
 * Handles the reply to a member-data read for the activity's troop. Each returned entry that
 * carries member data is saved through dataManager, keyed by troop and uin together with its
 * update time. If the reply held any entries, the user's own org is rebuilt from the stored org
 * for the current account. The UI handler is sent message 1003 only when that rebuild yields an
 * org.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.pb.DataModel;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;

import java.util.List;

import mqq.observer.BusinessObserver;

public class OrgDataObserver implements BusinessObserver {
    final TroopOrgCreateDiscussionActivity activity;

    public OrgDataObserver(TroopOrgCreateDiscussionActivity activity) {
        this.activity = activity;
    }

    public void onReceive(int i, boolean z, Bundle bundle) {
        PreciseLogCat_raven.getInstance().log((Object) this,
                "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyMiaG29FYJhLRw39N9Z0lwv9gPFs1ErusMU9n6W9QbvLWF5FzbF2S533mHzl9ryqzp6xZAVPoCyGeK8D8/jFUvQ==");
        if (z) {
            oidb_0x497.RspBody rspBody = (oidb_0x497.RspBody)
                    this.activity.protocolManager.decodeResponse(bundle.getByteArray("data"))[1];
            // If the read-memdata field is absent, nothing is saved and myOrg is left untouched.
            if (rspBody != null && rspBody.rpt_rsp_read_memdata.has()) {
                List<oidb_0x497.ReadMemdataRsp> list = rspBody.rpt_rsp_read_memdata.get();
                boolean z2 = false;
                for (oidb_0x497.ReadMemdataRsp readMemdataRsp : list) {
                    // An entry without member data is not saved, but it still counts toward z2
                    // below.
                    if (readMemdataRsp.msg_member_data.has()) {
                        this.activity.dataManager.saveMemberData(this.activity.troopUin,
                                String.valueOf(readMemdataRsp.uint64_uin.get()),
                                (DataModel.MemberData) readMemdataRsp.msg_member_data.get(),
                                readMemdataRsp.uint64_update_time.get());
                    }
                    // z2 becomes true for any entry at all. A non-empty list therefore rebuilds
                    // the org even when no entry carried data.
                    z2 = true;
                }
                if (z2) {
                    // loadOrg runs after the saves above, so the rebuilt org reflects them, and
                    // that order must be kept.
                    this.activity.myOrg = TroopOrg.createMyOrg(
                            this.activity.dataManager.loadOrg(this.activity.troopUin,
                                    TroopOrgCreateDiscussionActivity.getApp(this.activity).getAccount()));
                    if (this.activity.myOrg != null) {
                        this.activity.uiHandler.sendEmptyMessage(1003);
                    }
                }
            }
        }
    }
}
