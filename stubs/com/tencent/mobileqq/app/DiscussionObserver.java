package com.tencent.mobileqq.app;

/**
 * Stand-in for the host's discussion observer. DiscussionHandler calls it on the main thread for
 * every DiscussionObserver added to the app.
 */
public class DiscussionObserver implements BusinessObserver {
  /**
   * A discussion was created (success, errCode 0, its uin) or not (errCode other than 0, uin 0).
   */
  protected void onCreateDiscussion(boolean success, int errCode, long discussUin, String name, boolean b) {}
}
