/*
 * Drives TroopOrganizationListActivity through Robolectric against host data, one test per screen
 * job followed by the rules and error paths behind them. Each test opens the screen for a group,
 * optionally at a given org root, then taps rows, title buttons and popup items, and asserts on
 * the title, the adapter rows, the header and the intents started. Server-side changes are made by
 * editing the host group directly, with touched bumping the department, member and tree stamps, so
 * the screen's cached data looks stale on the next load. Settings pages report back through a
 * permission-guarded broadcast that carries an optFlag. Screens.settle runs pending work after
 * each step, and the controller field follows the last screen opened.
 */
package com.tencent.mobileqq.troop.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.activity.TroopMemberCardActivity;
import com.tencent.mobileqq.troop.org.Screens;
import com.tencent.mobileqq.troop.org.data.TroopOrgDataManager;
import com.tencent.qphone.base.util.BaseApplication;

import cooperation.troop.TroopInfoEditActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.HostData;

/** The org list screen's jobs, run in the stand-in host on the sample group 300001. */
@RunWith(RobolectricTestRunner.class)
public class OrgListScreenTest {
  /**
   * Replaced by every call to open, so pause, resume and destroy always act on the most recently
   * opened screen.
   */
  private ActivityController<TroopOrganizationListActivity> controller;

  // ---- one test per job

  @Test
  public void openShowsTreeAndMyOrg() {
    TroopOrganizationListActivity a = open("300001", null);
    // The progress dialog must have been shown and then dismissed once loading finished.
    assertTrue(ShadowDialog.getShownDialogs().contains(a.progressDialog));
    assertFalse(a.progressDialog.isShowing());
    assertEquals("星河科技", a.titleView.getText().toString());
    // The root lists its members first, then departments with manager, member count and an enter
    // button, then the ungrouped section with its count and members.
    assertEquals("[组织架构, 马超 | 负责人, 朱琳, 研发部 | 负责人: 李娜 | 8 | 进入, 市场部 | 负责人: 周杰 | 3 | 进入, "
        + "未分组成员[2], 孙丽, 徐明]", adapterRows(a).toString());
    assertEquals("我的组织 | 前端组、市场部", header(a));
    // The edit-data tip stays hidden because the default user belongs to departments.
    assertEquals(View.GONE, a.editDataButton.getVisibility());
  }

  @Test
  public void departmentEnteredAndBackKeepsScroll() {
    TroopOrganizationListActivity a = open("300001", null);
    // The member list changes after the tree was loaded, and the new member shows up inside the
    // department, so entering reloads the department's members.
    joinDepartment(1, "10011"); // the department's member list changes on the server
    // setSelection alone creates no children; settle lays the list out so getFirstVisiblePosition
    // reads 2.
    a.orgListView.setSelection(2); // scrolled down (the window lays the list out on settle)
    Screens.settle();
    int first = a.orgListView.getFirstVisiblePosition();
    assertEquals(2, first);
    tap(a, "研发部");
    assertEquals("研发部", a.titleView.getText().toString());
    assertEquals("[, 李娜 | 负责人, 刘洋, 王芳, 徐明, 前端组 | 负责人: 陈静 | 3 | 进入, 后端组 | 负责人: 赵敏 | 2 | 进入]",
        adapterRows(a).toString());
    // Returning to the root must restore the scroll position recorded before entering.
    a.onBackPressed();
    Screens.settle();
    assertEquals("星河科技", a.titleView.getText().toString());
    assertEquals(first, a.orgListView.getFirstVisiblePosition());
    assertFalse(a.isFinishing());
    a.leftView.performClick(); // the title bar's back at the root leaves
    assertTrue(a.isFinishing());
  }

  @Test
  public void myOrgEntersMyDepartments() {
    TroopOrganizationListActivity a = open("300001", null);
    a.myOrgView.performClick();
    Screens.settle();
    assertEquals("我的组织", a.titleView.getText().toString());
    assertEquals("[, 前端组 | 负责人: 陈静 | 3 | 进入, 市场部 | 负责人: 周杰 | 3 | 进入]", adapterRows(a).toString());
    a.onBackPressed();
    Screens.settle();
    assertEquals("星河科技", a.titleView.getText().toString());
  }

