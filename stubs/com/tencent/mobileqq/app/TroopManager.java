package com.tencent.mobileqq.app;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.data.TroopInfo;
import com.tencent.mobileqq.data.TroopMemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.HostData;

/**
 * Stand-in for the host's group manager (manager 51): the groups' records from the group data, and
 * member list fetches that are told to the added TroopObservers.
 */
public class TroopManager {
  private final QQAppInterface app;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Map<String, TroopInfo> troops = new ConcurrentHashMap<>();
  /** Per group, the member list as last fetched ("uin:nick" per member). */
  private final Map<String, List<String>> fetchedLists = new ConcurrentHashMap<>();

  TroopManager(QQAppInterface app) {
    this.app = app;
  }

  /** The group's record (the same object on each call until another is saved); null when unknown. */
  public TroopInfo findTroopInfo(String troopUin) {
    if (troopUin == null) {
      return null;
    }
    TroopInfo info = this.troops.get(troopUin);
    if (info != null) {
      return info;
    }
    HostData.Group group = this.app.getHostData().groups.get(troopUin);
    if (group == null) {
      return null;
    }
    info = new TroopInfo();
    info.troopuin = group.uin;
    info.troopcode = group.code;
    info.troopname = group.name;
    info.troopowneruin = group.owner;
    info.troopPrivilegeFlag = group.privilegeFlag;
    info.admins.addAll(group.admins);
    info.allowCreateDiscuss = group.allowCreateDiscuss;
    TroopInfo saved = this.troops.putIfAbsent(troopUin, info);
    return saved != null ? saved : info;
  }

  /** Keeps the record and writes its privilege flags back to the group. */
  public void saveTroopInfo(TroopInfo info) {
    this.troops.put(info.troopuin, info);
    this.app.getHostData().groups.get(info.troopuin).privilegeFlag = info.troopPrivilegeFlag;
  }

  /**
   * Fetches the group's member list. On the main thread every added TroopObserver is told
   * onGetTroopMemberList(troopUin, true, rows), and also onMemberListChanged(troopUin, true, rows)
   * when the list differs from the one fetched before (always on the first fetch in a process).
   * An unknown group gives onGetTroopMemberList(troopUin, false, empty list).
   */
  public void fetchTroopMemberList(final String troopUin) {
    final boolean known = this.app.getHostData().groups.containsKey(troopUin);
    final List<TroopMemberInfo> rows = this.app.troopMemberRows(troopUin);
    boolean changed = false;
    if (known) {
      List<String> list = new ArrayList<>();
      for (TroopMemberInfo row : rows) {
        list.add(row.memberuin + ":" + row.friendnick);
      }
      changed = !list.equals(this.fetchedLists.put(troopUin, list));
    }
    final boolean listChanged = changed;
    this.mainHandler.post(() -> {
      for (TroopObserver observer : this.app.observers(TroopObserver.class)) {
        observer.onGetTroopMemberList(troopUin, known, rows);
        if (listChanged) {
          observer.onMemberListChanged(troopUin, true, rows);
        }
      }
    });
  }
}
