/*
 * Handles the two choices of a dialog that edits an org list adapter's member selection. Choice 0
 * empties the candidates and the selection. Choice 1 selects the org recursively and then copies
 * eligible candidates into the selection. Both choices then tell the members listener, update the
 * selection state and refresh the views, in that order. Any other value does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.widget.TroopOrgListAdapter;

import java.util.Iterator;

 public class ClearSelectDialogListener implements DialogInterface.OnClickListener {
	  
	  public ClearSelectDialogListener(final TroopOrgListAdapter adapter, final TroopOrg org) {
		  
			this.adapter = adapter;
			this.org = org;
		}
	 
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which)
			{
			default:
				break;
			case 0:// 全部清空
				// The dialog is cancelled before the lists are touched, so it closes even if a
				// later step fails.
				dialog.cancel();
				// The candidates and the whole selection are emptied, and the listener and rows told.
				adapter.candidateMembers.clear();
				adapter.selectedMembers.clear();
				if (adapter.membersListener != null)
					adapter.membersListener.onMembersChanged(adapter.selectedMembers);
				adapter.updateSelectionState();
				TroopOrgListAdapter.refreshViews(adapter);
				break;
			case 1:
				
				// This call comes before the loop that reads candidateMembers.
				adapter.selectOrgRecursive(org);
				
				Iterator iterator = adapter.candidateMembers.iterator();
				
				while (iterator.hasNext()) {
					
					OrgMember member = (OrgMember)iterator.next();
					
					// In the phone-select mode, members without a phone number are skipped.
					if ( (TroopOrgListAdapter.getDisplayMode(adapter) == TroopOrgListAdapter.MODE_PHONE_SELECT) && (TextUtils.isEmpty(member.phoneNum)) )
						continue;
					
					// The current user is left out unless includeSelf is set.
					if ( (!adapter.includeSelf) && (adapter.appInterface.getCurrentUin().equals(member.memUin)) )
						continue;
					
					// This check keeps each member in the selection only once, judged by OrgMember
					// equality.
					if (adapter.selectedMembers.contains(member))
						continue;
					
					adapter.selectedMembers.add(member);
				}

				if (adapter.membersListener != null)
					adapter.membersListener.onMembersChanged(adapter.selectedMembers);
				
				adapter.updateSelectionState();
				
				TroopOrgListAdapter.refreshViews(adapter);
				
				break;
			}
		}
		
		final  TroopOrgListAdapter adapter;
		final  TroopOrg org;
	}
