package com.tencent.mobileqq.app;

import com.tencent.mobileqq.data.TroopMemberInfo;

import java.util.List;

/**
 * Stand-in for the host's group observer. TroopManager calls these on the main thread for every
 * TroopObserver added to the app.
 */
public class TroopObserver implements BusinessObserver {
  /** A group's member list was fetched. */
  protected void onGetTroopMemberList(String troopUin, boolean success, List<TroopMemberInfo> list) {}

  /** A fetched member list differs from the one the host had before. */
  protected void onMemberListChanged(String troopUin, boolean success, List<TroopMemberInfo> list) {}
}
