/*
 * Handles a reply carrying the uins in rpt_rsp_uins_no_dep and makes them the activity's ungrouped
 * members. Each uin becomes an OrgMember, reused from the data manager when cached or built from
 * basic info otherwise, and is saved back. The resulting list goes to the adapter,
 * activity.memList, the data manager's ungrouped store and the search logic's candidates. A failed
 * call, or a null body at index 1 of decodeResponse's result, changes nothing.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

import mqq.observer.BusinessObserver;

public class NoInOrgMembersObserver implements BusinessObserver {
    final TroopOrgCreateDiscussionActivity activity;

    public NoInOrgMembersObserver(TroopOrgCreateDiscussionActivity activity) {
        super();
        this.activity = activity;
    }

    public void onReceive(int type, boolean isSuccess, Bundle bundle) {
        if (isSuccess) {
            byte[] data = bundle.getByteArray("data");
            oidb_0x497.RspBody body = (oidb_0x497.RspBody) activity.protocolManager.decodeResponse(data)[1];
            if (body != null) {
                List<Long> uins = body.rpt_rsp_uins_no_dep.get();
                List<OrgMember> members = new ArrayList<>();
                for (Long uin : uins) {
                    long memberUin = uin;
                    // Uins arrive as longs, but members are keyed by their decimal string, so the
                    // same string form is used for lookup and construction.
                    OrgMember member = activity.dataManager.getMember(activity.troopUin, (new StringBuilder()).append("").append(memberUin).toString());
                    if (member == null) {
                        member = new OrgMember();
                        member.constructBasicInfo(activity.appInterface, activity.troopUin, (new StringBuilder()).append("").append(memberUin).toString());
                    }
                    // Every member is saved, cached ones included, so the store holds each entry
                    // returned in this list.
                    activity.dataManager.saveMember(member);
                    members.add(member);
                }

                // An empty uin list still replaces memList and the ungrouped store with an empty
                // list.
                if (activity.orgListAdapter != null) {
                    activity.orgListAdapter.setUngroupedMembers(members);
                }
                activity.memList = members;
                activity.dataManager.saveUngroupedMembers(activity.troopUin, activity.memList);
                if (activity.searchLogic != null) {
                    activity.searchLogic.setCandidates(activity.memList);
                }
                if (QLog.isColorLevel()) {
                    QLog.d("TroopOrgCreateDiscussionActivity", 2, (new StringBuilder()).append("no inOrg size = ").append(members.size()).toString());
                }
            }
        }
    }
}
