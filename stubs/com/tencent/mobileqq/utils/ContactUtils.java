package com.tencent.mobileqq.utils;

import android.text.TextUtils;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.data.TroopMemberInfo;

/** Stand-in for the host's contact name helper: names from the group data. */
public class ContactUtils {
  /** The member's nickname in the group, else the uin (never null). */
  public static String getTroopMemberName(QQAppInterface app, String troopUin, String memberUin) {
    TroopMemberInfo row = DBUtils.getInstance().getTroopMemberInfo(app, troopUin, memberUin);
    if (row != null && !TextUtils.isEmpty(row.friendnick)) {
      return row.friendnick;
    }
    return memberUin == null ? "" : memberUin;
  }

  /** The account's nickname, as found in the first group that has one, else the uin (never null). */
  public static String getAccountNickName(QQAppInterface app, String uin) {
    for (String troopUin : app.getHostData().groups.keySet()) {
      TroopMemberInfo row = DBUtils.getInstance().getTroopMemberInfo(app, troopUin, uin);
      if (row != null && !TextUtils.isEmpty(row.friendnick)) {
        return row.friendnick;
      }
    }
    return uin == null ? "" : uin;
  }
}
