package com.tencent.mobileqq.app;

import com.tencent.mobileqq.data.Friends;

/** Stand-in for the host's friend list (manager 50): the account's friends from the group data. */
public class FriendsManager {
  private final QQAppInterface app;

  FriendsManager(QQAppInterface app) {
    this.app = app;
  }

  /** The friend's record, or null when the uin is not a friend. */
  public Friends findFriend(String uin) {
    return isFriend(uin) ? new Friends() : null;
  }

  public boolean isFriend(String uin) {
    return this.app.getHostData().friends.contains(uin);
  }
}
