/*
 * Handles the org-tree reply for the create-discussion screen and starts loading members. A
 * successful reply with result 1009 or 1014 closes the screen. A reply whose department id is 0 is
 * saved by a posted DepartmentUpdateTask. When a tree is loaded, its orgs are queued, the counter
 * is set to the queue size, an OrgMemberUploadTask drains the queue, and the org list is created
 * or refreshed. Without a tree the progress dialog is cancelled.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.pb.oidb_0x494;
import com.tencent.mobileqq.troop.org.util.TroopOrgUtils;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Iterator;

import mqq.observer.BusinessObserver;

import tencent.im.oidb.oidb_sso;

public class TroopOrgCreateObserver
  implements BusinessObserver
{
  public TroopOrgCreateObserver(TroopOrgCreateDiscussionActivity paramTroopOrgCreateDiscussionActivity)
  {
    this.activity = paramTroopOrgCreateDiscussionActivity;
  }

  public void onReceive(int type, boolean isSuccess, Bundle bundle)
  {
    if (isSuccess)
    {
      Object[] response = this.activity.protocolManager.decodeResponse(bundle.getByteArray("data"));
      // decodeResponse returns the SSO package at index 0 and the body at index 1, and both are cast
      // without a type check.
      oidb_0x494.RspBody rspBody = (oidb_0x494.RspBody)response[1];
      int result = ((oidb_sso.OIDBSSOPkg)response[0]).uint32_result.get();
      if (QLog.isColorLevel())
        QLog.d(TroopOrgCreateDiscussionActivity.TAG, 2, "orgObserver onReceive result = " + result);
      // These two result codes end the screen before any tree work, including the member queue
      // below.
      if ((result == 1009) || (result == 1014))
      {
        this.activity.finish();
        return;
      }
      // Only a department with id 0 is saved; any other id leaves the stored tree as it is.
      if ((rspBody != null) && (rspBody.msg_department.has()) && (rspBody.msg_department.get().uint64_dep_id.get() == 0L))
        ThreadManager.post(new DepartmentUpdateTask(this, rspBody), 10, null, true);
    }
    // This runs even when isSuccess is false, as long as a tree is already loaded.
    if (this.activity.troopOrg != null)
    {
      ArrayList orgs = new ArrayList();
      TroopOrgUtils.collectOrgs(orgs, this.activity.troopOrg);
      Iterator iterator = orgs.iterator();
      while (iterator.hasNext())
      {
        TroopOrg org = (TroopOrg)iterator.next();
        this.activity.pendingOrgs.add(org);
      }
      // The counter is set before the drain task is posted. With 5 queued orgs it starts at 5, and
      // MemberLevelObserver keeps the progress dialog open until it falls to zero.
      this.activity.counter.set(this.activity.pendingOrgs.size());
      ThreadManager.post(new OrgMemberUploadTask(this), 10, null, true);
      // The adapter is created for the first tree and only refreshed after that.
      if (this.activity.orgListAdapter == null)
        this.activity.setupOrgList();
      this.activity.orgListAdapter.notifyDataSetChanged();
      return;
    }
    // With no tree, the dialog is cancelled unless it is missing or the screen is finishing.
    if ((this.activity.progressDialog == null) || (this.activity.isFinishing()))
      return;
    this.activity.progressDialog.cancel();
  }

  final TroopOrgCreateDiscussionActivity activity;
}
