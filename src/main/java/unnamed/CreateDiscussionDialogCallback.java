/*
 * Closes the discussion-creation activity when the user cancels its progress dialog, so cancelling
 * the wait also leaves the screen.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.widget.QQProgressDialog;

/**
 * 创建讨论组dialog事件
 */
public class CreateDiscussionDialogCallback implements QQProgressDialog.Callback {

    final TroopOrgCreateDiscussionActivity activity;

    public CreateDiscussionDialogCallback(TroopOrgCreateDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyH7ERHRYQQ484ySt0m0rLdNpOyMaQCBV4WrtsZk+UOM03PDebq6u2D1vqbnFnjxUp");
        // Ends the whole activity, not only the wait.
        activity.finish();
    }
}
