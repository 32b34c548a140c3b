/*
 * Handles the reply to a request for troop members who are outside any org. The reply body is
 * decoded through the activity's protocolManager. Each returned uin becomes an OrgMember, taken
 * from the activity's dataManager cache or built with basic info. The resulting list is then
 * handed to the org list adapter, stored as preselectedMembers, saved, and passed to the search
 * logic. All state lives on the activity given to the constructor, and this observer keeps only
 * that reference.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

import mqq.observer.BusinessObserver;

public class NoOrgUinsObserver implements BusinessObserver {
    final TroopOrgCreateDiscussionActivity activity;

    public NoOrgUinsObserver(TroopOrgCreateDiscussionActivity activity) {
        this.activity = activity;
    }

    public void onReceive(int i, boolean z, Bundle bundle) {
        PreciseLogCat_raven.getInstance().log((Object) this,
                "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyMiaG29FYJhJMj7fdS9TvUtol7BEOJyfI2yruhbwsG16U8zvE8Nu95nShiz5HIUEZJHs4/3isreU=");
        // Only a successful reply changes anything; on failure the activity's existing member
        // lists stay as they were.
        if (z) {
            // The response body sits in slot 1 of the array that decodeResponse returns, so the
            // cast reads that slot.
            oidb_0x497.RspBody rspBody = (oidb_0x497.RspBody)
                    this.activity.protocolManager.decodeResponse(bundle.getByteArray("data"))[1];
            if (rspBody != null) {
                List<Long> list = rspBody.rpt_rsp_uins_no_dep.get();
                ArrayList arrayList = new ArrayList();
                // Each uin, for example 12345, becomes the string "12345". Members keep the order
                // of the reply, and a uin listed twice gives two entries.
                for (Long longValue : list) {
                    String uin = String.valueOf(longValue.longValue());
                    OrgMember member = this.activity.dataManager.findMember(this.activity.troopUin, uin);
                    if (member == null) {
                        member = new OrgMember();
                        member.constructBasicInfo(TroopOrgCreateDiscussionActivity.getAppInterface21(this.activity),
                                this.activity.troopUin, uin);
                    }
                    // The member is cached whether it was found or newly built, so a later
                    // findMember call for this uin returns it.
                    this.activity.dataManager.cacheMember(member);
                    arrayList.add(member);
                }
                // The adapter and the search logic can be null. The list is still stored and saved
                // either way.
                if (this.activity.orgListAdapter != null) {
                    this.activity.orgListAdapter.setMembers(arrayList);
                }
                // The same list object is shared by the adapter, preselectedMembers, the saved
                // data and the search logic.
                this.activity.preselectedMembers = arrayList;
                this.activity.dataManager.saveNoDepMembers(this.activity.troopUin, this.activity.preselectedMembers);
                if (this.activity.searchLogic != null) {
                    this.activity.searchLogic.setMembers(this.activity.preselectedMembers);
                }

                if (QLog.isColorLevel()) {
                    QLog.d("TroopOrgCreateDiscussionActivity", 2, "no inOrg size = " + arrayList.size());
                }
            }
        }
    }
}
