/*
 * Holds the intent extra keys for a member's department ids, the added and removed ids and a phone
 * number, along with a success page address and a log tag.
 */
package com.tencent.mobileqq.troop.org.activity;

public class TroopOrgEditPersonalInfoActivity
{
  public static final String depAddKey = "data_dep_add";
  public static final String depIdsKey = "data_dep_ids";
  public static final String depRemoveKey = "data_dep_remove";
  public static final String phoneNumKey = "data_phone_num";
  public static final String successUrl = "http://troopweb.example/m/qun/team/success.html?_wv=1027&_bid=2230&from=client&done=1&src=2";
  static final String TAG = TroopOrgEditPersonalInfoActivity.class.getSimpleName();
}
