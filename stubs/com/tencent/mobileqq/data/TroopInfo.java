package com.tencent.mobileqq.data;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's stored group record. */
public class TroopInfo {
  public String troopuin;
  public String troopcode;
  public String troopname;
  public String troopowneruin;
  /** Group flags; bit 0x800: the group has an organisation chart. */
  public long troopPrivilegeFlag;
  /** The group's admins (not counting the owner). */
  public final List<String> admins = new ArrayList<>();
  /** Whether members other than the owner may create discussions from the group. */
  public boolean allowCreateDiscuss;

  public boolean isTroopOwner(String uin) {
    return uin != null && uin.equals(this.troopowneruin);
  }

  /** Whether the uin is one of the listed admins. */
  public boolean isTroopAdmin(String uin) {
    return uin != null && this.admins.contains(uin);
  }

  public boolean isAllowCreateDiscuss() {
    return this.allowCreateDiscuss;
  }
}
