/*
 * Callback that receives a list of selected members when that selection changes.
 */
package com.tencent.mobileqq.troop.org.widget;

import java.util.List;

public interface TroopOrgListAdapter$OnMembersListChangeListener {
    public void onMembersChanged(List selectedMembers);
}
