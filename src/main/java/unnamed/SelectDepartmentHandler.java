/*
 * Runs on the select-department screen's handler and turns messages from the network observers and
 * the init task into UI work. A refresh rebuilds the tree rows from troopOrg and the original
 * selection. A load failure shows a toast and returns a result whose shape depends on fromType. An
 * update failure shows the error text. Update-finished completes the save only once both the add
 * and the remove steps have set their flags. All state is read from and written to the shared
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;
import com.tencent.mobileqq.troop.org.widget.TreeElement;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDepartmentHandler extends Handler
{
  public SelectDepartmentHandler(TroopOrgSelectDepartmentActivity paramTroopOrgSelectDepartmentActivity)
  {
    this.activity = paramTroopOrgSelectDepartmentActivity;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case TroopOrgSelectDepartmentActivity.MSG_REFRESH_LIST:
      if (this.activity.troopOrg != null)
      {
        // Adds the whole tree and reselects the original ids. A copy is passed, so changes made by
        // the adapter leave originalDepIds untouched. A later tree (the server's after the cache)
        // replaces the rows built from the earlier one.
        this.activity.treeAdapter.getVisibleElements().clear();
        this.activity.treeAdapter.getAllElements().clear();
        // Rows are built from the root with no parent, index 0 and the root level.
        TroopOrgSelectDepartmentActivity.addTreeElementFor(this.activity, this.activity.troopOrg, TreeElement.NO_PARENT_ID, 0, TreeElement.ROOT_LEVEL);
        this.activity.treeAdapter.setSelectedKeys(new ArrayList(this.activity.originalDepIds));
        this.activity.treeAdapter.notifyDataSetChanged();
      }
      break;
    case TroopOrgSelectDepartmentActivity.MSG_LOAD_FAILED:
      // Even with no tree, the screen closes with RESULT_OK.
      QQToast.makeTextWithIcon(TroopOrgSelectDepartmentActivity.outActivityOf(this.activity), 1, this.activity.getString(2131561948), 0).show();
      Intent intent = new Intent();
      // For fromType 2 the result is callback-style JSON with ret 0 and an empty selection. Other
      // types return the adapter's selected keys (null when there is no adapter) plus the add and
      // remove id lists.
      if (this.activity.fromType == 2)
      {
        intent.putExtra("callback", this.activity.callback);
        intent.putExtra("ret", 0);
        JSONObject result = new JSONObject();
        try
        {
          result.put("ret", 0);
          result.put("selected_dep_ids", "[]");
        }
        catch (JSONException e)
        {
          if (QLog.isColorLevel())
            QLog.e(TroopOrgSelectDepartmentActivity.TAG, 2, "onRightBtn clicked:JSONException" + e.toString());
        }
        // Serialized, the object reads {"ret":0,"selected_dep_ids":"[]"}, with the ids given as a
        // string.
        intent.putExtra("data", result.toString());
      }
      else
      {
        intent.putStringArrayListExtra("data_dep_ids", this.activity.treeAdapter == null ? null : this.activity.treeAdapter.getSelectedKeys());
        intent.putStringArrayListExtra("data_dep_add", this.activity.addDepIds);
        intent.putStringArrayListExtra("data_dep_remove", this.activity.removeDepIds);
      }
      this.activity.setResult(Activity.RESULT_OK, intent);
      this.activity.finish();
      break;
    case TroopOrgSelectDepartmentActivity.MSG_UPDATE_FAILED:
      // Only the dialog closes. The screen stays open and shows the error text carried in
      // message.obj.
      this.activity.dismissProgressDialog();
      this.activity.showToast((String)message.obj, 1);
      break;
    case TroopOrgSelectDepartmentActivity.MSG_UPDATE_FINISHED:
      // Each update step sends this message. The save completes only when both addFinished and
      // removeFinished are true, so a message that arrives with only one flag set does nothing.
      if ((this.activity.addFinished) && (this.activity.removeFinished))
      {
        this.activity.dismissProgressDialog();
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("TroopOrgGuide", 0);
        // The guide page opens only when the current account is the edited member, and once per
        // group and member pair. The key joins both uins: group 100 and member 200 give
        // showGuideOnce100200.
        if ((TroopOrgSelectDepartmentActivity.appInterfaceOf(this.activity).getCurrentAccountUin().equals(this.activity.memUin)) && (prefs != null) && (!prefs.getBoolean("showGuideOnce" + this.activity.troopUin + this.activity.memUin, false)))
        {
          // The flag is committed before the page opens, so a later success does not show the
          // guide again.
          prefs.edit().putBoolean("showGuideOnce" + this.activity.troopUin + this.activity.memUin, true).commit();
          Intent guideIntent = new Intent(this.activity.getOutActivity(), QQBrowserActivity.class);
          guideIntent.putExtra("url", "http://team.example/m/qun/team/success.html?_wv=1027&_bid=2230&from=client&done=1&src=2&gc=" + this.activity.troopUin);
          this.activity.startActivity(guideIntent);
        }
        ReportController.reportClickEvent(TroopOrgSelectDepartmentActivity.appInterfaceOf(this.activity), "P_CliOper", "Grp_work", "", "edit_data", "edit_suc", 0, 0, this.activity.troopUin, "", "", "");
        this.activity.showToast(this.activity.getString(2131561942), 2);
        Intent resultIntent = new Intent();
        // On success the add observer copies the selection into originalDepIds, so this returns
        // the new selection.
        resultIntent.putStringArrayListExtra("data_dep_ids", this.activity.originalDepIds);
        resultIntent.putStringArrayListExtra("data_dep_add", this.activity.addDepIds);
        resultIntent.putStringArrayListExtra("data_dep_remove", this.activity.removeDepIds);
        // The count sent is the size of that saved selection: three departments report "3".
        ReportController.reportClickEvent(TroopOrgSelectDepartmentActivity.appInterfaceOf(this.activity), "P_CliOper", "Grp_work", "", "edit_data", "num_choose", 0, 0, this.activity.troopUin, "", "" + this.activity.originalDepIds.size(), "");
        this.activity.setResult(Activity.RESULT_OK, resultIntent);
        this.activity.finish();
      }
      break;
    default:
      break;
    }
  }

  final TroopOrgSelectDepartmentActivity activity;
}
