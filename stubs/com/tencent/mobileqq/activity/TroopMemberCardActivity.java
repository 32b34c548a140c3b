package com.tencent.mobileqq.activity;

import standin.HostScreenActivity;

/** Stand-in for the host's group member card screen: shows what it was given. */
public class TroopMemberCardActivity extends HostScreenActivity {
}
