/*
 * Reply handler for the removal request of a department-selection save. It decodes the reply
 * through the activity's protocol manager and reports to the activity's handler with
 * MSG_UPDATE_FAILED (carrying an error string) or MSG_UPDATE_FINISHED. It reads and writes the
 * activity's fields directly: removeDepIds, dataManager, troopUin, memUin, removeFinished and
 * originalDepIds.
 */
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
public class RemoveMemberFromDepObserver
  implements BusinessObserver
{
  /**
   * selectedDepIds is kept untouched until a successful reply, then becomes the activity's
   * originalDepIds.
   */
  public RemoveMemberFromDepObserver(TroopOrgSelectDepartmentActivity activity, ArrayList selectedDepIds)
  {
    this.activity = activity;
    this.selectedDepIds = selectedDepIds;
  }

  public void onReceive(int type, boolean isSuccess, Bundle bundle)
  {
    if (isSuccess)
    {
      // Bytes that fail to parse come back as a package with RESULT_BAD_REPLY (-1). That takes the
      // error branch below, like any nonzero server result.
      Object[] response = this.activity.protocolManager.decodeResponse(bundle.getByteArray("data"));
      // The body class follows the reply's own command. A 0x4c4 reply gives oidb_0x4c4.RspBody,
      // and a body that fails to parse gives null.
      oidb_0x4c4.RspBody rspBody = (oidb_0x4c4.RspBody)response[1];
      oidb_sso.OIDBSSOPkg ssoPkg = (oidb_sso.OIDBSSOPkg)response[0];
      // A null SSO package counts as success. Any nonzero result shows the generic error and
      // leaves removeFinished false, so the save never completes.
      if ((ssoPkg != null) && (ssoPkg.uint32_result.get() != 0))
      {
        // The failure message carries its display text in obj, read from a string resource.
        Message localMessage = this.activity.handler.obtainMessage(TroopOrgSelectDepartmentActivity.MSG_UPDATE_FAILED);
        localMessage.obj = this.activity.getString(2131561945);
        this.activity.handler.sendMessage(localMessage);
        if (QLog.isColorLevel())
          QLog.d(TroopOrgSelectDepartmentActivity.TAG, 2, "选择部门失败, ssoPkg.uint32_result.get():" + ssoPkg.uint32_result.get());
      }
      else
      {
        // Local removal uses the ids held on the activity, not ids from the reply. A null body
        // skips the removal but still marks this half done.
        if (rspBody != null)
        {
          Iterator iterator = this.activity.removeDepIds.iterator();
          while (iterator.hasNext())
          {
            String depId = (String)iterator.next();
            // The ids removed are the activity's removeDepIds, one dataManager call per id in list
            // order.
            this.activity.dataManager.removeMemberFromDepartment(this.activity.troopUin, this.activity.memUin, depId);
          }
        }
        this.activity.removeFinished = true;
        // Both observers overwrite originalDepIds with their own list, so the later reply wins.
        this.activity.originalDepIds = this.selectedDepIds;
        this.activity.handler.obtainMessage(TroopOrgSelectDepartmentActivity.MSG_UPDATE_FINISHED).sendToTarget();
      }
      // This return keeps the transport-failure message below from also being sent after a handled
      // reply.
      return;
    }
    // A transport failure shows the generic error and leaves removeFinished false.
    Message localMessage = this.activity.handler.obtainMessage(TroopOrgSelectDepartmentActivity.MSG_UPDATE_FAILED);
    localMessage.obj = this.activity.getString(2131561945);
    this.activity.handler.sendMessage(localMessage);
  }

  /**
   * The activity owns all shared save state; this observer only holds a reference to it.
   */
  final TroopOrgSelectDepartmentActivity activity;
  final ArrayList selectedDepIds;
}
