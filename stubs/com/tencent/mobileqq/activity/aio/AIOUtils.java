package com.tencent.mobileqq.activity.aio;

import android.content.Intent;

/**
 * Stand-in for the host's chat (AIO) intent helpers: they mark an intent as one that opens a chat
 * on top of the main screen (clearing the screens above it).
 */
public class AIOUtils {
  /** Marks the intent for opening a chat, with any further flags; returns it. */
  public static Intent setOpenAioIntent(Intent intent, int[] flags) {
    return mark(intent, flags);
  }

  /** As setOpenAioIntent, for an intent built elsewhere; returns it. */
  public static Intent wrapAioIntent(Intent intent, int[] flags) {
    return mark(intent, flags);
  }

  private static Intent mark(Intent intent, int[] flags) {
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    if (flags != null) {
      for (int flag : flags) {
        intent.addFlags(flag);
      }
    }
    return intent;
  }
}
