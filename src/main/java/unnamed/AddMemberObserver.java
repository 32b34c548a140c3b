package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;
import com.tencent.mobileqq.troop.org.pb.oidb_0x4c4;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Iterator;

import mqq.observer.BusinessObserver;

import tencent.im.oidb.oidb_sso;

/**
 * Handles the reply for the removal half of a save. On success it drops the member locally from
 * every id in removeDepIds and sets removeFinished.
 */
public class AddMemberObserver
  implements BusinessObserver
{
  public AddMemberObserver(TroopOrgSelectDepartmentActivity paramTroopOrgSelectDepartmentActivity, ArrayList paramArrayList)
  {
    this.activity = paramTroopOrgSelectDepartmentActivity;
    this.members = paramArrayList;
  }

  public void onReceive(int paramInt, boolean paramBoolean, Bundle paramBundle)
  {
    if (paramBoolean)
    {
      byte[] arrayOfByte = paramBundle.getByteArray("data");
      Object[] arrayOfObject = this.activity.protocolManager.decodeResponse(arrayOfByte);
      oidb_0x4c4.RspBody localRspBody = (oidb_0x4c4.RspBody)arrayOfObject[1];
      oidb_sso.OIDBSSOPkg localOIDBSSOPkg = (oidb_sso.OIDBSSOPkg)arrayOfObject[0];
      // A null SSO package counts as success. Any nonzero result shows the generic error and
      // leaves removeFinished false, so the save never completes.
      if ((localOIDBSSOPkg != null) && (localOIDBSSOPkg.uint32_result.get() != 0))
      {
        Message localMessage = this.activity.handler.obtainMessage(3);
        localMessage.obj = this.activity.getString(2131561945);
        this.activity.handler.sendMessage(localMessage);
        if (QLog.isColorLevel())
          QLog.d(TroopOrgSelectDepartmentActivity.TAG, 2, "选择部门失败, ssoPkg.uint32_result.get():" + localOIDBSSOPkg.uint32_result.get());
      }
      else
      {
        // Local removal uses the ids held on the activity, not ids from the reply. A null body
        // skips the removal but still marks this half done.
        if (localRspBody != null)
        {
          Iterator localIterator = this.activity.removeDepIds.iterator();
          while (localIterator.hasNext())
          {
            String str = (String)localIterator.next();
            this.activity.dataManager.removeMemberFromDepartment(this.activity.troopUin, this.activity.memUin, str);
          }
        }
        this.activity.removeFinished = true;
        // Both observers overwrite originalDepIds with their own list, so the later reply wins.
        this.activity.originalDepIds = this.members;
        this.activity.handler.obtainMessage(4).sendToTarget();
      }
      return;
    }
    // A transport failure shows the generic error and leaves removeFinished false.
    Message localMessage = this.activity.handler.obtainMessage(3);
    localMessage.obj = this.activity.getString(2131561945);
    this.activity.handler.sendMessage(localMessage);
  }

  final TroopOrgSelectDepartmentActivity activity;
  final ArrayList members;
}
