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
 * Handles the reply for adding the member to departments. members is the selection that becomes
 * originalDepIds on success.
 */
public class AddMemberToDepObserver
  implements BusinessObserver
{
  public AddMemberToDepObserver(TroopOrgSelectDepartmentActivity paramTroopOrgSelectDepartmentActivity, ArrayList paramArrayList)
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
      // A null SSO package counts as success. Any nonzero result sends message 3 with error text
      // and leaves addFinished false, so message 4 never completes the save.
      if ((localOIDBSSOPkg != null) && (localOIDBSSOPkg.uint32_result.get() != 0))
      {
        Message localMessage = this.activity.handler.obtainMessage(3);
        String str = this.activity.getString(2131561945);
        // Result 1022 replaces the generic error with its own fixed text.
        if (localOIDBSSOPkg.uint32_result.get() == 1022)
          str = "职务包含敏感词汇，请修改";
        localMessage.obj = str;
        this.activity.handler.sendMessage(localMessage);
        if (QLog.isColorLevel())
          QLog.d(TroopOrgSelectDepartmentActivity.TAG, 2, "选择部门失败, ssoPkg.uint32_result.get():" + localOIDBSSOPkg.uint32_result.get());
      }
      else
      {
        if ((localRspBody != null) && (localRspBody.rsp_add_mem_multi_dep.has()))
        {
          // Only the department ids returned by the server are updated locally, each with a
          // one-element list holding memUin.
          List localList2 = ((oidb_0x4c4.AddMemToMultiDepRsp)localRspBody.rsp_add_mem_multi_dep.get()).rpt_uint64_dep_id.get();
          ArrayList localArrayList = new ArrayList();
          // memUin must be numeric, or Long.parseLong throws.
          localArrayList.add(Long.valueOf(Long.parseLong(this.activity.memUin)));
          Iterator localIterator = localList2.iterator();
          while (localIterator.hasNext())
          {
            long l = ((Long)localIterator.next()).longValue();
            this.activity.dataManager.addMembersToDepartment(this.activity.troopUin, "" + l, localArrayList);
          }
        }
        // This is set before message 4 is sent, so the handler can see both flags.
        this.activity.addFinished = true;
        this.activity.originalDepIds = this.members;
        this.activity.handler.obtainMessage(4).sendToTarget();
      }
      return;
    }
    // A transport failure shows the generic error and leaves addFinished false.
    Message localMessage = this.activity.handler.obtainMessage(3);
    localMessage.obj = this.activity.getString(2131561945);
    this.activity.handler.sendMessage(localMessage);
  }

  final TroopOrgSelectDepartmentActivity activity;
  final ArrayList members;
}
