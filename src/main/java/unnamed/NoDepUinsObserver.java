/*
 * Handles the reply that lists uins with no department. Each uin is resolved to an OrgMember,
 * either from the cache or newly built, then saved and gathered into a list. That list replaces
 * the activity's orgMembers and is stored as the troop's ungrouped members. The adapter and the
 * search logic get the list only when the user is an admin or the owner.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mqq.observer.BusinessObserver;

public class NoDepUinsObserver implements BusinessObserver {

	public NoDepUinsObserver(TroopOrganizationListActivity activity) {
		super();
		this.activity = activity;
	}

	public void onReceive(int type, boolean isSuccess, Bundle bundle) {
		
		if (isSuccess) {
			
			Object[] response = this.activity.orgProtocolManager.decodeResponse(bundle.getByteArray("data"));
			oidb_0x497.RspBody rspBody = (oidb_0x497.RspBody)response[1];
			
			if (rspBody != null) {
				
				List list = rspBody.rpt_rsp_uins_no_dep.get();
				// A new list is built for each reply, so earlier ungrouped members are replaced,
				// not merged.
				List inOrgMembers = new ArrayList();
				
				Iterator iterator = list.iterator();
				
				while (iterator.hasNext()) {
					
					// Each element is a boxed Long, turned into a string key such as "12345" for
					// the cache lookup.
					long memUin = ((Long)iterator.next()).longValue();
					OrgMember member = this.activity.orgDataManager.getMember(this.activity.troopUin, "" + memUin);
					
					// A uin not in the cache gets a fresh OrgMember built from basic info. Cached
					// and new members both go through saveMember.
					if (member == null) {
						member = new OrgMember();
						member.constructBasicInfo(this.activity.appInterface, this.activity.troopUin, "" + memUin);
					}
					this.activity.orgDataManager.saveMember(member);
					inOrgMembers.add(member);
				}
				
				// Only the adapter and search updates depend on admin or owner rights. The
				// assignment and save below run for every user.
				if ((this.activity.orgListAdapter != null) && ((this.activity.isAdmin) || (this.activity.isOwner)))
					this.activity.orgListAdapter.setUngroupedMembers(inOrgMembers);
				
				// orgMembers is assigned before it is saved and handed to the search logic,
				// because both read it from the activity.
				this.activity.orgMembers = inOrgMembers;
				this.activity.orgDataManager.saveUngroupedMembers(this.activity.troopUin, this.activity.orgMembers);
				
				if ((this.activity.searchLogic != null) && ((this.activity.isAdmin) || (this.activity.isOwner)))
					this.activity.searchLogic.setCandidates(this.activity.orgMembers);
				
				if (QLog.isColorLevel())
					QLog.d("TroopOrganizationListActivity", 2, "no inOrg size = " + inOrgMembers.size());
			}
		}
	}
	
	final  TroopOrganizationListActivity activity;
}
