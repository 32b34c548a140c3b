package com.tencent.mobileqq.troop.org.util;

import com.tencent.mobileqq.troop.org.data.TroopOrg;

import java.util.List;

public class TroopOrgUtils
{
  // Adds all sub orgs before the org itself.
  public static void collectOrgs(List<TroopOrg> list, TroopOrg org)
  {
    if (org == null) {
      return;
    }
    // Post-order: for root R with child C and grandchild G, the list gets G, C, R.
    for (TroopOrg subOrg : TroopOrg.getSubOrgList(org)) {
      collectOrgs(list, subOrg);
    }
    list.add(org);
  }
}
