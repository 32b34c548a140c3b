package com.tencent.mobileqq.app;

import android.os.Handler;
import android.os.Looper;

import QQService.AddDiscussMemberInfo;

import java.util.ArrayList;

/**
 * Stand-in for the host's discussion handler (business handler 6): asks the server to create a
 * discussion and tells every added DiscussionObserver the result on the main thread.
 */
public class DiscussionHandler {
  /** The error code of a failed creation. */
  private static final int ERR_FAILED = 1;

  private final QQAppInterface app;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  DiscussionHandler(QQAppInterface app) {
    this.app = app;
  }

  /**
   * Creates a discussion called name with the members, through the server. A list without
   * members, or with a member no longer in the group it was picked from, fails. The type (the
   * source of the request) does not change anything here.
   */
  public void createDiscussion(final String name, ArrayList<AddDiscussMemberInfo> members, int type) {
    final long discussUin = this.app.getServer().createDiscussion(members);
    final boolean success = discussUin != 0;
    this.mainHandler.post(() -> {
      for (DiscussionObserver observer : this.app.observers(DiscussionObserver.class)) {
        observer.onCreateDiscussion(success, success ? 0 : ERR_FAILED, discussUin, name, false);
      }
    });
  }
}
