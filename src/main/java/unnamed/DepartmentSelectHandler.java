/*
 * Turns numbered messages on the picker activity's handler into UI changes. Message 1 fills the
 * tree from the cached organization, and 2 shows a toast and returns the current selection.
 * Message 3 hides the progress dialog and shows an error toast. Message 4 closes the screen with
 * the saved selection, but only once both the add and remove steps are flagged done. All state
 * read or written lives on the activity.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentSelectHandler extends Handler {
    final TroopOrgSelectDepartmentActivity activity;

    public DepartmentSelectHandler(TroopOrgSelectDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQK/eTnHqv828443E7CTwcj2ZdJg54hpzVMiaG29FYJhLIkKNu56kI839F6iBebm9MT+Uth6wsb06svFfWGHLJMA==");
        Intent intent;
        JSONObject resultJson;
        SharedPreferences sharedPreferences;
        Intent intent2;
        // Message 1 comes from DepartmentLoadTask, and 3 and 4 from the add and remove observers.
        switch (message.what) {
            case 1:
                if (activity.currentOrg != null) {
                    TroopOrgSelectDepartmentActivity.addTreeElementOf(activity, activity.currentOrg, -1,0,0);
                    // A new list is passed, so the adapter never holds originalDepIds itself.
                    activity.treeAdapter.setItems(new ArrayList(activity.originalDepIds));
                    activity.treeAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                QQToast.makeText(TroopOrgSelectDepartmentActivity.getOuterActivity(activity), 1, activity.getString(2131365281), 0).show();
                intent = new Intent();
                // Type 2 returns the callback name and ret 0 rather than id lists.
                if (activity.fromType == 2) {
                    intent.putExtra("callback", activity.callbackName);
                    intent.putExtra("ret", 0);
                    resultJson = new JSONObject();
                    try {
                        resultJson.put("ret", 0);
                        resultJson.put("selected_dep_ids", "[]");
                    } catch (JSONException e) {
                        if (QLog.isColorLevel()) {
                            QLog.e(TroopOrgSelectDepartmentActivity.LOG_TAG, 2, "onRightBtn clicked:JSONException" + e.toString());
                        }
                    }
                } else {
                    // Other types return the adapter's current ids (null without an adapter) plus
                    // the added and removed ids.
                    intent.putStringArrayListExtra("data_dep_ids", activity.treeAdapter == null ? null : activity.treeAdapter.getItemIds());
                    intent.putStringArrayListExtra("data_dep_add", activity.addDepIds);
                    intent.putStringArrayListExtra("data_dep_remove", activity.removeDepIds);
                }
                // -1 is Activity.RESULT_OK.
                activity.setResult(-1, intent);
                activity.finish();
                break;
            case 3:
                activity.dismissProgressDialog();
                activity.showToast((String) message.obj, 1);
                break;
            case 4:
                // Each of the add and remove observers sets its own flag and posts 4, so nothing
                // happens here until both flags are true.
                if (activity.addFinished && activity.removeFinished) {
                    activity.dismissProgressDialog();
                    //判断是否需要弹文档跳转
                    sharedPreferences = BaseApplication.getContext().getSharedPreferences("TroopOrgGuide", 0);
                    // The guide opens once per group and member pair, and only when the edited
                    // member is the signed-in user; the key joins troopUin and memberUin.
                    if (TroopOrgSelectDepartmentActivity.getAppInterface(this.activity).getCurrentUin().equals(this.activity.memberUin) && sharedPreferences != null && !sharedPreferences.getBoolean("showGuideOnce" + this.activity.troopUin + this.activity.memberUin, false)) {
                        // commit() writes at once, so the flag is stored before the browser
                        // starts.
                        sharedPreferences.edit().putBoolean("showGuideOnce" + this.activity.troopUin + this.activity.memberUin, true).commit();
                        intent = new Intent(activity.getOutActivity(), QQBrowserActivity.class);
                        intent.putExtra("url", "http://team-guide.example/m/qun/team/success.html?_wv=1027&_bid=2230&from=client&done=1&src=2&gc=" + this.activity.troopUin);
                        this.activity.startActivity(intent);
                    }
                    ReportController.reportClickEvent(TroopOrgSelectDepartmentActivity.getAppForAdapter(activity), "P_CliOper", "Grp_work", "", "edit_data", "edit_suc", 0, 0, this.activity.troopUin, "", "", "");
                    activity.showToast(activity.getString(2131365275), 2);
                    intent2 = new Intent();
                    // originalDepIds is the list the observers copied from selectedIds, so the
                    // caller receives the new selection.
                    intent2.putStringArrayListExtra("data_dep_ids", activity.originalDepIds);
                    intent2.putStringArrayListExtra("data_dep_add", activity.addDepIds);
                    intent2.putStringArrayListExtra("data_dep_remove", activity.removeDepIds);
                    ReportController.reportClickEvent(TroopOrgSelectDepartmentActivity.getAppForDataManager(this.activity), "P_CliOper", "Grp_work", "", "edit_data", "num_choose", 0, 0, this.activity.troopUin, "",  activity.originalDepIds.size() + "", "");
                    activity.setResult(-1, intent2);
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
