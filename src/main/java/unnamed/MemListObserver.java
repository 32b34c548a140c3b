/*
 * Handles the reply to a member-list read. It shows a refresh-success toast once when
 * isDataLoadedFlag is set, saves every list entry that carries members, and notifies the list
 * adapter if any entry was saved. A failed request does nothing.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;
import com.tencent.mobileqq.widget.QQToast;

import java.util.Iterator;
import java.util.List;

import mqq.observer.BusinessObserver;

public class MemListObserver implements BusinessObserver {
	
	public MemListObserver(final TroopOrganizationListActivity activity) {
		super();
		this.activity = activity;
	}

	public void onReceive(int type, boolean isSuccess, Bundle bundle) {
		
		boolean needFreshList = false;
		if (isSuccess) {
			
			Object[] response = this.activity.orgProtocolManager.decodeResponse(bundle.getByteArray("data"));
			oidb_0x497.RspBody rspBody = (oidb_0x497.RspBody)response[1];
			if (rspBody != null) {
				
				if (this.activity.isDataLoadedFlag) {
					
					// The flag is cleared before the toast, so later replies do not show it again.
					this.activity.isDataLoadedFlag = false;
					QQToast.makeText(this.activity.getOutActivity(), "刷新成功", 1).show(this.activity.getTitleBarHeight());
				}
				
				List list = rspBody.rpt_rsp_read_memlist.get();
				Iterator it = list.iterator();
				
				while(it.hasNext()) {
					
					oidb_0x497.ReadMemlistRsp memListRsp = (oidb_0x497.ReadMemlistRsp)it.next();
					if (memListRsp.msg_members.has()) {
						
						// The whole reply entry is passed, not only its member field.
						this.activity.orgDataManager.saveMemberList(this.activity.troopUin, memListRsp);
						needFreshList = true;
					}
				}
				// Entries without members leave needFreshList false, so a reply made only of them
				// does not refresh the list.
				if ((this.activity.orgListAdapter != null) && (list.size() != 0) && (needFreshList))
					this.activity.orgListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	final  TroopOrganizationListActivity activity;
}
