/*
 * Callback reporting three changes: an org with a flag saying whether it is new, a new item list,
 * and clickability.
 */
package com.tencent.mobileqq.troop.org.widget;

import com.tencent.mobileqq.troop.org.data.TroopOrg;

import java.util.List;

public interface TroopOrgListAdapter$OnOrgChangedListener {
    public void onOrgChanged(TroopOrg troopOrg,boolean isNew);
    public void onItemsChanged(List items);
    public void onClickableChanged(boolean clickAble);
}