  @Test
  public void memberCardAndRefreshOnReturn() {
    TroopOrganizationListActivity a = open("300001", null);
    // A member row starts the member card for a result, with request 1004, both uins and fromFlag
    // 9.
    tap(a, "马超");
    ShadowActivity.IntentForResult card = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(TroopMemberCardActivity.class.getName(), card.intent.getComponent().getClassName());
    assertEquals(1004, card.requestCode);
    assertEquals("300001", card.intent.getStringExtra("troopUin"));
    assertEquals("10013", card.intent.getStringExtra("memberUin"));
    assertEquals(9, card.intent.getIntExtra("fromFlag", 0));
    // Pausing before the data changes and the result arrives, then resuming, follows the real
    // order of leaving for the card and coming back.
    controller.pause();
    joinDepartment(0, "10011"); // changed from the card: 徐明 joins the root, the user leaves 市场部
    leaveDepartment(4, "10001");
    // needRefreshMember makes the screen reload. One member moves from the ungrouped section (2 to
    // 1) into the root list, and the user leaving a department drops its count from 3 to 2 and
    // removes it from the header.
    shadowOf(a).receiveResult(card.intent, Activity.RESULT_OK, new Intent().putExtra("needRefreshMember", true));
    controller.resume();
    Screens.settle();
    assertEquals("[组织架构, 马超 | 负责人, 徐明, 朱琳, 研发部 | 负责人: 李娜 | 8 | 进入, 市场部 | 负责人: 周杰 | 2 | 进入, "
        + "未分组成员[1], 孙丽]", adapterRows(a).toString());
    assertEquals("我的组织 | 前端组", header(a));
  }

  @Test
  public void titleButtonMenuOpensPicker() {
    TroopOrganizationListActivity a = open("300001", null);
    a.rightViewImg.performClick();
    // The menu item at index 0 starts the picker; from the root it carries orgId "0" and isMyOrg
    // 0.
    assertEquals(Arrays.asList("发起多人聊天", "设置我的部门"), menu()); // the root: default labels
    menuTap(0);
    Intent picker = pickerStarted(a);
    assertEquals("0", picker.getStringExtra("orgId"));
    assertEquals(0, picker.getIntExtra("isMyOrg", -1));
  }

  @Test
  public void departmentSettingsAndManageBroadcast() {
    TroopOrganizationListActivity a = open("300001", null);
    tap(a, "市场部");
    a.rightViewImg.performClick();
    assertEquals(Arrays.asList("发起多人聊天", "部门设置"), menu());
    // Inside a department, item 1 opens the settings page for result 1006, with the URL formatted
    // from the group uin and the department id "4".
    menuTap(1);
    ShadowActivity.IntentForResult web = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(QQBrowserActivity.class.getName(), web.intent.getComponent().getClassName());
    assertEquals(1006, web.requestCode);
    assertEquals(String.format(TroopOrganizationListActivity.URL_DEPARTMENT_DEPT, "300001", "4"),
        web.intent.getStringExtra("url"));
    // Both flags are broadcast while the page is open, add up, and act only when its result
    // arrives: the department's members reload, and back at the root its count is 4 and the
    // ungrouped count drops to 1.
    joinDepartment(4, "10012"); // the page adds 孙丽 to 市场部; its flags add up
    manage(TroopOrganizationListActivity.FLAG_MEMBERS);
    manage(TroopOrganizationListActivity.FLAG_SUB_ORG);
    shadowOf(a).receiveResult(web.intent, Activity.RESULT_OK, null);
    Screens.settle();
    assertEquals("[, 周杰 | 负责人, 孙丽, 吴婷, 张伟]", adapterRows(a).toString());
    a.onBackPressed();
    Screens.settle();
    assertTrue(adapterRows(a).contains("市场部 | 负责人: 周杰 | 4 | 进入"));
    assertTrue(adapterRows(a).contains("未分组成员[1]"));
  }

