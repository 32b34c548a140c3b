/*
 * Handles the server reply that lists group members who belong to no department. It parses the
 * payload through the activity's protocol manager and resolves each member id to a stored or newly
 * built OrgMember. The resulting list then goes to the activity's data manager, list adapter and
 * search logic. All state lives on the activity passed to the constructor, and a failed reply or a
 * null body leaves everything unchanged.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mqq.observer.BusinessObserver;

public class NoDeptMembersObserver implements BusinessObserver {
    final TroopOrganizationListActivity activity;

    public NoDeptMembersObserver(TroopOrganizationListActivity act) {
        this.activity = act;
    }

    @Override
    public void onReceive(int paramInt, boolean isSuccess, Bundle data) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXcWdfuwGRjNr8Ob8NAXOXUZKf+/3DdyEUOzYDKjUK1UWEDezOcC25Pe7KKWMnfnJWFbAc6/0JGO0=");
        if (isSuccess) {
            byte[] rspBuffer = data.getByteArray("data");
            // parseResponse returns an array whose second slot holds the decoded body, and the
            // cast depends on that shape.
            Object[] respObj = (Object[]) this.activity.mOrgProtocolManager.parseResponse(rspBuffer);
            oidb_0x497.RspBody body = (oidb_0x497.RspBody) respObj[1];
            if (body != null) {
                List rptRspUinsNoDep = body.rpt_rsp_uins_no_dep.get();
                List inOrg = new ArrayList();

                for (Iterator localIterator = rptRspUinsNoDep.iterator(); localIterator.hasNext(); ) {
                    Long memUin = (Long) localIterator.next();
                    // Members are looked up by group id and by the decimal string of the id, so
                    // the id 12345 is looked up as "12345". An unknown id gets a fresh OrgMember
                    // with basic info before it is saved.
                    OrgMember user = this.activity.mOrgDataManager.findMember(this.activity.mTroopUin, memUin + "");
                    if (user == null) {
                        user = new OrgMember();
                        user.constructBasicInfo(TroopOrganizationListActivity.getContextForMember(this.activity), this.activity.mTroopUin, memUin + "");
                    }
                    this.activity.mOrgDataManager.saveMember(user);
                    inOrg.add(user);
                }
                // The adapter and the search logic receive the list only for admins and owners,
                // while the stored list below is updated for every role.
                if ((this.activity.mOrgListAdapter != null) && ((this.activity.mIsAdmin) || (this.activity.mIsOwner))) {
                    this.activity.mOrgListAdapter.setNoDeptMembers(inOrg);
                }
                // The activity's selection is replaced by this list, not merged with it.
                this.activity.mSelectedMembers = inOrg;
                this.activity.mOrgDataManager.saveNoDeptMembers(this.activity.mTroopUin, this.activity.mSelectedMembers);
                if ((this.activity.mSearchLogic != null) && ((this.activity.mIsAdmin) || (this.activity.mIsOwner))) {
                    this.activity.mSearchLogic.updateNoDeptMembers(this.activity.mSelectedMembers);
                }
                if (QLog.isColorLevel())
                    QLog.d("TroopOrganizationListActivity", 2, "no inOrg size = " + inOrg.size());
            }
        }
    }
}
