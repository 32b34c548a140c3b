/*
 * Handles the server reply to adding one member to several departments. A successful reply is
 * decoded into an SSO package and a response body, and each department id it returns is recorded
 * locally. It then marks the add step finished, stores the selection as current and posts message
 * 4 to the activity's handler. Any failure posts message 3 with a toast text instead.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;
import com.tencent.mobileqq.troop.org.pb.oidb_0x4c4;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

import mqq.observer.BusinessObserver;

import tencent.im.oidb.oidb_sso;

public class AddMemberToDepartmentObserver implements BusinessObserver {

    final TroopOrgSelectDepartmentActivity activity;

    final ArrayList selectedIds;

    public AddMemberToDepartmentObserver(TroopOrgSelectDepartmentActivity activity, ArrayList selectedIds) {
        this.activity = activity;
        this.selectedIds = selectedIds;
    }

    public void onReceive(int type, boolean isSuccess, Bundle data) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQK/eTnHqv828443E7CTwcj2ZdJg54hpzVbZlqNTIuj3eQp/MrdNg7A/CIUZN5aW4FtyShIK7QxF+QgR25m/hFM0xxUukH5PX0LByPjdEYaoN49qq3gBzoafGauP5vQjZnrzbWZzm79Id+FRpsOO7d3+CT+Koi6CjOjUGGBHqPaItaM/v1QeK8g4l/27MEcq7OXL4NBUBnHqo=");
        Message msg;
        if (isSuccess) {
            byte[] payload = data.getByteArray("data");
            Object[] objects = activity.protocolManager.decodeResponse(payload);
            oidb_0x4c4.RspBody rspBody = (oidb_0x4c4.RspBody) objects[1];
            oidb_sso.OIDBSSOPkg ssoPkg = (oidb_sso.OIDBSSOPkg) objects[0];
            // A null package counts as success, as does result 0, so the failure path below can
            // read ssoPkg without a null check.
            if (ssoPkg == null || ssoPkg.uint32_result.get() == 0) {
                if (rspBody != null && rspBody.rsp_add_mem_multi_dep.has()) {
                    oidb_0x4c4.AddMemToMultiDepRsp rsp = (oidb_0x4c4.AddMemToMultiDepRsp) rspBody.rsp_add_mem_multi_dep.get();
                    List<Long> ids = rsp.rpt_uint64_dep_id.get();
                    ArrayList<Long> memberUins = new ArrayList<Long>();
                    // Only one member goes into each request: the activity's memberUin parsed to
                    // long, so a non-numeric uin throws NumberFormatException here.
                    memberUins.add(Long.parseLong(activity.memberUin));
                    for (long id : ids) {
                        // Uses the ids the server returns, not selectedIds, so the cache gets only
                        // confirmed departments; ids [7, 9] make two calls, with "7" and "9".
                        activity.dataManager.addMemberToDepartment(activity.troopUin, id + "", memberUins);
                    }
                }
                // Set even when the body lacks the add result; message 4 closes the screen only
                // once the remove flag is set too.
                activity.addFinished = true;
                activity.originalDepIds = selectedIds;
                activity.handler.obtainMessage(4).sendToTarget();
                return;
            }
            msg = activity.handler.obtainMessage(3);
            String resultText = activity.getString(2131365278);
            // Result 1022 replaces the generic text with a fixed Chinese message asking the user
            // to edit sensitive wording.
            if (ssoPkg.uint32_result.get() == 1022) {
                resultText = "职务包含敏感词汇，请修改";
            }
            msg.obj = resultText;
            activity.handler.sendMessage(msg);
            if (QLog.isColorLevel()) {
                QLog.d(TroopOrgSelectDepartmentActivity.LOG_TAG, 2, "选择部门失败, ssoPkg.uint32_result.get():" + ssoPkg.uint32_result.get());
                return;
            }
            return;
        }
        msg = activity.handler.obtainMessage(3);
        msg.obj = activity.getString(2131365278);
        activity.handler.sendMessage(msg);
    }
}
