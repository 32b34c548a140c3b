/*
 * Removes the member stored in the clicked view's tag from the activity's selection. It then has
 * the org list adapter recompute its selection state and redraw, so the list reflects the
 * shortened selection.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;

public class RemoveMemberClickListener
  implements View.OnClickListener
{
  public RemoveMemberClickListener(TroopOrgCreateDiscussionActivity.SelectedMemberAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view)
  {
    OrgMember member = (OrgMember)view.getTag();
    this.adapter.activity.selectedMembers.remove(member);
    this.adapter.activity.orgListAdapter.updateSelectionState();
    this.adapter.activity.orgListAdapter.notifyDataSetChanged();
  }

  final TroopOrgCreateDiscussionActivity.SelectedMemberAdapter adapter;
}
