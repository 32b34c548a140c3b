package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main-thread handler for the department picker. what 1 shows the tree, 2 means no tree is
 * available, 3 shows an error, and 4 marks one half of a save as finished.
 */
public class SelectDepartmentHandler extends Handler
{
  public SelectDepartmentHandler(TroopOrgSelectDepartmentActivity paramTroopOrgSelectDepartmentActivity)
  {
    this.activity = paramTroopOrgSelectDepartmentActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
      if (this.activity.troopOrg != null)
      {
        // Adds the whole tree and reselects the original ids. A copy is passed, so changes made by
        // the adapter leave originalDepIds untouched. A later tree (the server's after the cache)
        // replaces the rows built from the earlier one.
        this.activity.treeAdapter.getVisibleElements().clear();
        this.activity.treeAdapter.getAllElements().clear();
        TroopOrgSelectDepartmentActivity.addTreeElementFor(this.activity, this.activity.troopOrg, -1, 0, 0);
        this.activity.treeAdapter.setSelectedKeys(new ArrayList(this.activity.originalDepIds));
        this.activity.treeAdapter.notifyDataSetChanged();
      }
      break;
    case 2:
      // Even with no tree, the screen closes with result -1.
      QQToast.makeTextWithIcon(TroopOrgSelectDepartmentActivity.outActivityOf(this.activity), 1, this.activity.getString(2131561948), 0).show();
      Intent localIntent1 = new Intent();
      // fromType 2 returns the callback and ret 0 instead of department lists.
      if (this.activity.fromType == 2)
      {
        localIntent1.putExtra("callback", this.activity.callback);
        localIntent1.putExtra("ret", 0);
        JSONObject localJSONObject = new JSONObject();
        try
        {
          localJSONObject.put("ret", 0);
          localJSONObject.put("selected_dep_ids", "[]");
        }
        catch (JSONException localJSONException)
        {
          if (QLog.isColorLevel())
            QLog.e(TroopOrgSelectDepartmentActivity.TAG, 2, "onRightBtn clicked:JSONException" + localJSONException.toString());
        }
        localIntent1.putExtra("data", localJSONObject.toString());
      }
      else
      {
        // Other callers get the current selection, which is null when no adapter exists, plus the
        // add and remove lists.
        localIntent1.putStringArrayListExtra("data_dep_ids", this.activity.treeAdapter == null ? null : this.activity.treeAdapter.getSelectedKeys());
        localIntent1.putStringArrayListExtra("data_dep_add", this.activity.addDepIds);
        localIntent1.putStringArrayListExtra("data_dep_remove", this.activity.removeDepIds);
      }
      // -1 is Activity.RESULT_OK.
      this.activity.setResult(-1, localIntent1);
      this.activity.finish();
      break;
    case 3:
      this.activity.dismissProgressDialog();
      this.activity.showToast((String)paramMessage.obj, 1);
      break;
    case 4:
      // The add and remove requests reply separately. The first reply finds only one flag set and
      // does nothing, and the second one completes the save.
      if ((this.activity.addFinished) && (this.activity.removeFinished))
      {
        this.activity.dismissProgressDialog();
        SharedPreferences localSharedPreferences = BaseApplication.getContext().getSharedPreferences("TroopOrgGuide", 0);
        // The guide page opens once per troop and member pair, and only when the edited member is
        // the current account. The key joins troopUin and memUin with no separator.
        if ((TroopOrgSelectDepartmentActivity.appInterfaceOf(this.activity).getCurrentAccountUin().equals(this.activity.memUin)) && (localSharedPreferences != null) && (!localSharedPreferences.getBoolean("showGuideOnce" + this.activity.troopUin + this.activity.memUin, false)))
        {
          // commit() writes synchronously, so the flag is stored before the page opens.
          localSharedPreferences.edit().putBoolean("showGuideOnce" + this.activity.troopUin + this.activity.memUin, true).commit();
          Intent localIntent2 = new Intent(this.activity.getOutActivity(), QQBrowserActivity.class);
          localIntent2.putExtra("url", "http://team.example/m/qun/team/success.html?_wv=1027&_bid=2230&from=client&done=1&src=2&gc=" + this.activity.troopUin);
          this.activity.startActivity(localIntent2);
        }
        ReportController.reportClickEvent(TroopOrgSelectDepartmentActivity.appInterfaceOf(this.activity), "P_CliOper", "Grp_work", "", "edit_data", "edit_suc", 0, 0, this.activity.troopUin, "", "", "");
        this.activity.showToast(this.activity.getString(2131561942), 2);
        Intent localIntent3 = new Intent();
        // By now originalDepIds has been replaced by the list given to whichever observer replied
        // last.
        localIntent3.putStringArrayListExtra("data_dep_ids", this.activity.originalDepIds);
        localIntent3.putStringArrayListExtra("data_dep_add", this.activity.addDepIds);
        localIntent3.putStringArrayListExtra("data_dep_remove", this.activity.removeDepIds);
        ReportController.reportClickEvent(TroopOrgSelectDepartmentActivity.appInterfaceOf(this.activity), "P_CliOper", "Grp_work", "", "edit_data", "num_choose", 0, 0, this.activity.troopUin, "", "" + this.activity.originalDepIds.size(), "");
        this.activity.setResult(-1, localIntent3);
        this.activity.finish();
      }
      break;
    default:
      break;
    }
  }

  final TroopOrgSelectDepartmentActivity activity;
}
