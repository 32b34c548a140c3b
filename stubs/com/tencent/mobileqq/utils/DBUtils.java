package com.tencent.mobileqq.utils;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.data.TroopMemberInfo;

/** Stand-in for the host's database helper: member rows from the group data. */
public class DBUtils {
  private static final DBUtils INSTANCE = new DBUtils();

  public static DBUtils getInstance() {
    return INSTANCE;
  }

  /** The member's row in the group, or null when the uin is not a member. */
  public TroopMemberInfo getTroopMemberInfo(QQAppInterface app, String troopUin, String memberUin) {
    for (TroopMemberInfo row : app.troopMemberRows(troopUin)) {
      if (row.memberuin.equals(memberUin)) {
        return row;
      }
    }
    return null;
  }
}
