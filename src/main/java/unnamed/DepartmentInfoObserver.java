package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;
import com.tencent.mobileqq.troop.org.pb.DataModel;
import com.tencent.mobileqq.troop.org.pb.oidb_0x494;
import com.tencent.qphone.base.util.QLog;

import mqq.observer.BusinessObserver;

/**
 * Handles the department reply for the picker. It stores the update time, rebuilds the tree and
 * asks the handler to show it.
 */
public class DepartmentInfoObserver
  implements BusinessObserver
{
  public DepartmentInfoObserver(TroopOrgSelectDepartmentActivity paramTroopOrgSelectDepartmentActivity)
  {
    this.activity = paramTroopOrgSelectDepartmentActivity;
  }

  public void onReceive(int paramInt, boolean paramBoolean, Bundle paramBundle)
  {
    StringBuilder localStringBuilder = new StringBuilder("oidb_0x494 onReceive: isSuccess:").append(paramBoolean);
    boolean bool = false;
    if (paramBoolean)
    {
      byte[] arrayOfByte = paramBundle.getByteArray("data");
      oidb_0x494.RspBody localRspBody = (oidb_0x494.RspBody)this.activity.protocolManager.decodeResponse(arrayOfByte)[1];
      if ((localRspBody != null) && (localRspBody.has()))
      {
        // The update time is saved even when the body carries no department.
        this.activity.dataManager.setUpdateTime(this.activity.troopUin, localRspBody.uint64_update_time.get());
        if (localRspBody.msg_department.has())
        {
          this.activity.troopOrg = this.activity.dataManager.saveDepartment(this.activity.troopUin, (DataModel.Department)localRspBody.msg_department.get(), null);
          this.activity.handler.sendEmptyMessage(1);
          bool = true;
        }
      }
      localStringBuilder.append("hasDep:").append(bool);
    }
    if (QLog.isColorLevel())
      QLog.d(TroopOrgSelectDepartmentActivity.TAG + ".trooptag_troop_org", 2, localStringBuilder.toString());
    // Message 2 is sent only if no department arrived now and no cached tree was loaded earlier.
    // With a cached tree, a failed request leaves the cache on screen.
    if ((!bool) && (this.activity.troopOrg == null))
      this.activity.handler.sendEmptyMessage(2);
  }

  final TroopOrgSelectDepartmentActivity activity;
}
