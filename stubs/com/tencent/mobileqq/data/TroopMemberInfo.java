package com.tencent.mobileqq.data;

/** Stand-in for the host's stored row of one member of a group. */
public class TroopMemberInfo {
  public String troopuin;
  public String memberuin;
  /** The member's nickname. */
  public String friendnick;

  public TroopMemberInfo(String troopuin, String memberuin, String friendnick) {
    this.troopuin = troopuin;
    this.memberuin = memberuin;
    this.friendnick = friendnick;
  }
}
