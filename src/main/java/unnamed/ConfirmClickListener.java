/*
 * Handles the confirm tap on the discussion-creation screen by branching on the activity's
 * fromType. For 2 it reports how many members are selected in the current org and then adds the
 * discussion. For 3 it sends a message request, and for 4 it fetches open IDs for the selected
 * members. The listener keeps no state of its own and reads everything from the activity it holds.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.TroopOrgOpenApiLogic;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交按钮点击事件
 */
public class ConfirmClickListener implements View.OnClickListener {

    final TroopOrgCreateDiscussionActivity activity;

    public ConfirmClickListener(TroopOrgCreateDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreciseLogCat_raven.getInstance().trace(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvy7v7x+slhglxPqpMKLqYSGBb9KynPMH+A46TcICDMjZzbeIccOvHCrg==");
        if (activity.fromType == 2) {
            if (activity.orgListAdapter != null) {
                List members = new ArrayList();
                // The fresh list is filled only so its size can be reported. When the adapter is
                // null the report is skipped, but addDiscussion still runs.
                activity.orgListAdapter.collectSelectedMembers(activity.currentOrg, members);
                ReportController.reportClickEvent(TroopOrgCreateDiscussionActivity.getAppInterface7(activity), "P_CliOper", "Grp_work", "", "function", "Clk_choose", 0, 0,
                        activity.troopUin, "" + members.size(), "", "");
            }
            activity.addDiscussion();
        } else if (activity.fromType == 3) {
            activity.requestMessageSend();
        } else if (activity.fromType == 4
                && activity.selectedMembers.size() > 0) {
            // With fromType 4 and an empty selection the tap does nothing, and any other fromType
            // is ignored as well.
            TroopOrgOpenApiLogic.fetchOpenId(TroopOrgCreateDiscussionActivity.getAppInterface8(activity), activity, activity.openApiAppId, activity.selectedMembers, activity);
        }
    }
}