  @Test
  public void editMyDataTipOpensInfoEdit() {
    // The account is switched before open, so the screen loads as a user in no department.
    as("10011"); // in no department: the tip instead of "my org"
    TroopOrganizationListActivity a = open("300001", null);
    assertEquals(View.VISIBLE, a.editDataButton.getVisibility());
    assertEquals(View.GONE, a.myOrgView.getVisibility());
    a.editDataButton.performClick();
    ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(TroopInfoEditActivity.class.getName(), edit.intent.getComponent().getClassName());
    assertEquals(1005, edit.requestCode);
    joinDepartment(4, "10011");
    // The edit page's data_dep_ids result, after the server-side join, hides the tip and puts the
    // department in the header.
    shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("data_dep_ids", "[4]"));
    Screens.settle();
    assertEquals(View.GONE, a.editDataButton.getVisibility());
    assertEquals("我的组织 | 市场部", header(a));
    assertTrue(adapterRows(a).contains("市场部 | 负责人: 周杰 | 4")); // no 进入 button for a member
  }

  @Test
  public void privilegeBitFollowsTheServer() {
    TroopOrganizationListActivity none = open("300002", null);
    // A group whose host privilege bit is clear shows the empty view and hides the list.
    assertEquals(0, group("300002").privilegeFlag & 0x800);
    assertEquals(View.VISIBLE, none.findViewById(com.tencent.mobileqq.R.id.org_empty_view).getVisibility());
    assertEquals(View.GONE, none.orgListView.getVisibility());
    none.onBackPressed(); // leaving the empty screen
    assertTrue(none.isFinishing());
    // The first screen is taken through its whole lifecycle before open replaces the controller.
    controller.pause().stop().destroy();
    open("300001", null);
    assertEquals(0x800, group("300001").privilegeFlag & 0x800);
  }

  @Test
  public void orgRootIsTheScreensRoot() {
    // With orgRoot set, the screen opens at that department, and back finishes at once because
    // that department is the screen's root.
    TroopOrganizationListActivity a = open("300001", "3000011");
    assertEquals("研发部", a.titleView.getText().toString());
    assertEquals("[, 李娜 | 负责人, 刘洋, 王芳, 前端组 | 负责人: 陈静 | 3 | 进入, 后端组 | 负责人: 赵敏 | 2 | 进入]",
        adapterRows(a).toString());
    a.onBackPressed();
    assertTrue(a.isFinishing());
  }

  @Test
  public void noNetworkToastsAndClosesDialog() {
    // With no active network, loading fails with a toast, yet the dialog was still shown and then
    // closed.
    shadowOf((ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    TroopOrganizationListActivity a = open("300001", null);
    assertEquals("请求组织列表失败，请稍后再试!", ShadowToast.getTextOfLatestToast());
    assertTrue(ShadowDialog.getShownDialogs().contains(a.progressDialog));
    assertFalse(a.progressDialog.isShowing());
  }

  // ---- the rules and error paths the jobs rest on

  @Test
  public void titleButton_menuForAdminsAndManagers_pickerForOthers() {
    // An admin at the root sees the ungrouped section, and menu item 1 opens the my-department
    // page (URL_DEPARTMENT_MINE) for the group.
    as("10002"); // an admin at the root: the menu with the default labels, members in no department shown
    TroopOrganizationListActivity admin = open("300001", null);
    assertTrue(adapterRows(admin).contains("未分组成员[2]"));
    admin.rightViewImg.performClick();
    assertEquals(Arrays.asList("发起多人聊天", "设置我的部门"), menu());
    menuTap(1);
    assertEquals(String.format(TroopOrganizationListActivity.URL_DEPARTMENT_MINE, "300001"),
        shadowOf(admin).getNextStartedActivityForResult().intent.getStringExtra("url"));
    // A manager of a single department sees the root without enter buttons; the title button
    // starts the picker for the root with no popup. Only inside that department does the admin
    // menu appear.
    as("10005"); // a manager of 前端组 only: the picker at the root, the admin menu in 前端组 (his "my org")
    TroopOrganizationListActivity manager = open("300001", null);
    assertEquals("[组织架构, 马超 | 负责人, 朱琳, 研发部 | 负责人: 李娜 | 8, 市场部 | 负责人: 周杰 | 3]",
        adapterRows(manager).toString());
    manager.rightViewImg.performClick();
    assertFalse(popupShowing());
    assertEquals("0", pickerStarted(manager).getStringExtra("orgId"));
    manager.myOrgView.performClick();
    Screens.settle();
    assertEquals("前端组", manager.titleView.getText().toString());
    manager.rightViewImg.performClick();
    assertEquals(Arrays.asList("发起多人聊天", "部门设置"), menu());
    // Dismissing the popup keeps it from passing for the owner's screen in the popupShowing check
    // below.
    popup().dismiss();
    // Inside "my org" spanning two departments, the owner's title button goes straight to the
    // picker with isMyOrg 1 and orgId "0".
    as("10001"); // the owner inside "my org" (two departments): the picker for it, no menu
    TroopOrganizationListActivity owner = open("300001", null);
    owner.myOrgView.performClick();
    Screens.settle();
    owner.rightViewImg.performClick();
    assertFalse(popupShowing());
    Intent picker = pickerStarted(owner);
    assertEquals(1, picker.getIntExtra("isMyOrg", 0));
    assertEquals("0", picker.getStringExtra("orgId"));
  }

  @Test
  public void titleButton_groupWithoutDiscussions_onlyTheOwnerCreates() {
    // With discussions closed for the group, a member's title button only toasts, an admin's menu
    // item 0 toasts, and only the owner still reaches the picker.
    group("300001").allowCreateDiscuss = false;
    as("10011");
    TroopOrganizationListActivity member = open("300001", null);
    member.rightViewImg.performClick();
    assertFalse(popupShowing());
    assertEquals("群主未开放发起多人聊天的权限", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(member).getNextStartedActivity());
    as("10002");
    TroopOrganizationListActivity admin = open("300001", null);
    // Clearing toasts keeps the admin's assert from passing on the member's earlier toast.
    ShadowToast.reset();
    admin.rightViewImg.performClick();
    menuTap(0);
    assertEquals("群主未开放发起多人聊天的权限", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(admin).getNextStartedActivity());
    as("10001");
    TroopOrganizationListActivity owner = open("300001", null);
    owner.rightViewImg.performClick();
    menuTap(0);
    assertNotNull(pickerStarted(owner));
  }

  @Test
  public void settingsPage_subOrgFlagAloneReloadsTheDepartment_flagsBeforeOpeningDropped() {
    TroopOrganizationListActivity a = open("300001", null);
    tap(a, "研发部");
    // The new sub-department exists on the server only after the first load, so it can appear only
    // through a reload.
    addDepartment(5, "测试组", 1, "10011");
    // A flag broadcast before the settings page opens is dropped; if kept, FLAG_DELETE would
    // remove the current department.
    manage(TroopOrganizationListActivity.FLAG_DELETE); // before the page opens: dropped
    Intent web = openSettings(a);
    manage(TroopOrganizationListActivity.FLAG_SUB_ORG);
    // Flags apply on any result; here a cancelled result still reloads the department and shows
    // the new sub-department.
    shadowOf(a).receiveResult(web, Activity.RESULT_CANCELED, null); // the result code plays no part
    Screens.settle();
    assertEquals("研发部", a.titleView.getText().toString());
    assertTrue(adapterRows(a).contains("测试组 | 负责人: 徐明 | 1 | 进入"));
  }

  @Test
  public void settingsPage_deleteFlagRemovesTheDepartmentAndStepsBack() {
    TroopOrganizationListActivity a = open("300001", null);
    tap(a, "市场部");
    Intent web = openSettings(a);
    // Deleting department 4 bumps its three members' stamps and the tree stamp by hand, as touched
    // would, since there is no department left to stamp.
    HostData.Group g = group("300001"); // the page deletes 市场部 on the server
    g.departments.remove(4L);
    for (String uin : new String[] {"10009", "10010", "10001"}) {
      g.memberStamps.merge(uin, 1L, Long::sum);
    }
    g.treeStamp++;
    // FLAG_DELETE steps back to the root, removes the department from the cache (getOrg is null)
    // and moves its members into the ungrouped section (4). The header shrinks and the screen
    // stays open.
    manage(TroopOrganizationListActivity.FLAG_DELETE);
    shadowOf(a).receiveResult(web, Activity.RESULT_OK, null);
    Screens.settle();
    assertEquals("星河科技", a.titleView.getText().toString());
    assertEquals("[组织架构, 马超 | 负责人, 朱琳, 研发部 | 负责人: 李娜 | 8 | 进入, 未分组成员[4], 孙丽, 吴婷, 徐明, 周杰]",
        adapterRows(a).toString());
    assertEquals("我的组织 | 前端组", header(a));
    TroopOrgDataManager data = (TroopOrgDataManager) Screens.app().getManager(135);
    assertNull(data.getOrg("3000014"));
    assertFalse(a.isFinishing());
  }

  @Test
  public void departmentGoneOnServer_result1014_stepsBack() {
    TroopOrganizationListActivity a = open("300001", null);
    tap(a, "研发部");
    tap(a, "后端组");
    Intent web = openSettings(a);
    // Only FLAG_SUB_ORG is sent, yet the department no longer exists, so the screen steps back to
    // its parent and drops the row.
    group("300001").departments.remove(3L);
    group("300001").treeStamp++;
    manage(TroopOrganizationListActivity.FLAG_SUB_ORG);
    shadowOf(a).receiveResult(web, Activity.RESULT_OK, null);
    Screens.settle();
    assertEquals("研发部", a.titleView.getText().toString());
    assertFalse(String.valueOf(adapterRows(a)).contains("后端组"));
  }

  @Test
  public void noOrgOnServerWithCachedTree_rootDeletedAndScreenLeft() {
    // The first open caches the tree and sets the privilege bit; clearing every department then
    // makes the second load find no org.
    open("300001", null).finish();
    assertEquals(0x800, group("300001").privilegeFlag & 0x800);
    group("300001").departments.clear();
    TroopOrganizationListActivity a = open("300001", null);
    // That load clears the bit, deletes the cached root and leaves the screen.
    assertEquals(0, group("300001").privilegeFlag & 0x800);
    assertNull(((TroopOrgDataManager) Screens.app().getManager(135)).getRootOrg("300001"));
    assertTrue(a.isFinishing());
  }

  @Test
  public void orgRoot_unknownToasts_knownFromTheCachedTree() {
    // An unknown orgRoot toasts, builds no adapter and still closes the dialog.
    TroopOrganizationListActivity unknown = open("300001", "30000199");
    assertEquals("小组不存在!", ShadowToast.getTextOfLatestToast());
    assertNull(unknown.orgListAdapter);
    assertFalse(unknown.progressDialog.isShowing());
    // A known orgRoot resolves from the tree cached by the load above and hides the my-org header.
    TroopOrganizationListActivity a = open("300001", "3000014"); // from the tree cached (current) above
    assertEquals("市场部", a.titleView.getText().toString());
    assertEquals("[, 周杰 | 负责人, 吴婷, 张伟]", adapterRows(a).toString());
    assertEquals(View.GONE, a.myOrgView.getVisibility());
  }

  // ---- helpers

  private TroopOrganizationListActivity open(String troopUin, String orgRoot) {
    // from 1 is the entry used for the list screen, unlike the picker's 2 and 4.
    Intent intent = new Intent(BaseApplication.getContext(), TroopOrganizationListActivity.class)
        .putExtra("troopUin", troopUin).putExtra("from", 1);
    if (orgRoot != null) {
      intent.putExtra("orgRoot", orgRoot);
    }
    // setup runs create, start and resume; settle then completes the load before the activity is
    // returned.
    controller = Robolectric.buildActivity(TroopOrganizationListActivity.class, intent).setup();
    Screens.settle();
    return controller.get();
  }

  private static void as(String account) {
    Screens.app().getHostData().account = account;
  }

  private static void addDepartment(long id, String name, long parent, String member) {
    // Builds a department with one member who is also its manager, then stamps it so a reload
    // picks it up.
    HostData.Department dep = new HostData.Department();
    dep.id = id;
    dep.name = name;
    dep.parent = parent;
    dep.manager = member;
    dep.members.add(member);
    HostData.Group g = group("300001");
    g.departments.put(id, dep);
    touched(g, id, member);
  }

  /** The title button's menu item "department settings"; the browser intent it starts. */
  private static Intent openSettings(TroopOrganizationListActivity a) {
    // Inside a department, the second menu item is the settings page, checked by its request code
    // 1006.
    a.rightViewImg.performClick();
    menuTap(1);
    ShadowActivity.IntentForResult web = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(1006, web.requestCode);
    return web.intent;
  }

  private static Intent pickerStarted(Activity a) {
    Intent picker = shadowOf(a).getNextStartedActivity();
    assertEquals(TroopOrgCreateDiscussionActivity.class.getName(), picker.getComponent().getClassName());
    // Every path from this screen starts the picker with from 2.
    assertEquals(2, picker.getIntExtra("from", 0));
    return picker;
  }

  private static boolean popupShowing() {
    PopupWindow popup = shadowOf(BaseApplication.getContext()).getLatestPopupWindow();
    return popup != null && popup.isShowing();
  }

  private static HostData.Group group(String uin) {
    return Screens.app().getHostData().groups.get(uin);
  }

  /** Plays the server-side change of a department's members (stamps move as the server's do). */
  private static void joinDepartment(long depId, String uin) {
    HostData.Group g = group("300001");
    g.departments.get(depId).members.add(uin);
    touched(g, depId, uin);
  }

  private static void leaveDepartment(long depId, String uin) {
    HostData.Group g = group("300001");
    g.departments.get(depId).members.remove(uin);
    touched(g, depId, uin);
  }

  private static void touched(HostData.Group g, long depId, String uin) {
    // Bumps all three stamps: the department's members, the uin's own stamp (merge starts it at 1
    // when absent) and the tree. Each cached level therefore looks older than the server's.
    g.departments.get(depId).memberStamp++;
    g.memberStamps.merge(uin, 1L, Long::sum);
    g.treeStamp++;
  }

  private static void manage(int flag) {
    // The broadcast needs the permission string; settle delivers it before the caller goes on.
    BaseApplication.getContext().sendBroadcast(new Intent("com.tencent.mobileqq.troop.org.manage")
        .putExtra("optFlag", flag), "com.qidian.permission");
    Screens.settle();
  }

  private static void layout(ListView list, int height) {
    // Measures exactly 1080 wide by the given height so the list creates child views for tap to
    // search.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, height);
  }

  /** The rows the adapter shows (the header view, which is not the adapter's, left out). */
  private static List<String> adapterRows(TroopOrganizationListActivity a) {
    List<String> rows = Screens.rows(a.orgListView);
    // getHeaderViewsCount leading rows belong to the list, not the adapter, so they are cut off.
    return rows.subList(a.orgListView.getHeaderViewsCount(), rows.size());
  }

  private static String header(TroopOrganizationListActivity a) {
    // Row 0 is the header only when myOrgView is visible; otherwise "" is returned.
    return a.myOrgView.getVisibility() == View.VISIBLE ? Screens.rows(a.orgListView).get(0) : "";
  }

  /** Taps the shown row whose text starts with the given text. */
  private static void tap(TroopOrganizationListActivity a, String text) {
    ListView list = a.orgListView;
    // A list that has never been laid out has no children, so it is laid out 1920 tall first.
    if (list.getChildCount() == 0) {
      layout(list, 1920);
    }
    for (int i = 0; i < list.getChildCount(); i++) {
      StringBuilder row = new StringBuilder();
      texts(list.getChildAt(i), row);
      // The first visible position plus the child index gives the list position, which skips
      // header rows. The first prefix match wins, so a department name matches its row even though
      // the count and enter text follow it.
      if (list.getFirstVisiblePosition() + i >= list.getHeaderViewsCount() && row.toString().startsWith(text)) {
        list.getChildAt(i).performClick();
        Screens.settle();
        return;
      }
    }
    // Fails when no visible row starts with the text, for example a row scrolled out of view.
    throw new AssertionError("no row " + text);
  }

  private static void texts(View view, StringBuilder out) {
    // Joins every TextView's text depth-first with no separators, so a row reads as one string.
    if (view instanceof TextView) {
      out.append(((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }

  private static PopupWindow popup() {
    PopupWindow popup = shadowOf(BaseApplication.getContext()).getLatestPopupWindow();
    assertNotNull("no popup menu", popup);
    assertTrue(popup.isShowing());
    return popup;
  }

  private static List<String> menu() {
    // Each child of the popup's content view is one menu item, read as the joined texts of its
    // views.
    ViewGroup items = (ViewGroup) popup().getContentView();
    String[] titles = new String[items.getChildCount()];
    for (int i = 0; i < titles.length; i++) {
      StringBuilder row = new StringBuilder();
      texts(items.getChildAt(i), row);
      titles[i] = row.toString();
    }
    return Arrays.asList(titles);
  }

  /**
   * Clicks the item, then settles so whatever it starts or shows is in place for the next assert.
   */
  private static void menuTap(int index) {
    ((ViewGroup) popup().getContentView()).getChildAt(index).performClick();
    Screens.settle();
  }
}
