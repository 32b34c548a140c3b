/*
 * Makes the delete key act on the selected-member strip when the search box is empty. The first
 * release turns on delete mode in the activity's selected adapter, and the next release removes
 * the last selected member. Returning false lets the edit text still handle the key itself.
 */
package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

/**
 * 搜索框点击删除键的监听，处理删除member的逻辑
 */
public class DeleteKeyListener implements View.OnKeyListener {

    final TroopOrgCreateDiscussionActivity activity;

    public DeleteKeyListener(TroopOrgCreateDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        PreciseLogCat_raven.getInstance().trace(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvy7v7x+slhglwbaktjhJwVXzLdyCaMue0eDjpOZTMfWHG34qr+N7j/IxX3cBy52OzE27uTUCEvuxAth2fkSi0zf0HOTY2eGpI+DkhwduiGhgVlbFox7lG3NA==");
        // Checking only ACTION_UP makes one press toggle once instead of twice. While the search
        // text is non-empty, the key only edits that text.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP
                && TextUtils.isEmpty(activity.searchEdit.getText().toString())) {
            activity.selectedAdapter.toggleDeleteMode();
        }

        // 让事件继续传递
        return false;
    }
}
