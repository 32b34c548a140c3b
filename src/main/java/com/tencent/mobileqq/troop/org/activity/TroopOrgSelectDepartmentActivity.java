/*
 * Lets the user pick departments of a troop's organization tree, shown as an expandable list.
 * initAppInterface reads the intent extras, gets the protocol and data managers, builds the list
 * and then posts SelectDepartmentInitTask to load data off the main thread. addTreeElement
 * flattens orgs into rootElements and childElements, which are the lists handed to
 * TreeListAdapter. When the right button is pressed, onClick compares the selection with
 * originalDepIds to fill addDepIds and removeDepIds. Then, depending on fromType, it returns JSON
 * for a callback (2), sends add and remove requests and tracks them in addFinished and
 * removeFinished (3), or returns the id lists in the result intent.
 */
package com.tencent.mobileqq.troop.org.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.TroopOrgBasePluginActivity;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.data.TroopOrgDataManager;
import com.tencent.mobileqq.troop.org.pb.TroopOrgProtocolManager;
import com.tencent.mobileqq.troop.org.widget.TreeElement;
import com.tencent.mobileqq.troop.org.widget.TreeListAdapter;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.mobileqq.widget.QQToastNotifier;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

import mqq.observer.BusinessObserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RemoveMemberFromDepObserver;
import unnamed.AddMemberToDepObserver;
import unnamed.DepartmentInfoObserver;
import unnamed.SelectDepartmentHandler;
import unnamed.SelectDepartmentInitTask;

