/*
 * Handles the reply to a member-data read. It decodes the payload, saves each returned member's
 * data with its update time, and rebuilds the activity's myOrg when an entry belongs to the
 * current user. It refreshes the list adapter once after the loop if anything was saved. All state
 * is shared through the TroopOrganizationListActivity passed in. A failed request only logs at
 * color level.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.pb.DataModel;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

import mqq.observer.BusinessObserver;

public class MemDataObserver implements BusinessObserver {

	public MemDataObserver(TroopOrganizationListActivity activity) {
		super();
		this.activity = activity;
	}

	public void onReceive(int type, boolean isSuccess, Bundle bundle) {
		
		if (isSuccess) {
			
			Object[] response = this.activity.orgProtocolManager.decodeResponse(bundle.getByteArray("data"));
			// Element 1 of the decoded array is the body. A null body ends handling without a log.
			oidb_0x497.RspBody rspBody = (oidb_0x497.RspBody) response[1];
			
			if (rspBody != null) {
				
				List<oidb_0x497.ReadMemdataRsp> memDataList = rspBody.rpt_rsp_read_memdata.get();
				// The flag is set only by entries that carry member data, so a reply whose entries
				// all lack it causes no refresh.
				boolean needFreshList = false;
				
				for (oidb_0x497.ReadMemdataRsp memDataRsp : memDataList) {
					
					if (memDataRsp.msg_member_data.has()) {
						
						DataModel.MemberData memberData = memDataRsp.msg_member_data.get();
						
						long memberUin = memDataRsp.uint64_uin.get();
						
						// The uin is turned into a string key by concatenation, so 12345 becomes
						// "12345".
						this.activity.orgDataManager.saveMemberData(this.activity.troopUin, "" + memberUin, memberData, 
								memDataRsp.uint64_update_time.get());
						if ( ("" + memberUin).equals(this.activity.appInterface.getCurrentUin())) {
							
							// myOrg is built from the record just saved and read back through
							// getMember, so the save above must come first.
							this.activity.myOrg = TroopOrg.createMyOrg(this.activity.orgDataManager.getMember(this.activity.troopUin,
									this.activity.appInterface.getCurrentUin()));
							
							// Only a myOrg with sub-orgs sends MSG_SHOW_MY_ORG and hides the edit button.
							if ((this.activity.myOrg != null) && (this.activity.myOrg.mSubOrgList.size() > 0)) {
								
								this.activity.handler.sendEmptyMessage(TroopOrganizationListActivity.MSG_SHOW_MY_ORG);
								this.activity.editDataButton.setVisibility(View.GONE);
							}
						}
						needFreshList = true;
					} else if (QLog.isColorLevel()) {
						QLog.d("TroopOrganizationListActivity", 2, "getMemData onReceive no data");
					}
				}
				// The adapter is notified once after the loop, not once per entry.
				if ((this.activity.orgListAdapter != null) && (memDataList.size() != 0) && (needFreshList)) {
					
					this.activity.orgListAdapter.notifyDataSetChanged();
				}
			}
		} else if (QLog.isColorLevel()) {
			QLog.d("TroopOrganizationListActivity", 2, "getMemData failed!");
		}
	}
	
	final  TroopOrganizationListActivity activity;
}
