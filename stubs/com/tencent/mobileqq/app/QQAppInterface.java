package com.tencent.mobileqq.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.data.TroopMemberInfo;
import com.tencent.mobileqq.persistence.EntityManagerFactory;
import com.tencent.mobileqq.troop.org.data.TroopOrgDataManager;
import com.tencent.mobileqq.troop.org.pb.TroopOrgProtocolManager;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cooperation.troop.TroopPluginManager;
import mqq.app.NewIntent;
import standin.HostData;
import standin.OrgServer;

/**
 * Stand-in for the host's app runtime: the logged-in account, its managers and observers, and the
 * servlet channel to the server (here standin.OrgServer). One per process, from the group data.
 */
public class QQAppInterface {
  private final BaseApplication application;
  private final HostData hostData;
  private final Map<Integer, Object> managers = new HashMap<>();
  private final CopyOnWriteArrayList<Object> observers = new CopyOnWriteArrayList<>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private DiscussionHandler discussionHandler;
  private OrgServer server;

  public QQAppInterface(BaseApplication application, HostData hostData) {
    this.application = application;
    this.hostData = hostData;
  }

  public BaseApplication getApplication() {
    return this.application;
  }

  /** The account's uin (decimal). */
  public String getCurrentAccountUin() {
    return this.hostData.account;
  }

  public String getCurrentUin() {
    return getCurrentAccountUin();
  }

  /**
   * 50 FriendsManager, 51 TroopManager, 118 TroopPluginManager, 135 TroopOrgDataManager, 136
   * TroopOrgProtocolManager, each made once; null for any other id.
   */
  public synchronized Object getManager(int id) {
    Object manager = this.managers.get(id);
    if (manager != null) {
      return manager;
    }
    switch (id) {
      case 50:
        manager = new FriendsManager(this);
        break;
      case 51:
        manager = new TroopManager(this);
        break;
      case 118:
        manager = new TroopPluginManager();
        break;
      case 135:
        manager = new TroopOrgDataManager(this);
        break;
      case 136:
        manager = new TroopOrgProtocolManager(this);
        break;
      default:
        return null;
    }
    this.managers.put(id, manager);
    return manager;
  }

  /** 6 DiscussionHandler; null for any other id. */
  public synchronized Object getBusinessHandler(int id) {
    if (id != 6) {
      return null;
    }
    if (this.discussionHandler == null) {
      this.discussionHandler = new DiscussionHandler(this);
    }
    return this.discussionHandler;
  }

  public EntityManagerFactory getEntityManagerFactory() {
    return new EntityManagerFactory(this);
  }

  /** Keeps an observer (TroopObserver, DiscussionObserver or any other kind) until removed. */
  public void addObserver(Object observer) {
    this.observers.addIfAbsent(observer);
  }

  public void removeObserver(Object observer) {
    this.observers.remove(observer);
  }

  /** The added observers of the given kind, in the order they were added (for stand-ins). */
  public <T> List<T> observers(Class<T> type) {
    List<T> result = new ArrayList<>();
    for (Object observer : this.observers) {
      if (type.isInstance(observer)) {
        result.add(type.cast(observer));
      }
    }
    return result;
  }

  /**
   * Sends the intent's "cmd" with its "data" bytes to the server and hands the reply to the
   * intent's observer on the main thread: onReceive(0, true, {"data": reply}); onReceive(0, false,
   * empty bundle) when there is no network.
   */
  public void startServlet(NewIntent intent) {
    final mqq.observer.BusinessObserver observer = intent.getObserver();
    final Bundle bundle = new Bundle();
    final boolean online = NetworkUtil.isNetworkAvailable(this.application);
    if (online) {
      bundle.putByteArray("data", getServer().handle(intent.getStringExtra("cmd"), intent.getByteArrayExtra("data")));
    }
    this.mainHandler.post(() -> observer.onReceive(0, online, bundle));
  }

  /** The loaded group data (for stand-ins and tests). */
  public HostData getHostData() {
    return this.hostData;
  }

  /** The server stand-in, made on first use (for stand-ins). */
  public synchronized OrgServer getServer() {
    if (this.server == null) {
      this.server = new OrgServer(this);
    }
    return this.server;
  }

  /** The group's member rows, in the data's order; empty for an unknown group (for stand-ins). */
  public List<TroopMemberInfo> troopMemberRows(String troopUin) {
    List<TroopMemberInfo> rows = new ArrayList<>();
    HostData.Group group = this.hostData.groups.get(troopUin);
    if (group != null) {
      for (HostData.Member member : group.members.values()) {
        rows.add(new TroopMemberInfo(group.uin, member.uin, member.nick));
      }
    }
    return rows;
  }
}