public class TroopOrgSelectDepartmentActivity
  extends TroopOrgBasePluginActivity
  implements View.OnClickListener
{
  /**
   * Message codes for handler; onClick sends MSG_UPDATE_FINISHED itself when the selection did not
   * change.
   */
  public static final int MSG_REFRESH_LIST = 1;
  public static final int MSG_LOAD_FAILED = 2;
  public static final int MSG_UPDATE_FAILED = 3;
  public static final int MSG_UPDATE_FINISHED = 4;
  public static final String TAG = TroopOrgSelectDepartmentActivity.class.getSimpleName() + ".yellow";
  /**
   * A hideDepId equal to this id hides nothing, because of the check in addTreeElement.
   */
  public static String ROOT_DEP_ID = "0";
  private static int defaultMaxDepth = 1000;
  public TroopOrgDataManager dataManager;
  /**
   * Deepest level addTreeElement keeps; from_type 2 lowers it to 3.
   */
  private int maxDepth = defaultMaxDepth;
  public String memUin;
  public TroopOrgProtocolManager protocolManager;
  public TroopOrg troopOrg;
  public String troopUin;
  public TreeListAdapter treeAdapter;
  ListView listView;
  /**
   * Read by initViews when it builds the adapter, so initAppInterface must set it first.
   */
  boolean supportMultiChoice = true;
  public String callback = "";
  /**
   * The org with this id is skipped along with its whole subtree; an empty or null value, or
   * ROOT_DEP_ID, hides nothing.
   */
  String hideDepId = "";
  public int fromType;
  /**
   * Each flag is false while its request is pending and true once that side needs no request.
   */
  public boolean addFinished = false;
  public boolean removeFinished = false;
  /**
   * Elements without a parent go to rootElements and all others to childElements; initViews passes
   * both lists to TreeListAdapter.
   */
  ArrayList<TreeElement> rootElements = new ArrayList();
  ArrayList<TreeElement> childElements = new ArrayList();
  /**
   * Departments the member starts in; onClick compares the current selection against them.
   */
  public ArrayList<String> originalDepIds = new ArrayList();
  public ArrayList<String> removeDepIds = new ArrayList();
  public ArrayList<String> addDepIds = new ArrayList();
  /**
   * Pending messages are cleared in onPluginDestroy.
   */
  public Handler handler = new SelectDepartmentHandler(this);
  public BusinessObserver businessObserver = new DepartmentInfoObserver(this);
  private QQProgressDialog progressDialog;
  private QQToastNotifier toastNotifier;
  
  /**
   * These static accessors let other classes reach the protected and private members; the last
   * four all return the same appInterface.
   */
  public static Activity outActivityOf(TroopOrgSelectDepartmentActivity activity)
  {
    return activity.mOutActivity;
  }
  
  public static QQAppInterface appInterfaceOf(TroopOrgSelectDepartmentActivity activity)
  {
    return activity.appInterface;
  }
  
  public static void addTreeElementFor(TroopOrgSelectDepartmentActivity activity, TroopOrg org, int parentId, int position, int level)
  {
    activity.addTreeElement(org, parentId, position, level);
  }
  
  public static QQAppInterface obtainAppInterface(TroopOrgSelectDepartmentActivity activity)
  {
    return activity.appInterface;
  }
  
  public static QQAppInterface fetchAppInterface(TroopOrgSelectDepartmentActivity activity)
  {
    return activity.appInterface;
  }
  
  public static QQAppInterface resolveAppInterface(TroopOrgSelectDepartmentActivity activity)
  {
    return activity.appInterface;
  }
  
  // Adds the org and, recursively, its sub orgs as tree elements, skipping duplicates, the hidden department and orgs deeper than maxDepth.
  private void addTreeElement(TroopOrg org, int parentId, int position, int level)
  {
    if (QLog.isColorLevel()) {
      QLog.d(TAG, 2, "addTreeElement:");
    }
    // Sub orgs are only added from inside this branch, so a rejected org drops its subtree too.
    // For example, with hideDepId "5", org "5" and everything below it are left out. With maxDepth
    // 3, an org at level 4 is dropped.
    if ((org != null) && (!hasElement(this.rootElements, org.mOrg_id)) && (!hasElement(this.childElements, org.mOrg_id)) && ((TextUtils.isEmpty(this.hideDepId)) || (this.hideDepId.equals(ROOT_DEP_ID)) || (!this.hideDepId.equals(org.mOrg_id))) && (level <= this.maxDepth))
    {
      // The element is marked as having children only when mSubOrgList is non-null and non-empty.
      TreeElement element = new TreeElement(true, position, parentId, (org.mSubOrgList != null) && (!org.mSubOrgList.isEmpty()), org.mOrgName, level);
      // The org id is kept in data, which hasElement compares against for duplicate checks.
      element.data = org.mOrg_id;
      QLog.d(TAG, 2, "TreeElement:" + element.toString());
      // The parent id alone decides which list receives the element.
      if (parentId == TreeElement.NO_PARENT_ID) {
        this.rootElements.add(element);
      } else {
        this.childElements.add(element);
      }
      int childLevel = level + 1;
      if (org.mSubOrgList != null)
      {
        for (Object key : org.mSubOrgList.keySet())
        {
          TroopOrg subOrg = org.mSubOrgList.get(key);
          // Each sub org gets the next free id: the number of elements added so far, so ids stay
          // unique across the whole tree (a child and its parent's sibling never share one).
          addTreeElement(subOrg, element.elementId, this.rootElements.size() + this.childElements.size(), childLevel);
        }
      }
    }
  }
  
  public void dismissProgressDialog()
  {
    // Reads the field once; a dialog that was never created or is already hidden is left alone.
    QQProgressDialog dialog = this.progressDialog;
    if ((dialog != null) && (dialog.isShowing())) {
      this.progressDialog.dismiss();
    }
  }
  
  /**
   * Linear scan by data; a null or empty list gives false, and elements with null data never
   * match.
   */
  protected boolean hasElement(ArrayList<TreeElement> elements, String id)
  {
    if (elements != null)
    {
      if (elements.isEmpty()) {
        return false;
      }
      Iterator<TreeElement> iterator = elements.iterator();
      while (iterator.hasNext())
      {
        TreeElement element = iterator.next();
        if ((element.data != null) && (element.data.equals(id))) {
          return true;
        }
      }
    }
    return false;
  }
  
  @Override
  protected boolean initAppInterface(Bundle bundle)
  {
    super.initAppInterface(bundle);
    Intent intent = getIntent();
    this.troopUin = intent.getStringExtra("troopUin");
    this.memUin = intent.getStringExtra("memUin");
    this.fromType = intent.getIntExtra("from_type", 1);
    // Mode 2 returns JSON for a callback and also honours the multi-choice, callback and hidden
    // department extras.
    if (this.fromType == 2)
    {
      this.supportMultiChoice = intent.getBooleanExtra("support_multi_choice", true);
      this.callback = intent.getStringExtra("callback");
      this.hideDepId = intent.getStringExtra("hide_dep_id");
      this.maxDepth = 3;
    }
    // A missing or empty troopUin finishes the activity.
    if (TextUtils.isEmpty(this.troopUin))
    {
      if (QLog.isColorLevel()) {
        QLog.e(TAG, 2, "mTroopUin isEmpty");
      }
      finish();
    }
    // onClick uses both managers, so they are fetched before the views and the load task are set
    // up.
    this.protocolManager = ((TroopOrgProtocolManager)this.appInterface.getManager(136));
    this.dataManager = ((TroopOrgDataManager)this.appInterface.getManager(135));
    // initViews creates treeAdapter before loadDepartments posts the loading task.
    initViews();
    loadDepartments();
    return true;
  }
  
  protected void initViews()
  {
    setContentView(2130904034);
    setTitle(2131561917);
    setRightButton(2131561919, this);
    setLeftViewName(2131561918);
    this.listView = ((ListView)findViewById(2131366632));
    this.listView.setDivider(null);
    // The adapter is given the child list first, then the root list, then the multi-choice flag.
    this.treeAdapter = new TreeListAdapter(LayoutInflater.from(getOutActivity()), this.childElements, this.rootElements, this.supportMultiChoice);
    this.listView.setAdapter(this.treeAdapter);
    this.listView.setOnItemClickListener(new TreeListAdapter.TreeItemClickListener(this.treeAdapter));
  }
  
  public void loadDepartments()
  {
    // The load runs on ThreadManager, not on the UI thread.
    ThreadManager.post(new SelectDepartmentInitTask(this), 10, null, true);
  }
  
  @Override
  protected void onPluginDestroy()
  {
    super.onPluginDestroy();
    // Drops queued messages so none reach the activity after it is destroyed.
    this.handler.removeCallbacksAndMessages(null);
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    // Only this view id continues; clicks from any other view return at once.
    case 2131362960: 
      break;
    default: 
      return;
    }
    if (this.treeAdapter != null)
    {
      // Both lists are rebuilt on each click so earlier presses do not pile up.
      this.removeDepIds.clear();
      this.addDepIds.clear();
      ArrayList<String> selectedKeys = this.treeAdapter.getSelectedKeys();
      StringBuilder builder = new StringBuilder("DepIds: ");
      builder.append("mRemoveDepIds:[");
      // For example, original [a, b] and selected [b, c] give remove [a] here and add [c] in the
      // next loop.
      for (String depId : this.originalDepIds)
      {
        boolean found = false;
        Iterator<String> iterator = selectedKeys.iterator();
        while (iterator.hasNext())
        {
          if (depId.equals(iterator.next()))
          {
            found = true;
            break;
          }
        }
        if (!found)
        {
          this.removeDepIds.add(depId);
          builder.append(depId);
          builder.append(", ");
        }
      }
      builder.append("]  mAddDepIds:[");
      for (String depId : selectedKeys)
      {
        boolean found = false;
        Iterator<String> iterator = this.originalDepIds.iterator();
        while (iterator.hasNext())
        {
          if (iterator.next().equals(depId))
          {
            found = true;
            break;
          }
        }
        if (!found)
        {
          this.addDepIds.add(depId);
          builder.append(depId);
          builder.append(", ");
        }
      }
      if (QLog.isColorLevel()) {
        QLog.d(TAG, 2, builder.toString());
      }
      Intent intent = new Intent();
      // The result is like {"ret":0,"selected_dep_ids":[{"dep_id":"c","dep_name":"..."}]}, with
      // the callback copied back unchanged.
      if (this.fromType == 2)
      {
        intent.putExtra("callback", this.callback);
        JSONObject result = new JSONObject();
        JSONArray selectedDeps = new JSONArray();
        try
        {
          result.put("ret", 0);
          int i = 0;
          while (i < selectedKeys.size())
          {
            JSONObject depJson = new JSONObject();
            String depId;
            if (selectedKeys.size() == 0) {
              depId = "";
            } else {
              depId = selectedKeys.get(i);
            }
            depJson.put("dep_id", depId);
            // Orgs are looked up under troopUin followed by depId; a missing org gives an empty
            // dep_name.
            TroopOrg org = this.dataManager.getOrg(this.troopUin + depId);
            depJson.put("dep_name", org == null ? "" : org.mOrgName);
            selectedDeps.put(depJson);
            i += 1;
          }
          result.put("selected_dep_ids", selectedDeps);
          intent.putExtra("data", result.toString());
        }
        catch (JSONException e)
        {
          if (QLog.isColorLevel()) {
            QLog.e(TAG, 2, "onRightBtn clicked:JSONException" + e.toString());
          }
        }
        // RESULT_OK is still returned after a JSONException, with the callback
        // but possibly without "data".
        setResult(Activity.RESULT_OK, intent);
        finish();
        return;
      }
      // Mode 3 applies the change on the server instead of returning ids.
      if (this.fromType == 3)
      {
        boolean hasAdd = this.addDepIds.size() > 0;
        boolean hasRemove = this.removeDepIds.size() > 0;
        // An empty selection is refused with a toast and the activity stays open.
        if (this.treeAdapter.getSelectedKeys().size() == 0)
        {
          showToast(getString(2131561941), 1);
          return;
        }
        // With nothing to add or remove, both flags are set and the finish message is sent
        // directly.
        if ((!hasAdd) && (!hasRemove))
        {
          this.addFinished = true;
          this.removeFinished = true;
          this.handler.obtainMessage(MSG_UPDATE_FINISHED).sendToTarget();
          return;
        }
        // A request is sent only for a side that has ids; the other side's flag is set to true at
        // once. Both observers receive the selected keys.
        if (hasAdd)
        {
          this.addFinished = false;
          this.protocolManager.addMemberToDepartments(this.troopUin, this.memUin, this.addDepIds, null, new AddMemberToDepObserver(this, selectedKeys));
        }
        else
        {
          this.addFinished = true;
        }
        if (hasRemove)
        {
          this.removeFinished = false;
          this.protocolManager.removeMemberFromDepartments(this.troopUin, this.memUin, this.removeDepIds, new RemoveMemberFromDepObserver(this, selectedKeys));
          return;
        }
        this.removeFinished = true;
        return;
      }
      // In other modes the lists go back under the same keys that TroopOrgEditPersonalInfoActivity
      // defines. The report call sends the selection count as a string.
      intent.putStringArrayListExtra("data_dep_ids", selectedKeys);
      intent.putStringArrayListExtra("data_dep_add", this.addDepIds);
      intent.putStringArrayListExtra("data_dep_remove", this.removeDepIds);
      ReportController.reportClickEvent(TroopOrgSelectDepartmentActivity.this.appInterface, "P_CliOper", "Grp_work", "", "edit_data", "num_choose", 0, 0, this.troopUin, "", "" + selectedKeys.size(), "");
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  }
  
  public void showToast(String message, int type)
  {
    // Empty messages are ignored, and the notifier is created on first use.
    if (!TextUtils.isEmpty(message))
    {
      if (this.toastNotifier == null) {
        this.toastNotifier = new QQToastNotifier(this);
      }
      this.toastNotifier.notifyUser(message, getTitleBarHeight(), 0, type);
    }
  }
  
  protected void showProgressDialog(String message)
  {
    // The message is set only when the dialog is first created, so later calls keep the first
    // message.
    if (this.progressDialog == null)
    {
      int offset = getOutActivity().getResources().getDimensionPixelSize(2131230863);
      this.progressDialog = new QQProgressDialog(getOutActivity(), offset);
      this.progressDialog.setMessage(message);
    }
    if (!this.progressDialog.isShowing()) {
      this.progressDialog.show();
    }
  }
}
