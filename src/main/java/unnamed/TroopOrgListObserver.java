/*
 * Processes the reply to a department request. A failure shows a toast, result codes 1009 and 1014
 * remove the current org or leave the screen, and a returned department is stored either as the
 * root (id 0) or under the current org's parent. Afterwards, whenever a root org is known, every
 * org in its tree gets a member request answered by the activity's member observer. All shared
 * state sits on the activity passed in, and its progress dialog is cancelled at the end on both
 * the failure and success paths.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.app.TroopManager;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.pb.DataModel;
import com.tencent.mobileqq.troop.org.pb.oidb_0x494;
import com.tencent.mobileqq.troop.org.util.TroopOrgUtils;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

import mqq.observer.BusinessObserver;

import tencent.im.oidb.oidb_sso;

public class TroopOrgListObserver implements BusinessObserver {
    final TroopOrganizationListActivity activity;

    public TroopOrgListObserver(TroopOrganizationListActivity act) {
        this.activity = act;
    }

    @Override
    public void onReceive(int paramInt, boolean success, Bundle data) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXVdyhOcZhchhVytS6pNn3sNsq7oW8LBtelPM7xPDbveZ0oYs+RyFBGSR7OP94rK3l");
        if (!success) {
            QQToast.makeText(TroopOrganizationListActivity.getToastContext3(this.activity), "请求组织列表失败，请稍后再试!", 0).showWithOffset(this.activity.getTitleBarHeight());
        } else {
            byte[] rspBuffer = data.getByteArray("data");
            Object[] respObj = (Object[]) this.activity.mOrgProtocolManager.parseResponse(rspBuffer);
            // The first slot of the parsed array is the outer package carrying the result code,
            // and the second is the decoded body.
            oidb_0x494.RspBody body = (oidb_0x494.RspBody) respObj[1];
            int result = ((oidb_sso.OIDBSSOPkg) respObj[0]).uint32_result.get();
            if (QLog.isColorLevel()) {
                QLog.d("TroopOrganizationListActivity", 2, "orgObserver onReceive result = " + result);
            }
            // If no root org is loaded, bit 2048 of the privilege flag is cleared (the mask has
            // only that bit zero), saved, and the screen is left. If a root org exists, only the
            // current org is deleted.
            if ((result == 1009) || (result == 1014)) {
                if (this.activity.mRootOrg == null) {
                    if (this.activity.mTroopInfo != null) {
                        this.activity.mTroopInfo.troopPrivilegeFlag &= 0xFFFFFFFFFFFFF7FFL;
                        ((TroopManager) TroopOrganizationListActivity.getAppInterface4(this.activity).getManager(51)).saveTroopInfo(this.activity.mTroopInfo);
                    }
                    this.activity.onBackHandled();
                } else {
                    this.activity.deleteCurrentOrg();
                }
            } else if ((body != null) && (body.msg_department.has())) {
                // A department id of 0 marks the root, which is saved with no parent.
                if (((DataModel.Department) body.msg_department.get()).uint64_dep_id.get() == 0L) {
                    TroopOrg rootOrg = this.activity.mOrgDataManager.saveDepartment(this.activity.mTroopUin, (DataModel.Department) body.msg_department.get(), null);
                    // On a sub-org screen, the root is re-read by its stored id instead of taken
                    // from the saved result.
                    if (this.activity.mIsRootOrg) {
                        this.activity.mRootOrg = rootOrg;
                    } else {
                        this.activity.mRootOrg = this.activity.mOrgDataManager.findOrg(this.activity.mOrgRootId);
                    }
                    if (this.activity.mRootOrg != null) {
                        this.activity.mOrgDataManager.orgUpdateTime(this.activity.mTroopUin, body.uint64_update_time.get());
                        // Setting bit 2048 here is the counterpart of the clearing in the
                        // result-code branch above.
                        this.activity.mTroopInfo.troopPrivilegeFlag |= 2048L;
                        ((TroopManager) TroopOrganizationListActivity.getAppInterface5(this.activity).getManager(51)).saveTroopInfo(this.activity.mTroopInfo);
                    } else {
                        QQToast.makeText(TroopOrganizationListActivity.getToastContext2(this.activity), "小组不存在!", 1).showWithOffset(this.activity.getTitleBarHeight());
                    }
                } else {
                    // A non-root department is saved only if the current org's parent is already
                    // stored, and otherwise the reply is dropped without notice.
                    TroopOrg parentOrg = this.activity.mOrgDataManager.findOrg(this.activity.mCurOrg.mParentId);
                    if (parentOrg != null) {
                        TroopOrg org = this.activity.mOrgDataManager.saveDepartment(this.activity.mTroopUin, (DataModel.Department) body.msg_department.get(), parentOrg);
                        if (org != null) {
                            this.activity.mOrgDataManager.saveDepartmentUpdateTime(this.activity.mTroopUin, ((DataModel.Department) body.msg_department.get()).uint64_dep_id.get() + "", body.uint64_update_time.get());
                        }
                    }
                }
                if (this.activity.mCurOrg != null) {
                    this.activity.setTitle(this.activity.mCurOrg.mOrgName);
                }
                // Message 1001 tells the UI handler that the org data changed.
                this.activity.mUiHandler.sendEmptyMessage(1001);
            }
            // This also runs after the result-code branch whenever a root org exists, so the
            // remaining tree still gets member requests.
            if (this.activity.mRootOrg != null) {
                List list = new ArrayList();
                TroopOrgUtils.collectOrgs(list, this.activity.mRootOrg);
                for (int i = 0; i < list.size(); i++) {
                    TroopOrg org = (TroopOrg) list.get(i);
                    long orgId = Long.parseLong(org.mOrg_id);
                    long time = this.activity.mOrgDataManager.getOrgMemberTimeStamp(this.activity.mTroopUin, orgId);
                    // An org with no loaded members sends timestamp 0 instead of its stored one,
                    // so a stored stamp of 500 becomes 0.
                    if (org.mOrgMembers.size() == 0) {
                        time = 0L;
                    }
                    this.activity.mOrgProtocolManager.requestOrgMembers(Long.parseLong(this.activity.mTroopUin), orgId, time, this.activity.mOrgMemberObserver);
                }
            }
        }
        this.activity.mProgressDialog.cancel();
    }
}
