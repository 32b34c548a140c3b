/*
 * fetchOpenId turns the uins of a member list into one GetOpenidReq for a given app id. It sends
 * the request through ProtoServlet under the "CommCompSvr.get_openid" command without requiring
 * login. The reply goes to a GetOpenIdObserver that holds the callback. Problems found before
 * sending are reported to the callback right away with code 4, and no request is sent.
 */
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
  
  public static void fetchOpenId(QQAppInterface appInterface, Activity activity, long appId, List<OrgMember> members, GetOpenIdCallback callback)
  {
    if (QLog.isColorLevel()) {
      QLog.i("TroopOrgOpenApiLogic", 2, "fetchOpenId");
    }
    // A null or empty list gives code 4 "empty list" and no network call.
    if ((members == null) || (members.size() <= 0))
    {
      if (QLog.isColorLevel()) {
        QLog.w("TroopOrgOpenApiLogic", 2, "empty list");
      }
      callback.onResult(4, "empty list", null);
      return;
    }
    int count = members.size();
    GetOpenidProto.GetOpenidReq req = new GetOpenidProto.GetOpenidReq();
    req.appid.set(appId);
    for (int i = 0; i < count; i++)
    {
      GetOpenidProto.GetOpenidEntry entry = new GetOpenidProto.GetOpenidEntry();
      try
      {
        // Uins are parsed in base 10. One non-numeric uin, such as "12a", stops the whole request
        // with code 4, even if every other uin is valid.
        entry.id.set(Long.parseLong(members.get(i).memUin, 10));
      }
      catch (NumberFormatException e)
      {
        callback.onResult(4, "illegal uin", null);
        return;
      }
      entry.type.set(0);
      req.list.add(entry);
    }
    NewIntent intent = new NewIntent(activity.getApplicationContext(), ProtoServlet.class);
    intent.setWithouLogin(true);
    intent.putExtra("cmd", "CommCompSvr.get_openid");
    intent.putExtra("data", req.toByteArray());
    // The activity is held only weakly, so a pending request does not keep it reachable.
    intent.setObserver(new GetOpenIdObserver(new WeakReference(activity), callback));
    appInterface.startServlet(intent);
  }
  
  public static abstract interface GetOpenIdCallback
  {
    public abstract void onResult(int code, String message, String[] openIds);
  }
}
