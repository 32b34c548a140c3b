/*
 * Holds one row of the org list: an int type, a title and description, a member and an org, plus
 * the adapter passed to the constructor.
 */
package com.tencent.mobileqq.troop.org.widget;

import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.data.TroopOrg;

public class TroopOrgListAdapter$ListItem {
    String description;
    public int type;
    String title;
    OrgMember member;
    TroopOrg org;
    final  TroopOrgListAdapter owner;

    public TroopOrgListAdapter$ListItem(TroopOrgListAdapter troopOrgListAdapter) {
        this.owner = troopOrgListAdapter;
    }
}
