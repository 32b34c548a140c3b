package com.tencent.mobileqq.activity;

import standin.HostScreenActivity;

/**
 * Stand-in for the host's main screen, here the chat it opens (extras uin, uintype, uinname):
 * shows what it was given.
 */
public class SplashActivity extends HostScreenActivity {
}
