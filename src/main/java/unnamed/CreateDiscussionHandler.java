/*
 * Handles messages posted to the activity's handler on the looper it was given. Code 1008 redraws
 * the org list. Code 1003 shows the my-org header when the current org is the root, then refreshes
 * the org path. Any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

public class CreateDiscussionHandler extends Handler {
    final TroopOrgCreateDiscussionActivity activity;

    public CreateDiscussionHandler(TroopOrgCreateDiscussionActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // In the shown code, MemberChangeRunnable sends 1008 after names are refreshed, and
        // ReadMemDataAndOrgObserver sends 1003 once myOrg is built; both use sendEmptyMessage, so
        // obj is never read here.
        switch (message.what) {
            default:
                return;
            case 1008:
                if (activity.orgListAdapter != null) {
                    activity.orgListAdapter.notifyDataSetChanged();
                    break;
                }
                break;
            case 1003:
                if (activity.myOrg != null) {
                    // The header is only ever made visible here; a null or non-root currentOrg
                    // leaves it as it was, while the path is still refreshed.
                    if (activity.currentOrg != null && activity.currentOrg.isRoot == 1) {
                        activity.myOrgHeader.setVisibility(View.VISIBLE);
                    }
                    activity.refreshOrgPath();
                    break;
                }
                break;
        }
    }
}
