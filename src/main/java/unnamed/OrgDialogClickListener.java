/*
 * Answers a confirmation dialog for selecting an org. Button 0 cancels and drops the pending
 * members. Button 1 marks the org selected, merges the pending members into the adapter's
 * selection, notifies the selection listener and refreshes the list. Any other button value does
 * nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.widget.TroopOrgListAdapter;

import java.util.List;

public class OrgDialogClickListener implements DialogInterface.OnClickListener {
    final TroopOrgListAdapter adapter;
    final TroopOrg org;

    public OrgDialogClickListener(TroopOrgListAdapter adapter, TroopOrg org) {
        this.adapter = adapter;
        this.org = org;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        switch (which) {
            case 0: // cancel
                di.cancel();
                adapter.mPendingMembers.clear();
                break;
            case 1: // ok
                adapter.markOrgSelected(org);
                for (OrgMember member : (List<OrgMember>) adapter.mPendingMembers) {
                    // In mode 1004, members with an empty phone number are skipped, and the
                    // current user is skipped unless the adapter includes self.
                    if ((TroopOrgListAdapter.getMode(adapter) == 1004) && (TextUtils.isEmpty(member.phoneNum))) {
                        continue;
                    }
                    if ((!adapter.mIncludeSelf) && (adapter.mApp.getCurrentUin().equals(member.memUin))) {
                        continue;
                    }
                    // The contains check keeps a member from being added twice, whether it is
                    // already selected or pending more than once.
                    if (!adapter.mSelectedMembers.contains(member)) {
                        adapter.mSelectedMembers.add(member);
                    }
                }
                if (adapter.mSelectionListener != null) {
                    adapter.mSelectionListener.onSelectionChanged(adapter.mSelectedMembers);
                }
                adapter.updateSelectionState();
                TroopOrgListAdapter.notifyListChanged(adapter);
                break;
        }
    }
}
