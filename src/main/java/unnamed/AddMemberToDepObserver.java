package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;
import com.tencent.mobileqq.troop.org.pb.oidb_0x4c4;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mqq.observer.BusinessObserver;

import tencent.im.oidb.oidb_sso;

/**
 * Handles the reply for adding the member to departments. selectedDepIds is the selection that
 * becomes originalDepIds on success.
 */
public class AddMemberToDepObserver
  implements BusinessObserver
{
  public AddMemberToDepObserver(TroopOrgSelectDepartmentActivity activity, ArrayList selectedDepIds)
  {
    this.activity = activity;
    this.selectedDepIds = selectedDepIds;
  }

  public void onReceive(int type, boolean isSuccess, Bundle bundle)
  {
    if (isSuccess)
    {
      Object[] response = this.activity.protocolManager.decodeResponse(bundle.getByteArray("data"));
      oidb_0x4c4.RspBody rspBody = (oidb_0x4c4.RspBody)response[1];
      oidb_sso.OIDBSSOPkg ssoPkg = (oidb_sso.OIDBSSOPkg)response[0];
      // A null SSO package counts as success. Any nonzero result sends MSG_UPDATE_FAILED with
      // error text and leaves addFinished false, so MSG_UPDATE_FINISHED never completes the save.
      if ((ssoPkg != null) && (ssoPkg.uint32_result.get() != 0))
      {
        Message message = this.activity.handler.obtainMessage(TroopOrgSelectDepartmentActivity.MSG_UPDATE_FAILED);
        String errorText = this.activity.getString(2131561945);
        // Result 1022 replaces the generic error with its own fixed text.
        if (ssoPkg.uint32_result.get() == 1022)
          errorText = "职务包含敏感词汇，请修改";
        message.obj = errorText;
        this.activity.handler.sendMessage(message);
        if (QLog.isColorLevel())
          QLog.d(TroopOrgSelectDepartmentActivity.TAG, 2, "选择部门失败, ssoPkg.uint32_result.get():" + ssoPkg.uint32_result.get());
      }
      else
      {
        if ((rspBody != null) && (rspBody.rsp_add_mem_multi_dep.has()))
        {
          // Only the department ids returned by the server are updated locally, each with a
          // one-element list holding memUin.
          List depIds = rspBody.rsp_add_mem_multi_dep.get().rpt_uint64_dep_id.get();
          ArrayList memberUins = new ArrayList();
          // memUin must be numeric, or Long.parseLong throws.
          memberUins.add(Long.valueOf(Long.parseLong(this.activity.memUin)));
          Iterator iterator = depIds.iterator();
          while (iterator.hasNext())
          {
            long depId = ((Long)iterator.next()).longValue();
            this.activity.dataManager.addMembersToDepartment(this.activity.troopUin, "" + depId, memberUins);
          }
        }
        // This is set before MSG_UPDATE_FINISHED is sent, so the handler can see both flags.
        this.activity.addFinished = true;
        this.activity.originalDepIds = this.selectedDepIds;
        this.activity.handler.obtainMessage(TroopOrgSelectDepartmentActivity.MSG_UPDATE_FINISHED).sendToTarget();
      }
      return;
    }
    // A transport failure shows the generic error and leaves addFinished false.
    Message message = this.activity.handler.obtainMessage(TroopOrgSelectDepartmentActivity.MSG_UPDATE_FAILED);
    message.obj = this.activity.getString(2131561945);
    this.activity.handler.sendMessage(message);
  }

  final TroopOrgSelectDepartmentActivity activity;
  final ArrayList selectedDepIds;
}
