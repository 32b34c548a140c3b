package com.tencent.mobileqq.app;

import com.tencent.mobileqq.data.Friends;

import standin.HostData;

/** Stand-in for the host's friend list (manager 50): the account's friends from the group data. */
public class FriendsManager {
  private final QQAppInterface app;

  FriendsManager(QQAppInterface app) {
    this.app = app;
  }

  /** The friend's record, or null when the uin is not a friend. */
  public Friends findFriend(String uin) {
    return isFriend(uin) ? new Friends(uin) : null;
  }

  public boolean isFriend(String uin) {
    HostData data = this.app.getHostData();
    synchronized (data) {
      return data.friends.contains(uin);
    }
  }
}
