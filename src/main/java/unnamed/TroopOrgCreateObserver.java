package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.pb.DataModel;
import com.tencent.mobileqq.troop.org.pb.oidb_0x494;
import com.tencent.mobileqq.troop.org.util.TroopOrgUtils;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Iterator;

import mqq.observer.BusinessObserver;

import tencent.im.oidb.oidb_sso;

/**
 * Receives the department (oidb_0x494) reply for the create-discussion screen, then queues a
 * member request for every org in the tree.
 */
public class TroopOrgCreateObserver
  implements BusinessObserver
{
  public TroopOrgCreateObserver(TroopOrgCreateDiscussionActivity paramTroopOrgCreateDiscussionActivity)
  {
    this.activity = paramTroopOrgCreateDiscussionActivity;
  }

  public void onReceive(int paramInt, boolean paramBoolean, Bundle paramBundle)
  {
    if (paramBoolean)
    {
      byte[] arrayOfByte = paramBundle.getByteArray("data");
      Object[] arrayOfObject = this.activity.protocolManager.decodeResponse(arrayOfByte);
      // decodeResponse returns the SSO package at index 0 and the body at index 1, and both are cast
      // without a type check.
      oidb_0x494.RspBody localRspBody = (oidb_0x494.RspBody)arrayOfObject[1];
      int i = ((oidb_sso.OIDBSSOPkg)arrayOfObject[0]).uint32_result.get();
      if (QLog.isColorLevel())
        QLog.d("TroopOrgCreateDiscussionActivity", 2, "orgObserver onReceive result = " + i);
      // Results 1009 and 1014 close the screen at once, so no member requests are sent.
      if ((i == 1009) || (i == 1014))
      {
        this.activity.finish();
        return;
      }
      // Only a department whose uint64_dep_id is 0 is rebuilt, and the rebuild runs off the main
      // thread.
      if ((localRspBody != null) && (localRspBody.msg_department.has()) && (((DataModel.Department)localRspBody.msg_department.get()).uint64_dep_id.get() == 0L))
        ThreadManager.post(new DepartmentUpdateTask(this, localRspBody), 10, null, true);
    }
    // This runs even when paramBoolean is false, as long as a tree is already loaded.
    if (this.activity.troopOrg != null)
    {
      ArrayList localArrayList = new ArrayList();
      TroopOrgUtils.collectOrgs(localArrayList, this.activity.troopOrg);
      Iterator localIterator = localArrayList.iterator();
      while (localIterator.hasNext())
      {
        TroopOrg localTroopOrg = (TroopOrg)localIterator.next();
        this.activity.pendingOrgs.add(localTroopOrg);
      }
      // counter starts at the number of queued orgs. MemberLevelObserver keeps the progress dialog
      // open until counter is 0 or below.
      this.activity.counter.set(this.activity.pendingOrgs.size());
      ThreadManager.post(new OrgMemberUploadTask(this), 10, null, true);
      if (this.activity.orgListAdapter == null)
        this.activity.setupOrgList();
      this.activity.orgListAdapter.notifyDataSetChanged();
      return;
    }
    // With no tree, the only work left is closing the progress dialog, which is skipped if the
    // activity is finishing.
    if ((this.activity.progressDialog == null) || (this.activity.isFinishing()))
      return;
    this.activity.progressDialog.cancel();
  }

  final TroopOrgCreateDiscussionActivity activity;
}
