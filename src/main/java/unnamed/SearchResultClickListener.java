/*
 * Handles a tap on a search result row. A member result is added to selectedMembers unless it is
 * already there, or unless from is FROM_MSG and the member has no phone number, which shows a
 * toast instead. An org result is selected through the adapter if it is not already. A click event
 * is reported with result kind "0" for members or "1" for orgs, and the keyboard is hidden for
 * every tap.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.widget.AdapterView;

public class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final TroopOrgCreateDiscussionActivity activity;

    public SearchResultClickListener(TroopOrgCreateDiscussionActivity activity) {
        super();
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TroopOrgSearchLogic.ResultItem item = activity.searchResultAdapter.getResultItem(position);
        // Member is checked before org, so an item with both is treated as a member; an item with
        // neither only hides the keyboard.
        if (item.member != null) {
            // Members without a phone number cannot be picked when inviting by SMS
            boolean selectable;
            if (activity.from == TroopOrgCreateDiscussionActivity.FROM_MSG && TextUtils.isEmpty(item.member.phoneNum)) {
                selectable = false;
            } else {
                selectable = true;
            }
            // A member already picked is not added again; in that case the search text and screen
            // state stay as they are.
            if (!activity.selectedMembers.contains(item.member) && selectable) {
                activity.selectedMembers.add(item.member);
                activity.orgListAdapter.updateSelectionState();
                activity.orgListAdapter.notifyDataSetChanged();
                activity.showState(1);
                activity.searchInput.setText("");
            }
            // The toast appears even if the member is already selected, and is shown offset by the
            // title bar height.
            if (!selectable) {
                String text = activity.getString(2131561955);
                QQToast.makeText(activity, 1, text, 1).show(activity.getTitleBarHeight());
            }
            ReportController.reportEvent(activity.appInterface, "P_CliOper", "Grp_work", "", "function", "Clk_result", 0, 0, activity.troopUin, "0", "", "");
        } else if (item.org != null) {
            // toggleOrgSelection is only called for an unselected org, so tapping an
            // already-selected org never deselects it, while the search box is still cleared.
            if (!item.org.isSelected) {
                activity.orgListAdapter.toggleOrgSelection(item.org);
            }
            activity.searchInput.setText("");
            activity.showState(1);
            ReportController.reportEvent(activity.appInterface, "P_CliOper", "Grp_work", "", "function", "Clk_result", 0, 0, activity.troopUin, "1", "", "");
        }
        activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
    }
}
