/*
 * Drives the department picker through its from_type modes against the host data. Most tests first
 * cache the group's tree by opening the org list. They may then change the server's departments,
 * start the picker with the host's extras, and read back rows, ticks, toasts and the result
 * intent. Rows and ticks are read from the list's laid-out children, so each tap or tick is
 * followed by Screens.settle() before the next read. The helpers edit Screens.app().getHostData()
 * directly; addDepartment also bumps treeStamp, and one test reads treeStamp to prove nothing was
 * saved.
 */
package com.tencent.mobileqq.troop.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.troop.org.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.HostData;

/** The department picker, started as the host starts it, in the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentPickerTest {
  private static final String TROOP = "300001";
  /**
   * The cached tree in display order, fully expanded. Tests use it where the picker must show the
   * cache unchanged.
   */
  private static final List<String> SAMPLE_TREE = Arrays.asList("星河科技", "研发部", "前端组", "后端组", "市场部");

  @Test
  public void treeFromCacheThenServer_expandCollapseAndTicks() {
    cacheTree();
    // Parents 2 and 4 already exist in the cached tree. The expected rows below show each new
    // department right after its parent, under 前端组 and 市场部.
    addDepartment(5, "React组", 2);  // the server has two new departments, a level deeper
    addDepartment(6, "品牌组", 4);
    // Ids 2 and 4 start ticked, which the next assertions show are 前端组 and 市场部.
    TroopOrgSelectDepartmentActivity a = picker(extras(TROOP, 1, "2", "4"));
    assertEquals("选择部门", a.titleView.getText().toString());
    assertEquals("取消", a.leftView.getText().toString());
    assertEquals("确定", a.rightViewText.getText().toString());
    assertEquals(Arrays.asList("星河科技", "研发部", "前端组", "React组", "后端组", "市场部", "品牌组"), rows(a));
    assertEquals(Arrays.asList("前端组", "市场部"), ticked(a));
    tap(a, "研发部");
    // Collapsing 研发部 hides its whole subtree, the new child of 前端组 included.
    assertEquals(Arrays.asList("星河科技", "研发部", "市场部", "品牌组"), rows(a));
    tap(a, "研发部");
    tap(a, "前端组");
    // The second tap re-expands 研发部; the tap on 前端组 then collapses only that group, hiding just
    // its new child.
    assertEquals(Arrays.asList("星河科技", "研发部", "前端组", "后端组", "市场部", "品牌组"), rows(a));
    tick(a, "后端组");
    // Ticked rows come back in row order, not in the order they were ticked.
    assertEquals(Arrays.asList("前端组", "后端组", "市场部"), ticked(a));
  }

  @Test
  public void fromType1ReturnsTickedAddedAndRemoved() {
    cacheTree();
    TroopOrgSelectDepartmentActivity a = picker(extras(TROOP, 1, "2", "4"));
    // Unticks 市场部 (id 4) and ticks 后端组 (id 3).
    tick(a, "市场部", "后端组");
    confirm(a);
    assertTrue(a.isFinishing());
    Intent result = result(a);
    // Start [2, 4], minus 4, plus 3, gives [2, 3]. The add list holds ids in the result but not
    // the start, and the remove list holds the reverse.
    assertEquals(Arrays.asList("2", "3"), result.getStringArrayListExtra("data_dep_ids"));
    assertEquals(Arrays.asList("3"), result.getStringArrayListExtra("data_dep_add"));
    assertEquals(Arrays.asList("4"), result.getStringArrayListExtra("data_dep_remove"));
  }

  @Test
  public void fromType2HidesSubtreeAndReturnsJson() throws Exception {
    cacheTree();
    Intent extras = extras(TROOP, 2).putExtra("hide_dep_id", "1").putExtra("callback", "cb7")
        .putExtra("support_multi_choice", false);
    TroopOrgSelectDepartmentActivity a = picker(extras);
    // hide_dep_id 1 drops 研发部 and every department under it.
    assertEquals(Arrays.asList("星河科技", "市场部"), rows(a));
    // With no data_dep_ids given (from_type 2), the root starts ticked.
    assertEquals(Arrays.asList("星河科技"), ticked(a));
    tick(a, "市场部");
    // support_multi_choice false: ticking another row moves the single tick instead of adding one.
    assertEquals(Arrays.asList("市场部"), ticked(a));
    confirm(a);
    Intent result = result(a);
    assertEquals("cb7", result.getStringExtra("callback"));
    // Both sides are parsed and printed by JSONObject, so the check compares content.
    assertEquals("{\"ret\":0,\"selected_dep_ids\":[{\"dep_id\":\"4\",\"dep_name\":\"市场部\"}]}",
        new JSONObject(result.getStringExtra("data")).toString());
  }

  @Test
  public void fromType3SavesToServer_orgListShowsIt_guideOnce() {
    cacheTree();
    TroopOrgSelectDepartmentActivity a = picker(extras(TROOP, 3, "2", "4"));
    tick(a, "市场部", "后端组");
    confirm(a);
    assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    Intent result = result(a);
    assertEquals(Arrays.asList("2", "3"), result.getStringArrayListExtra("data_dep_ids"));
    assertEquals(Arrays.asList("3"), result.getStringArrayListExtra("data_dep_add"));
    assertEquals(Arrays.asList("4"), result.getStringArrayListExtra("data_dep_remove"));
    // The save changes the server's membership for the current account, 10001: it joins 3 and
    // leaves 4.
    assertTrue(server(3).members.contains("10001"));
    assertFalse(server(4).members.contains("10001"));
    // The first save of one's own departments in this group opens a browser page whose url ends
    // with the group number.
    Intent guide = shadowOf(a).getNextStartedActivity();
    assertEquals(QQBrowserActivity.class.getName(), guide.getComponent().getClassName());
    assertTrue(guide.getStringExtra("url").endsWith("gc=" + TROOP));
    Activity list = Screens.start(TroopOrganizationListActivity.class, new Intent().putExtra("troopUin", TROOP));
    // A freshly started org list shows the saved departments in its first row.
    assertEquals("我的组织 | 前端组、后端组", Screens.rows((ListView) list.findViewById(2131363006)).get(0));
    // A second save of one's own departments in this group: no guide page.
    TroopOrgSelectDepartmentActivity again = picker(extras(TROOP, 3, "2", "3"));
    tick(again, "市场部");
    confirm(again);
    assertTrue(server(4).members.contains("10001"));
    assertTrue(again.isFinishing());
    assertNull(shadowOf(again).getNextStartedActivity());
  }

  @Test
  public void serverErrorShowsErrorToastAndStays() {
    cacheTree();
    TroopOrgSelectDepartmentActivity a = picker(extras(TROOP, 3, "2", "4"));
    tick(a, "后端组");
    // Department 3 is removed after the picker loaded, so its save of 3 has nothing to join on the
    // server.
    Screens.app().getHostData().groups.get(TROOP).departments.remove(3L);  // gone on the server
    confirm(a);
    assertEquals("保存失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    assertFalse(a.isFinishing());
  }

  @Test
  public void groupWithoutDepartmentsToastsAndClosesEmpty() throws Exception {
    // Group 300002 has no departments. The picker closes at once with OK and empty lists, and this
    // test never caches a tree.
    TroopOrgSelectDepartmentActivity a = picker(extras("300002", 1));
    assertEquals("该群还没有部门", ShadowToast.getTextOfLatestToast());
    assertTrue(a.isFinishing());
    assertEquals(Arrays.asList(), result(a).getStringArrayListExtra("data_dep_ids"));
    assertEquals(Arrays.asList(), result(a).getStringArrayListExtra("data_dep_add"));
    // The web mode answers with its callback and a ret 0 that carries an empty selection.
    TroopOrgSelectDepartmentActivity web = picker(extras("300002", 2).putExtra("callback", "cb"));
    assertTrue(web.isFinishing());
    assertEquals("cb", result(web).getStringExtra("callback"));
    JSONObject data = new JSONObject(result(web).getStringExtra("data"));
    assertEquals(0, data.getInt("ret"));
    assertEquals("[]", data.getString("selected_dep_ids"));
  }

  @Test
  public void cachedTreeStaysWhenServerUnreachable() {
    cacheTree();
    ConnectivityManager cm = (ConnectivityManager) Screens.app().getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network means no connection, so the picker never refreshes from the server.
    shadowOf(cm).setActiveNetworkInfo(null);
    TroopOrgSelectDepartmentActivity a = picker(extras(TROOP, 1, "4"));
    // Rows and the tick from ids equal the cache exactly, and the screen stays open.
    assertEquals(SAMPLE_TREE, rows(a));
    assertEquals(Arrays.asList("市场部"), ticked(a));
    assertFalse(a.isFinishing());
  }

  @Test
  public void multiChoiceTicksAccumulateAndToggleOff() {
    cacheTree();
    TroopOrgSelectDepartmentActivity a = picker(extras(TROOP, 2).putExtra("support_multi_choice", true));
    tick(a, "市场部");
    tap(a, "后端组");  // a tap on a leaf row ticks it too
    // The root, ticked by default, keeps its tick as others are added in multi-choice mode.
    assertEquals(Arrays.asList("星河科技", "后端组", "市场部"), ticked(a));
    tick(a, "星河科技");
    // Ticking an already ticked row removes it; the tree itself is unchanged.
    assertEquals(Arrays.asList("后端组", "市场部"), ticked(a));
    assertEquals(SAMPLE_TREE, rows(a));
  }

  @Test
  public void fromType2LimitsDepthTo3_rootHideHidesNothing_fromType1Unlimited() {
    // Both are added before the cache is filled, so the org list already caches four levels: 前端组
    // (2), then 5, then 6.
    addDepartment(5, "三级组", 2);
    addDepartment(6, "四级组", 5);
    cacheTree();
    TroopOrgSelectDepartmentActivity web = picker(extras(TROOP, 2).putExtra("hide_dep_id", "0"));
    // Type 2 stops after the third level below the root, so 四级组 is left out. A hide id of 0, the
    // root, removes nothing.
    assertEquals(Arrays.asList("星河科技", "研发部", "前端组", "三级组", "后端组", "市场部"), rows(web));
    TroopOrgSelectDepartmentActivity own = picker(extras(TROOP, 1));
    assertEquals(Arrays.asList("星河科技", "研发部", "前端组", "三级组", "四级组", "后端组", "市场部"), rows(own));
  }

  @Test
  public void fromType3OtherMember_emptyRefused_noChangeClosesWithoutServerOrGuide() {
    cacheTree();
    long stamp = Screens.app().getHostData().groups.get(TROOP).treeStamp;
    // Type 3 for another member, 10003, whose only department is 1 (研发部).
    Intent extras = extras(TROOP, 3, "1").putExtra("memUin", "10003");
    TroopOrgSelectDepartmentActivity a = picker(extras);
    tick(a, "研发部");
    confirm(a);
    // Unticking the only department and confirming is refused with a toast, and the picker stays
    // open.
    assertEquals("请至少选择一个部门", ShadowToast.getTextOfLatestToast());
    assertFalse(a.isFinishing());
    tick(a, "研发部");
    confirm(a);
    assertTrue(a.isFinishing());
    assertEquals(Arrays.asList("1"), result(a).getStringArrayListExtra("data_dep_ids"));
    assertEquals(Arrays.asList(), result(a).getStringArrayListExtra("data_dep_add"));
    // Re-ticking restores the start set, so confirm finishes with no add or remove. The unchanged
    // treeStamp shows no save reached the server, and no guide page follows.
    assertEquals(stamp, Screens.app().getHostData().groups.get(TROOP).treeStamp);
    assertNull(shadowOf(a).getNextStartedActivity());
  }

  // ---- helpers

  /** The org list loads the group once, which caches its tree as in the app. */
  private static void cacheTree() {
    Screens.start(TroopOrganizationListActivity.class, new Intent().putExtra("troopUin", TROOP));
  }

  /** The host's extras: the account edits its own departments (for 1 and 3, the ids it is in). */
  private static Intent extras(String troop, int fromType, String... depIds) {
    // memUin is always the current account, so the picker edits the user's own departments.
    Intent intent = new Intent().putExtra("troopUin", troop).putExtra("from_type", fromType)
        .putExtra("memUin", Screens.app().getCurrentAccountUin());
    // Type 2 gets no data_dep_ids, and any depIds passed are dropped.
    return fromType == 2 ? intent : intent.putStringArrayListExtra("data_dep_ids", new ArrayList<>(Arrays.asList(depIds)));
  }

  private static TroopOrgSelectDepartmentActivity picker(Intent extras) {
    return Screens.start(TroopOrgSelectDepartmentActivity.class, extras);
  }

  /**
   * put() replaces a department with the same id. The new department has no members, and treeStamp
   * goes up by one.
   */
  private static void addDepartment(long id, String name, long parent) {
    HostData.Group group = Screens.app().getHostData().groups.get(TROOP);
    HostData.Department dep = new HostData.Department();
    dep.id = id;
    dep.name = name;
    dep.parent = parent;
    group.departments.put(id, dep);
    group.treeStamp++;
  }

  private static HostData.Department server(long depId) {
    // Null once a department has been removed from the server data.
    return Screens.app().getHostData().groups.get(TROOP).departments.get(depId);
  }

  private static ListView list(Activity a) {
    return (ListView) a.findViewById(R.id.department_tree_list);
  }

  private static List<String> rows(Activity a) {
    return Screens.rows(list(a));
  }

  /** The rows whose selection icon shows the ticked image. */
  private static List<String> ticked(Activity a) {
    // Child i is taken as row i, so this holds only while every row is laid out as a child of the
    // list.
    List<String> rows = rows(a);
    List<String> ticked = new ArrayList<>();
    for (int i = 0; i < rows.size(); i++) {
      ImageView icon = (ImageView) list(a).getChildAt(i).findViewById(R.id.iconView);
      // The tick is read from the resource the icon's drawable was made from.
      if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.common_btn_checkbox_checked_selector) {
        ticked.add(rows.get(i));
      }
    }
    return ticked;
  }

  private static int row(Activity a, String name) {
    int i = rows(a).indexOf(name);
    // Fails the test with the current rows in the message when the name is missing.
    assertTrue(name + " in " + rows(a), i >= 0);
    return i;
  }

  /** Taps the row (a parent expands or collapses). */
  private static void tap(Activity a, String name) {
    int i = row(a, name);
    ListView list = list(a);
    // performItemClick goes through the list's item listener, the row path, unlike tick(), which
    // clicks the icon.
    list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
    Screens.settle();
  }

  /** Taps each row's selection icon. */
  private static void tick(Activity a, String... names) {
    for (String name : names) {
      // Rows are looked up again for each name because a tick can change the list.
      int i = row(a, name);
      list(a).getChildAt(i).findViewById(R.id.iconView).performClick();
      Screens.settle();
    }
  }

  private static void confirm(TroopOrgSelectDepartmentActivity a) {
    a.rightViewText.performClick();
    Screens.settle();
  }

  private static Intent result(Activity a) {
    // Any result code other than OK fails here, before the intent is returned.
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    return shadowOf(a).getResultIntent();
  }
}
