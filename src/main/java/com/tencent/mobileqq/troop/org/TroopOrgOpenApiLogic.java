package com.tencent.mobileqq.troop.org;

import android.app.Activity;

import com.tencent.biz.ProtoServlet;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.protofile.getopenid.GetOpenidProto;
import com.tencent.qphone.base.util.QLog;

import java.lang.ref.WeakReference;
import java.util.List;

import mqq.app.NewIntent;

import unnamed.GetOpenIdObserver;

public class TroopOrgOpenApiLogic
{
  static final String TAG = "TroopOrgOpenApiLogic";
  
  /**
   * Sends one request entry per member through ProtoServlet, and the answer arrives through
   * GetOpenIdObserver. A null or empty list reports code 4 synchronously. The callback must not be
   * null.
   */
  public static void fetchOpenId(QQAppInterface paramQQAppInterface, Activity paramActivity, long paramLong, List<OrgMember> paramList, GetOpenIdCallback paramGetOpenIdCallback)
  {
    if (QLog.isColorLevel()) {
      QLog.i("TroopOrgOpenApiLogic", 2, "fetchOpenId");
    }
    if ((paramList == null) || (paramList.size() <= 0))
    {
      if (QLog.isColorLevel()) {
        QLog.w("TroopOrgOpenApiLogic", 2, "empty list");
      }
      paramGetOpenIdCallback.onResult(4, "empty list", null);
      return;
    }
    int j = paramList.size();
    GetOpenidProto.GetOpenidReq localGetOpenidReq = new GetOpenidProto.GetOpenidReq();
    localGetOpenidReq.appid.set(paramLong);
    for (int i = 0; i < j; i++)
    {
      GetOpenidProto.GetOpenidEntry localGetOpenidEntry = new GetOpenidProto.GetOpenidEntry();
      try
      {
        // memUin must parse as a decimal long. One bad uin aborts the whole request with code 4,
        // and nothing is sent.
        localGetOpenidEntry.id.set(Long.parseLong(((OrgMember)paramList.get(i)).memUin, 10));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        paramGetOpenIdCallback.onResult(4, "illegal uin", null);
        return;
      }
      localGetOpenidEntry.type.set(0);
      localGetOpenidReq.list.add(localGetOpenidEntry);
    }
    NewIntent localNewIntent = new NewIntent(paramActivity.getApplicationContext(), ProtoServlet.class);
    localNewIntent.setWithouLogin(true);
    localNewIntent.putExtra("cmd", "CommCompSvr.get_openid");
    localNewIntent.putExtra("data", localGetOpenidReq.toByteArray());
    // The activity is held weakly so the pending request does not keep it alive.
    WeakReference localWeakReference = new WeakReference(paramActivity);
    localNewIntent.setObserver(new GetOpenIdObserver(localWeakReference, paramGetOpenIdCallback));
    paramQQAppInterface.startServlet(localNewIntent);
  }
  
  public static abstract interface GetOpenIdCallback
  {
    public abstract void onResult(int paramInt, String paramString, String[] paramArrayOfString);
  }
}
