/*
 * Removes the member stored as the clicked view's tag from the selection, then refreshes and
 * redraws the org list so the row no longer shows as selected.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.data.OrgMember;

/**
 * 群成员删除成员事件
 */
class OrgMemberRemoveListener implements View.OnClickListener {

    final OrgMemberListPanel panel;

    OrgMemberRemoveListener(OrgMemberListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyH7ERHRYQQ4/lP88OhI5LgLFmlpA1/AMvwtLS85I/Z7VwpJF5Qgjv35L5AxmUoktFuKVnpBnguLDebh0QHnm9yfDN1uqWDE15vLwsU13FY1a4YN+pCCOMNjgFvENk8kNDAQW9ycJcwVY=");
        // The tag must hold an OrgMember; any other type throws ClassCastException.
        OrgMember member = (OrgMember) v.getTag();
        panel.activity.selectedMembers.remove(member);
        panel.activity.orgListAdapter.refreshList();
        panel.activity.orgListAdapter.notifyDataSetChanged();
    }
}
