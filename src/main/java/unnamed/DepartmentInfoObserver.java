/*
 * Handles the reply to the department-tree request for the select-department screen. A decoded
 * reply with a body stores the update time. If the body also carries a department, that tree is
 * saved, becomes the activity's troopOrg, and the handler is asked to refresh the list. A log line
 * records whether the request succeeded and whether a department came back.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;
import com.tencent.mobileqq.troop.org.pb.oidb_0x494;
import com.tencent.qphone.base.util.QLog;

import mqq.observer.BusinessObserver;

public class DepartmentInfoObserver
  implements BusinessObserver
{
  public DepartmentInfoObserver(TroopOrgSelectDepartmentActivity paramTroopOrgSelectDepartmentActivity)
  {
    this.activity = paramTroopOrgSelectDepartmentActivity;
  }

  public void onReceive(int type, boolean isSuccess, Bundle bundle)
  {
    StringBuilder builder = new StringBuilder("oidb_0x494 onReceive: isSuccess:").append(isSuccess);
    boolean hasDep = false;
    if (isSuccess)
    {
      // Only the body at index 1 of the decoded response is read; the result code at index 0 is
      // not checked here.
      oidb_0x494.RspBody rspBody = (oidb_0x494.RspBody)this.activity.protocolManager.decodeResponse(bundle.getByteArray("data"))[1];
      if ((rspBody != null) && (rspBody.has()))
      {
        // The update time is stored whenever a body is present, even if the body carries no
        // department.
        this.activity.dataManager.setUpdateTime(this.activity.troopUin, rspBody.uint64_update_time.get());
        if (rspBody.msg_department.has())
        {
          // The tree returned by saveDepartment replaces any cached tree before the refresh
          // message is sent, so the handler builds its rows from the new tree.
          this.activity.troopOrg = this.activity.dataManager.saveDepartment(this.activity.troopUin, rspBody.msg_department.get(), null);
          this.activity.handler.sendEmptyMessage(TroopOrgSelectDepartmentActivity.MSG_REFRESH_LIST);
          hasDep = true;
        }
      }
      builder.append("hasDep:").append(hasDep);
    }
    if (QLog.isColorLevel())
      QLog.d(TroopOrgSelectDepartmentActivity.TAG + ".trooptag_troop_org", 2, builder.toString());
    // MSG_LOAD_FAILED is sent only if no department arrived now and no cached tree was loaded earlier.
    // With a cached tree, a failed request leaves the cache on screen.
    if ((!hasDep) && (this.activity.troopOrg == null))
      this.activity.handler.sendEmptyMessage(TroopOrgSelectDepartmentActivity.MSG_LOAD_FAILED);
  }

  final TroopOrgSelectDepartmentActivity activity;
}
