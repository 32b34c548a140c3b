/*
 * Handles the org-info reply. It decodes the body and the status result. Result 1009 or 1014 drops
 * the org state, while a department in the body is saved as the root or under the current org's
 * parent, and the tree view is then posted. Whenever a root is known, it then requests members for
 * every org collected under that root, reusing stored timestamps. The progress dialog is cancelled
 * on every path, and a failed request shows a toast.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.app.TroopManager;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.pb.oidb_0x494;
import com.tencent.mobileqq.troop.org.util.TroopOrgUtils;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

import mqq.observer.BusinessObserver;

import tencent.im.oidb.oidb_sso;

public class OrgInfoObserver implements BusinessObserver {
	public OrgInfoObserver(final TroopOrganizationListActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void onReceive(int type, boolean isSuccess, Bundle bundle) {
		oidb_0x494.RspBody rspBody = null;
		// result stays 0 unless the request succeeded, and it is only read inside that branch.
		int result = 0;
		
		if (isSuccess)
		{
			Object[] response = this.activity.orgProtocolManager.decodeResponse(bundle.getByteArray("data"));
			rspBody = (oidb_0x494.RspBody)response[1];
			// Element 0 is the OIDB SSO package, whose uint32_result carries the status code.
			result = ((oidb_sso.OIDBSSOPkg)response[0]).uint32_result.get();
			if (QLog.isColorLevel())
				QLog.d(TroopOrganizationListActivity.TAG, 2, "orgObserver onReceive result = " + result);
			// Result 1009 or 1014 is handled apart from the body. With no root loaded, bit 0x800
			// is cleared and saved, then the empty view is shown; otherwise the current org is
			// deleted.
			if ((result == 1009) || (result == 1014)) {
				
				if (this.activity.rootOrg == null) {
					
					if (this.activity.troopInfo != null) {
						// The mask is the int -2049, which keeps every bit set except 0x800 even
						// when widened to long, so only that bit is cleared.
						this.activity.troopInfo.troopPrivilegeFlag &= (0xFFFFFFFF ^ 0x800);
						((TroopManager)this.activity.appInterface.getManager(51)).saveTroopInfo(this.activity.troopInfo);
					}
					
					this.activity.showEmptyView();
				} else {
					this.activity.deleteCurrentOrg();
				}
			} else if ((rspBody != null) && (rspBody.msg_department.has())) {
				TroopOrg org;
				// A department id of 0 marks the reply as the root department, saved with no
				// parent.
				if (rspBody.msg_department.get().uint64_dep_id.get() == 0L)
				{
					org = this.activity.orgDataManager.saveDepartment(this.activity.troopUin, rspBody.msg_department.get(), null);
					
					// When this screen shows the root, the saved org becomes rootOrg. Otherwise
					// rootOrg is looked up by orgRoot.
					if (this.activity.isRootOrg)
						this.activity.rootOrg = org;
					else
						this.activity.rootOrg = this.activity.orgDataManager.getOrg(this.activity.orgRoot);
					
					// The update time and bit 0x800 are set only once a root is resolved, the bit only
					// when the troop's info is known.
					if (this.activity.rootOrg != null) {
						this.activity.orgDataManager.setUpdateTime(this.activity.troopUin, rspBody.uint64_update_time.get());
						
						if (this.activity.troopInfo != null) {
							this.activity.troopInfo.troopPrivilegeFlag |= 0x800L;
							((TroopManager)this.activity.appInterface.getManager(51)).saveTroopInfo(this.activity.troopInfo);
						}
					} else {
						QQToast.makeText(this.activity.getOutActivity(), "小组不存在!", 1).show(this.activity.getTitleBarHeight());
					}
					
				} else {
					
					// Any other department is saved under the parent of currentOrg. If that parent
					// is not cached, nothing is saved and no update time is set.
					org = this.activity.orgDataManager.getOrg(this.activity.currentOrg.mParentId);
					if ((org != null) && 
							(this.activity.orgDataManager.saveDepartment(this.activity.troopUin, rspBody.msg_department.get(), org) != null))
							
						this.activity.orgDataManager.setOrgUpdateTime(this.activity.troopUin, "" + rspBody.msg_department.get().uint64_dep_id.get(), rspBody.uint64_update_time.get());
				}
				
				if (this.activity.currentOrg != null)
					this.activity.setTitle(this.activity.currentOrg.mOrgName);
				// MSG_SHOW_ORG_TREE is sent for every department response, even if the save failed.
				this.activity.handler.sendEmptyMessage(TroopOrganizationListActivity.MSG_SHOW_ORG_TREE);
			}
			// This runs after either branch above whenever rootOrg is set.
			if (this.activity.rootOrg != null) {
				
				// request the members of every org below the root
				ArrayList orgs = new ArrayList();
				TroopOrgUtils.collectOrgs(orgs, this.activity.rootOrg);
				
				for (int j = 0; j < orgs.size(); j++) {
					
					TroopOrg org = (TroopOrg)orgs.get(j);
					// The id is parsed as a long, so a non-numeric mOrg_id throws
					// NumberFormatException.
					long orgId = Long.parseLong(org.mOrg_id);
					long stamp = this.activity.orgDataManager.getOrgMemberTimeStamp(this.activity.troopUin, orgId);
					// An org whose member list is empty sends stamp 0 in place of its stored
					// stamp. For example, a stored 1700 with no members becomes 0.
					if (org.mOrgMembers.size() == 0) {
						stamp = 0L;
					}
					// Replies go to the activity's orgSubListObserver.
					this.activity.orgProtocolManager.requestOrgMembers(Long.parseLong(this.activity.troopUin), orgId, stamp, this.activity.orgSubListObserver);
				}
			}
		} else {
			QQToast.makeText(this.activity.getOutActivity(), "请求组织列表失败，请稍后再试!", 0).show(this.activity.getTitleBarHeight());
		}
		// Cancelled on both the success and the failure path.
		this.activity.progressDialog.cancel();
	}
	
	final  TroopOrganizationListActivity activity;
}
