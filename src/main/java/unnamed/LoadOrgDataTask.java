/*
 * Loads organization data for a troop from local storage and starts network requests, writing the
 * results into the activity's fields and signalling its UI handler with message codes. It first
 * posts 1007 and requests menus, then branches on mIsRootOrg. The root branch reads the cached
 * root org, the cached members and the user's own member record, then requests sub-orgs and
 * members. The other branch loads the org by mOrgRootId, saves it back and requests sub-orgs.
 * Admins and owners also get a detail request, and network results come back through the observers
 * the activity holds.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

public class LoadOrgDataTask implements Runnable {

	final TroopOrganizationListActivity activity;

	public LoadOrgDataTask(TroopOrganizationListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		PreciseLogCat_raven.getInstance()
				.log(this,
				"+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNX4qYHk0M3iOeusTFV1y07yqWLkE5KjmX5217YZyuIcHB8h+ULwpRfNAZHCZIjz8EX");
		this.activity.mUiHandler
				.sendEmptyMessage(1007);
		this.activity.mOrgProtocolManager.requestMenus(
				TroopOrganizationListActivity.getMenuIcons(this.activity),
				this.activity, activity.mTroopUin, this.activity.mTroopInfo);
		if (this.activity.mIsRootOrg) {
			this.activity.mRootOrg = this.activity.mOrgDataManager
					.getRootOrgByTroop(this.activity.mTroopUin);

			// mRootOrg and mCurOrg end up referencing the same object, so the current org starts
			// at the root.
			this.activity.mCurOrg = this.activity.mRootOrg;

			List matchedFriends = this.activity.mOrgDataManager
					.getCachedMembers(this.activity.mTroopUin);
			// A null cache result keeps whatever mSelectedMembers already held instead of clearing
			// it.
			if (matchedFriends != null) {
				this.activity.mSelectedMembers = matchedFriends;
			}
			// Message 1001 goes out only when a root org was found locally. Otherwise the miss is
			// only logged, and the sub-org request below is still made.
			if (this.activity.mRootOrg != null) {
				this.activity.mUiHandler
						.sendEmptyMessage(1001);
			} else if (QLog.isColorLevel()) {
				QLog.d(
						"TroopOrganizationListActivity",
						2,
						"root from db or cache is null!");
			}

			// The stored last-update time for this troop is sent along with the sub-org request.
			long timeStamp = this.activity.mOrgDataManager
					.getLastUpdateTime(this.activity.mTroopUin);

			this.activity.mOrgProtocolManager.requestSubOrgs(
					this.activity.mTroopUin, timeStamp,
					this.activity.mOrgObserver);

			OrgMember me;

			// mCurOrg equals mRootOrg here, so when no root org is cached, me stays null and no
			// own-org lookup happens.
			if (this.activity.mCurOrg != null) {
				me = this.activity.mOrgDataManager.getMember(
						this.activity.mTroopUin,
						TroopOrganizationListActivity.getSelfInfo(this.activity).getCurrentUin());

				this.activity.mMyOrg = TroopOrg.createMyOrg(me);
				// createMyOrg can return null, and message 1003 is sent only for a non-null
				// result.
				if (this.activity.mMyOrg != null) {
					this.activity.mUiHandler
							.sendEmptyMessage(1003);
				} else if (QLog.isColorLevel()) {
					QLog.d(
							"TroopOrganizationListActivity",
							2,
							"myOrg from db null");
				}

			} else {
				me = null;
			}

			// Either parseLong throws NumberFormatException if the current uin or mTroopUin is not
			// a decimal number, which ends run before requestMembers and the detail request.
			long hostUin = Long.parseLong(TroopOrganizationListActivity.getCurrentUinInfo(this.activity).getCurrentUin());
			long memUin = Long.parseLong(this.activity.mTroopUin);
			// When the user's own record is missing, 0 is sent as the member timestamp.
			long memStamp = me == null ? 0L : me.timeStamp;

			this.activity.mOrgProtocolManager.requestMembers(memUin, hostUin,
					memStamp, this.activity.mMemberListObserver);
		} else {
			this.activity.mRootOrg = this.activity.mOrgDataManager
					.getOrg(this.activity.mOrgRootId);

			if (this.activity.mRootOrg != null) {
				// The org read by id is saved straight back before 1001 is sent, and only when it
				// is non-null.
				this.activity.mOrgDataManager.saveOrg(this.activity.mRootOrg);
				this.activity.mUiHandler.sendEmptyMessage(1001);
			}

			long timeStamp = this.activity.mOrgDataManager
					.getLastUpdateTime(this.activity.mTroopUin);

			this.activity.mOrgProtocolManager.requestSubOrgs(
					this.activity.mTroopUin, timeStamp,
					this.activity.mOrgObserver);
		}

		// This runs after either branch, so for admins and owners it is the last request made.
		if ((this.activity.mIsAdmin) || (this.activity.mIsOwner)) {
			this.activity.mOrgProtocolManager.requestDetail(
					this.activity.mTroopUin, this.activity.mOrgDetailObserver);
		}
	}
}
