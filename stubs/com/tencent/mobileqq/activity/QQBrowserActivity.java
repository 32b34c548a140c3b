package com.tencent.mobileqq.activity;

import standin.HostScreenActivity;

/** Stand-in for the host's web browser screen (extra "url"): shows what it was given. */
public class QQBrowserActivity extends HostScreenActivity {
}
