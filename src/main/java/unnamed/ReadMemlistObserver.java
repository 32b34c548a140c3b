/*
 * Handles a member-list reply. Each entry that has members is saved to the data manager under the
 * activity's troopUin, and the org list is redrawn if any was saved. On success it also lowers
 * activity.counter and drives the progress dialog. A failed call cancels the dialog without
 * touching the counter.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;

import java.util.List;

import mqq.observer.BusinessObserver;

public class ReadMemlistObserver implements BusinessObserver {
    final TroopOrgCreateDiscussionActivity activity;

    public ReadMemlistObserver(TroopOrgCreateDiscussionActivity activity) {
        super();
        this.activity = activity;
    }

    public void onReceive(int type, boolean isSuccess, Bundle bundle) {
        if (isSuccess) {
            byte[] data = bundle.getByteArray("data");
            oidb_0x497.RspBody body = (oidb_0x497.RspBody) activity.protocolManager.decodeResponse(data)[1];
            if (body != null && body.rpt_rsp_read_memlist.has()) {
                boolean updated = false;
                List<oidb_0x497.ReadMemlistRsp> rsps = body.rpt_rsp_read_memlist.get();
                for (oidb_0x497.ReadMemlistRsp rsp : rsps) {
                    if (rsp.msg_members.has()) {
                        activity.dataManager.saveMemberList(activity.troopUin, rsp);
                        updated = true;
                    }
                }
                if (updated && activity.orgListAdapter != null) {
                    activity.orgListAdapter.notifyDataSetChanged();
                }
            }
            // One pending request fewer; hide the dialog once none are left
            activity.counter.set(activity.counter.get() - 1);
            // The dialog is cancelled only when the counter reaches zero or below and
            // memberLevelsDone is set. For example, counter 2 drops to 1 and the dialog is reshown
            // if hidden; the next reply drops it to 0 and cancels it if memberLevelsDone is true.
            if (activity.counter.get() <= 0 && activity.memberLevelsDone && activity.progressDialog != null && !activity.isFinishing()) {
                activity.progressDialog.cancel();
            }
            if (activity.counter.get() > 0 && activity.progressDialog != null && !activity.progressDialog.isShowing() && !activity.isFinishing()) {
                activity.progressDialog.show();
            }
            return;
        }
        // Because the counter is not lowered here, the dialog is cancelled at once even if other
        // requests are still counted.
        if (activity.progressDialog != null && !activity.isFinishing()) {
            activity.progressDialog.cancel();
        }
    }
}
