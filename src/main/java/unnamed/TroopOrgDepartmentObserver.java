/*
 * Handles the reply to the org department request. On success it parses the response, finishes the
 * activity on two result codes, and posts a DepartmentUpdateTask when the department id is 0.
 * Whether or not the request succeeded, a non-null current org has its sub-orgs queued, the
 * counter set to the queue size, an OrgMembersUpdateTask posted, and the org list adapter created
 * or refreshed. Without a current org, only the loading dialog is cancelled.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.pb.DataModel;
import com.tencent.mobileqq.troop.org.pb.oidb_0x494;
import com.tencent.mobileqq.troop.org.util.TroopOrgUtils;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

import mqq.observer.BusinessObserver;

import tencent.im.oidb.oidb_sso;

/**
 * TroopOrg网络请求结果监听器
 */
public class TroopOrgDepartmentObserver implements BusinessObserver {

    final TroopOrgCreateDiscussionActivity activity;

    public TroopOrgDepartmentObserver(TroopOrgCreateDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(int type, boolean isSuccess, Bundle data) {
        PreciseLogCat_raven.getInstance().trace(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyf6LlZ0A031Os42/tSA0wSXfUv5egSQOPErqdvDhtUlISFh6zHmOkK0WXgyxDc0aiTUElq8Gw628mvO4/QWROio4epqyd9J2GlPM7xPDbveZ0oYs+RyFBGSR7OP94rK3l");
        if (true == isSuccess) {
            byte[] response = data.getByteArray("data");
            // parseResponse yields an array with the SSO package at index 0 and the 0x494 body at
            // index 1. The body is null-checked below.
            Object[] result = activity.protocolManager.parseResponse(response);
            oidb_0x494.RspBody rspBody = (oidb_0x494.RspBody) result[1];
            oidb_sso.OIDBSSOPkg oidb_sso_pkg = (oidb_sso.OIDBSSOPkg) result[0];
            int resultCode = oidb_sso_pkg.uint32_result.get();
            if (QLog.isColorLevel()) {
                QLog.d("TroopOrgCreateDiscussionActivity", 2, "orgObserver onReceive result = " + resultCode);
            }
            // Returning right after finish means no sub-orgs are queued and no member requests are
            // posted.
            if (resultCode == 1009 || resultCode == 1014) {
                activity.finish();
                return;
            }
            if (rspBody != null && rspBody.msg_department.has()) {
                DataModel.Department departmentInfo = rspBody.msg_department.get();
                // Only a department id of 0 triggers the update. A department with any other id is
                // left untouched here.
                if (departmentInfo.uint64_dep_id.get() == 0) {
                    // 需要切换线程, update org
                    ThreadManager.post(new DepartmentUpdateTask(this, rspBody), 10, null, true);
                }
            }
        }
        // 添加子组织到pending队列, 计算数量.
        if (activity.currentOrg != null) {
            List<TroopOrg> orgList = new ArrayList<TroopOrg>();
            TroopOrgUtils.collectSubOrgs(orgList, activity.currentOrg);
            for (TroopOrg troopOrg : orgList) {
                activity.pendingQueue.add(troopOrg);
            }
            // The counter takes the whole queue size after adding, so entries still pending count
            // too. For example, 2 left over plus 3 new sub-orgs sets it to 5.
            activity.counter.set(activity.pendingQueue.size());
            // 需要切换线程, 获取orgMember
            ThreadManager.post(new OrgMembersUpdateTask(this), 10, null, true);
            // 需要setAdapter
            if (activity.orgListAdapter == null) {
                // The adapter is created first because the refresh on the next line needs it to be
                // non-null.
                TroopOrgCreateDiscussionActivity.invokeSetupOrgListAdapter(activity);
            }
            activity.orgListAdapter.notifyDataSetChanged();
        } else {
            // The dialog is cancelled only while the activity is not finishing.
            if (activity.loadingDialog != null && !activity.isFinishing()) {
                activity.loadingDialog.cancel();
            }
        }
    }

}
