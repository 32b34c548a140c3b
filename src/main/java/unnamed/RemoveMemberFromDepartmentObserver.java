/*
 * Handles the server reply to removing the member from departments. On success it removes the
 * member locally from each id in the activity's removeDepIds, marks the remove step finished,
 * stores the selection and posts 4. Failures post 3 with a generic text. Together with the add
 * observer it sets the two flags that message 4 waits for.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;
import com.tencent.mobileqq.troop.org.pb.oidb_0x4c4;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

import mqq.observer.BusinessObserver;

import tencent.im.oidb.oidb_sso;

public class RemoveMemberFromDepartmentObserver implements BusinessObserver {

    final TroopOrgSelectDepartmentActivity activity;

    final ArrayList selectedIds;

    public RemoveMemberFromDepartmentObserver(TroopOrgSelectDepartmentActivity activity, ArrayList selectedIds) {
        this.activity = activity;
        this.selectedIds = selectedIds;
    }

    public void onReceive(int type, boolean isSuccess, Bundle data) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQK/eTnHqv828443E7CTwcj2ZdJg54hpzVbZlqNTIuj3eQp/MrdNg7A/CIUZN5aW4FtyShIK7QxF+QgR25m/hFM0xxUukH5PX03FxXx/CdVH1MxywutaPM5/wrMY5Pv8SCVup0CsG5zDAPOSe8aZjYXz1KjIqW6Ukg/R2Bthx0xvbWF5FzbF2S533mHzl9ryqzp6xZAVPoCyGeK8D8/jFUvQ==");
        if (isSuccess) {
            byte[] payload = data.getByteArray("data");
            Object[] objects = this.activity.protocolManager.decodeResponse(payload);
            oidb_0x4c4.RspBody rspBody = (oidb_0x4c4.RspBody) objects[1];
            oidb_sso.OIDBSSOPkg ssoPkg = (oidb_sso.OIDBSSOPkg) objects[0];
            // A null package or result 0 counts as success.
            if (ssoPkg == null || ssoPkg.uint32_result.get() == 0) {
                // Only the body's presence is checked; the ids come from removeDepIds, not from
                // the reply.
                if (rspBody != null) {
                    for (String id : (ArrayList<String>) activity.removeDepIds) {
                        this.activity.dataManager.removeMemberFromDepartment(this.activity.troopUin, activity.memberUin, id);
                    }
                }
                // Set even when rspBody is null, so the screen can close with no local changes.
                this.activity.removeFinished = true;
                this.activity.originalDepIds = this.selectedIds;
                activity.handler.obtainMessage(4).sendToTarget();
                return;
            }
            // No result code gets special text here, unlike the add path.
            Message msg = activity.handler.obtainMessage(3);
            msg.obj = activity.getString(2131365278);
            activity.handler.sendMessage(msg);
            if (QLog.isColorLevel()) {
                QLog.d(TroopOrgSelectDepartmentActivity.LOG_TAG, 2, "选择部门失败, ssoPkg.uint32_result.get():" + ssoPkg.uint32_result.get());
                return;
            }
            return;
        }
        Message msg = activity.handler.obtainMessage(3);
        msg.obj = activity.getString(2131365278);
        activity.handler.sendMessage(msg);
    }
}
