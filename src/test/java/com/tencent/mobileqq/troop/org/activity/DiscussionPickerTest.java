/*
 * Exercises the member picker opened from the org list (from=2) and from the default entry
 * (from=1). Tests load the org list to cache the tree, change departments or members in the host
 * data, open the picker with intent extras, and check list rows, the selected strip, the finish
 * button and the intent started on finish. The package-visible static helpers read rows through
 * the adapter rather than laid-out children, so long lists need no layout. network() keeps the
 * last active NetworkInfo in a static field so it can put the connection back.
 */
package com.tencent.mobileqq.troop.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.SplashActivity;
import com.tencent.mobileqq.troop.org.Screens;
import com.tencent.mobileqq.troop.org.widget.TroopOrgListAdapter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.HostData;

/** The member picker from the org list (from=2) and from the default entry (from=1). */
@RunWith(RobolectricTestRunner.class)
public class DiscussionPickerTest {
  static final String TROOP = "300001";
  /**
   * Set only when network(false) finds a live network. Until then it is null, so network(true)
   * leaves the network off.
   */
  private static NetworkInfo online;

  // Opens on the department shown, with check icons, without the user; member lists of
  // every department are fetched (here 后端组 gained 孙丽 after the org list loaded).
  @Test
  public void opensOnShownDepartmentWithCheckIcons() {
    loadOrgList();
    // Added after the org list cached its data; only the bumped memberStamp makes the new member
    // differ from that cache.
    department(3).members.add("10012");
    department(3).memberStamp++;
    // orgId "1" opens directly on 研发部.
    TroopOrgCreateDiscussionActivity a = open(picker("1", 2));
    assertEquals("研发部", a.titleView.getText().toString());
    // Members show their role after " | ", sub-departments their count.
    assertEquals(Arrays.asList("李娜 | 负责人", "刘洋", "王芳", "前端组 | 3", "后端组 | 2"), rows(a));
    assertEquals(View.VISIBLE, row(a, "王芳").findViewById(R.id.check_iv).getVisibility());
    assertEquals(View.VISIBLE, row(a, "前端组").findViewById(R.id.check_iv).getVisibility());
    assertFalse(a.progressDialog.isShowing());
    // Ticking a department adds all its current members, the one just added included, so the strip
    // reaches three.
    tick(a, "后端组");
    assertEquals(3, strip(a).size());
    assertTrue(strip(a).containsAll(Arrays.asList("赵敏", "黄强", "孙丽")));
    // Tapping a department row enters it.
    tap(row(a, "前端组"));
    assertEquals(Arrays.asList("陈静 | 负责人", "杨磊"), rows(a));
  }

  // "my org" header at the root shows the user's departments and enters them; isMyOrg 1
  // opens on them.
  @Test
  public void myOrgHeaderAndEntry() {
    loadOrgList();
    TroopOrgCreateDiscussionActivity a = open(picker("0", 2));
    assertEquals("按组织架构选择", a.titleView.getText().toString());
    assertEquals(View.VISIBLE, a.myOrgHeader.getVisibility());
    // The user's departments are joined with 、 in the header.
    assertEquals("前端组、市场部", ((TextView) a.myOrgHeader.findViewById(R.id.path)).getText().toString());
    tap(a.myOrgHeader);
    // Entering from the header lists only the user's departments, and the header hides inside it.
    assertEquals(Arrays.asList("前端组 | 3", "市场部 | 3"), rows(a));
    assertEquals(View.GONE, a.myOrgHeader.getVisibility());
    // isMyOrg 1 skips the root and opens on that list, titled 我的组织.
    TroopOrgCreateDiscussionActivity mine = open(picker("0", 2).putExtra("isMyOrg", 1));
    assertEquals("我的组织", mine.titleView.getText().toString());
    assertEquals(Arrays.asList("前端组 | 3", "市场部 | 3"), rows(mine));
  }

  // Ticking members and departments fills the strip and the button.
  @Test
  public void tickingFillsStripAndButton() {
    TroopOrgCreateDiscussionActivity a = openLoaded(picker("0", 2));
    // With nothing picked the button carries no count and is disabled.
    assertButton(a, "完成", false);
    tap(row(a, "马超"));
    assertEquals(Arrays.asList("马超"), strip(a));
    assertButton(a, "完成(1)", true);
    tick(a, "研发部");
    // A department tick also takes the members of its sub-departments: seven from 研发部 plus the one
    // already picked makes 8.
    assertEquals(8, strip(a).size());
    assertTrue(strip(a).containsAll(Arrays.asList("李娜", "王芳", "刘洋", "陈静", "杨磊", "赵敏", "黄强")));
    assertButton(a, "完成(8)", true);
    assertEquals(8, a.selectedAdapter.getCount());
    // Only a laid-out strip has widths to compare.
    layout(a);
    // The farthest scroll position is content width minus viewport width; a positive value means
    // the strip overflows and is scrolled to its end.
    int end = a.selectedScroll.getChildAt(0).getWidth() - a.selectedScroll.getWidth();
    assertTrue(end > 0);
    assertEquals(end, a.selectedScroll.getScrollX());
    // Unticking the department removes exactly the members it added.
    tick(a, "研发部");
    assertEquals(Arrays.asList("马超"), strip(a));
    tap(row(a, "马超"));
    assertButton(a, "完成", false);
  }

  // Tapping an avatar removes it; backspace in the empty search box marks, then removes.
  @Test
  public void avatarTapAndBackspaceRemove() {
    TroopOrgCreateDiscussionActivity a = openLoaded(picker("1", 2));
    tap(row(a, "李娜"));
    tap(row(a, "王芳"));
    tap(row(a, "刘洋"));
    layout(a);
    // Tapping the first avatar removes the first member picked.
    tap(a.selectedGrid.getChildAt(0));
    assertEquals(Arrays.asList("王芳", "刘洋"), strip(a));
    assertButton(a, "完成(2)", true);
    layout(a);
    // In an empty box the first backspace only marks the last avatar; the strip keeps both.
    backspace(a);
    layout(a);
    assertNotNull(((ImageView) a.selectedGrid.getChildAt(1).findViewById(R.id.ivAvatar)).getDrawable());
    assertEquals(Arrays.asList("王芳", "刘洋"), strip(a));
    // A second backspace removes the marked member.
    backspace(a);
    assertEquals(Arrays.asList("王芳"), strip(a));
    a.searchInput.setText("王芳");
    // With text in the box, backspace leaves the strip alone.
    backspace(a);
    assertEquals(Arrays.asList("王芳"), strip(a));
    a.searchInput.setText("王");
    // The cursor after the one letter lets backspace delete it.
    a.searchInput.setSelection(1);
    backspace(a); // deletes the last letter and leaves the strip unmarked
    assertEquals("", a.searchInput.getText().toString());
    // The box is empty now, but the previous press marked nothing, so this press only marks.
    backspace(a);
    assertEquals(Arrays.asList("王芳"), strip(a));
  }

  // One member opens the chat, several make a discussion (a refused one toasts), no
  // network sends nothing.
  @Test
  public void finishOpensChatOrDiscussion() {
    TroopOrgCreateDiscussionActivity a = openLoaded(picker("1", 2));
    tap(row(a, "李娜"));
    finish(a);
    Intent chat = started(a);
    // One picked member opens a chat; uintype 0 is used for this friend.
    assertEquals("10002", chat.getStringExtra("uin"));
    assertEquals("李娜", chat.getStringExtra("uinname"));
    assertEquals(0, chat.getIntExtra("uintype", -1));
    assertTrue(a.isFinishing());

    TroopOrgCreateDiscussionActivity b = open(picker("1", 2));
    tap(row(b, "王芳"));
    tap(row(b, "刘洋"));
    finish(b);
    Intent discussion = started(b);
    // Several members make a discussion (3000), named from the user first, then the last picked
    // first.
    assertEquals(3000, discussion.getIntExtra("uintype", -1));
    assertEquals("张伟、刘洋、王芳", discussion.getStringExtra("uinname"));
    assertEquals("5000001", discussion.getStringExtra("uin"));
    assertTrue(b.isFinishing());

    TroopOrgCreateDiscussionActivity c = open(picker("1", 2));
    tap(row(c, "王芳"));
    tap(row(c, "刘洋"));
    // Started intents queue across activities, so this drains the ones left by the earlier pickers
    // before the null checks below.
    while (shadowOf(c).getNextStartedActivity() != null) {
      // earlier starts
    }
    // A picked member who has left the group makes the host refuse the discussion.
    Screens.app().getHostData().groups.get(TROOP).members.remove("10004");
    finish(c);
    assertEquals("发起多人聊天失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(c).getNextStartedActivity());
    // Offline, finish only toasts; nothing is started and the picker stays open.
    network(false);
    finish(c);
    assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(c).getNextStartedActivity());
    assertFalse(c.isFinishing());
  }

  // from=1 shows the given members as ungrouped until the server's list replaces them;
  // the user's data is asked for and the "my org" header appears once known.
  @Test
  public void defaultEntryShowsGivenMembersAndMyOrgOnceKnown() {
    // Makes 10011 the user before anything loads, so the picker asks the host about this account.
    Screens.app().getHostData().account = "10011";
    loadOrgList();
    department(4).members.add("10011");
    department(4).memberStamp++;
    Screens.app().getHostData().groups.get(TROOP).memberStamps.put("10011", 2L);
    Intent extras = picker("0", 1).putStringArrayListExtra("memList", new ArrayList<>(Arrays.asList("10003", "10004")));
    // Started offline, the picker can only show the given memList as ungrouped members, and
    // without the user's departments the header stays hidden.
    network(false);
    TroopOrgCreateDiscussionActivity offline = open(extras);
    List<String> rows = rows(offline);
    assertEquals(Arrays.asList("未分组成员[2]", "刘洋", "王芳"), rows.subList(rows.size() - 3, rows.size()));
    assertEquals(View.GONE, offline.myOrgHeader.getVisibility());
    network(true);
    TroopOrgCreateDiscussionActivity a = open(extras);
    rows = rows(a);
    // Online, the server's list replaces memList. Only one member is still ungrouped, and the
    // header shows the department the user was added to.
    assertEquals(Arrays.asList("未分组成员[1]", "孙丽"), rows.subList(rows.size() - 2, rows.size()));
    assertEquals(View.VISIBLE, a.myOrgHeader.getVisibility());
    assertEquals("市场部", ((TextView) a.myOrgHeader.findViewById(R.id.path)).getText().toString());
  }

  // The default entry (from=1) is the same create-discussion picker: check icons, the cap,
  // and "完成" opens the chat for one member or creates the discussion for several.
  @Test
  public void defaultEntryTicksCapsAndFinishes() {
    // Fifty members from 21001 and forty-nine from 22001, all with empty nicks.
    addDepartment(11, "乙", 50, 21001);
    addDepartment(12, "丙", 49, 22001);
    TroopOrgCreateDiscussionActivity a = openLoaded(picker("0", 1));
    assertEquals(View.VISIBLE, row(a, "马超").findViewById(R.id.check_iv).getVisibility());
    tick(a, "乙");
    // A department over the cap is refused with a toast that suggests a group.
    assertEquals("人数达到上限,请创建群!", ShadowToast.getTextOfLatestToast());
    tick(a, "丙");
    tap(row(a, "马超"));
    // With 49 picked, one more member is refused with the plain cap toast.
    assertEquals("人数达到上限!", ShadowToast.getTextOfLatestToast());
    assertButton(a, "完成(49)", true);
    finish(a);
    assertEquals(3000, started(a).getIntExtra("uintype", -1));
    assertTrue(a.isFinishing());

    TroopOrgCreateDiscussionActivity b = open(picker("0", 1));
    tap(row(b, "马超"));
    finish(b);
    // The one member of the second picker is a friend, so a chat opens with uin 10013.
    assertEquals("10013", started(b).getStringExtra("uin"));
  }

  // Back steps up a department first, then leaves.
  @Test
  public void backStepsUpThenLeaves() {
    TroopOrgCreateDiscussionActivity a = openLoaded(picker("0", 2));
    tap(row(a, "研发部"));
    tap(row(a, "前端组"));
    assertEquals("前端组", a.titleView.getText().toString());
    // Back first pops the department stack, one level per press.
    back(a);
    assertEquals("研发部", a.titleView.getText().toString());
    back(a);
    assertEquals("按组织架构选择", a.titleView.getText().toString());
    assertFalse(a.isFinishing());
    back(a);
    // Only back at the root closes the picker.
    assertTrue(a.isFinishing());
  }

  // Caps: the 50th member is refused; a department over 49 is refused, one of exactly 49 taken.
  @Test
  public void capsAt49Members() {
    addDepartment(10, "甲", 48, 20001);
    addDepartment(11, "乙", 50, 21001);
    addDepartment(12, "丙", 49, 22001);
    TroopOrgCreateDiscussionActivity a = openLoaded(picker("0", 2));
    tick(a, "乙");
    assertEquals("人数达到上限,请创建群!", ShadowToast.getTextOfLatestToast());
    // The refused department adds nobody.
    assertEquals(0, strip(a).size());
    tick(a, "丙");
    assertButton(a, "完成(49)", true);
    tick(a, "丙");
    tick(a, "甲");
    tap(row(a, "马超"));
    // 48 from 甲 plus one member reaches 49, and the count stays there.
    assertButton(a, "完成(49)", true);
    ShadowToast.reset();
    tap(row(a, "朱琳"));
    assertEquals("人数达到上限!", ShadowToast.getTextOfLatestToast());
    assertEquals(49, strip(a).size());
    assertFalse(strip(a).contains("朱琳"));
    // Removing one member frees a place, so the next is accepted.
    tap(row(a, "马超"));
    tap(row(a, "朱琳"));
    assertTrue(strip(a).contains("朱琳"));
  }

  // The discussion name: the user, then the members last picked first, nick or else uin, cut to
  // at most 48 UTF-8 bytes without splitting a character.
  @Test
  public void discussionNameCutAt48Utf8Bytes() {
    // An empty nick makes this member appear, and be named, by uin.
    Screens.app().getHostData().groups.get(TROOP).members.get("10003").nick = "";
    TroopOrgCreateDiscussionActivity a = openLoaded(picker("1", 2));
    for (String name : new String[] {"李娜", "10003", "刘洋"}) {
      tap(row(a, name));
    }
    tap(row(a, "前端组"));
    tap(row(a, "陈静"));
    tap(row(a, "杨磊"));
    finish(a);
    String name = started(a).getStringExtra("uinname");
    assertEquals("张伟、杨磊、陈静、刘洋、10003、李", name);
    // Each CJK character is 3 UTF-8 bytes. Two-character names take 6, or 9 with the 、 before
    // them, and the uin with its 、 takes 8: 6+9+9+9+8 = 41. The last 、 and one character reach 47;
    // its second character would make 50, over 48, so it is cut.
    assertEquals(47, name.getBytes(StandardCharsets.UTF_8).length);
  }

  // One member who is no friend: a temporary chat (1000) through the group's code.
  @Test
  public void nonFriendChatGoesThroughGroup() {
    TroopOrgCreateDiscussionActivity a = openLoaded(picker("1", 2));
    tap(row(a, "王芳"));
    finish(a);
    Intent chat = started(a);
    // A member who is not a friend gets a temporary chat (1000) that carries the group code in
    // troop_uin.
    assertEquals(1000, chat.getIntExtra("uintype", -1));
    assertEquals("700001", chat.getStringExtra("troop_uin"));
    assertEquals("10003", chat.getStringExtra("uin"));
  }

  // ---- helpers (also used by SmsInvitePickerTest and OpenApiPickerTest)

  static void loadOrgList() {
    Screens.start(TroopOrganizationListActivity.class, new Intent().putExtra("troopUin", TROOP));
  }

  static Intent picker(String orgId, int from) {
    // Defaults for every picker test: an empty memList and isMyOrg 0. Callers replace any of them
    // with a later putExtra.
    return new Intent().putExtra("troopUin", TROOP).putExtra("orgId", orgId)
        .putStringArrayListExtra("memList", new ArrayList<String>()).putExtra("from", from).putExtra("isMyOrg", 0);
  }

  static TroopOrgCreateDiscussionActivity openLoaded(Intent extras) {
    // The org list caches the tree the picker reads.
    loadOrgList();
    return open(extras);
  }

  static TroopOrgCreateDiscussionActivity open(Intent extras) {
    return Screens.start(TroopOrgCreateDiscussionActivity.class, extras);
  }

  static HostData.Department department(long id) {
    // Null for an id missing from the group.
    return Screens.app().getHostData().groups.get(TROOP).departments.get(id);
  }

  /**
   * Builds size members with consecutive uins from firstUin. Empty nicks make rows show uins, and
   * phones are "139" plus the uin. Unlike the department picker's helper it does not bump
   * treeStamp; every caller runs it before the org list loads.
   */
  static void addDepartment(long id, String name, int size, int firstUin) {
    HostData.Group group = Screens.app().getHostData().groups.get(TROOP);
    HostData.Department dep = new HostData.Department();
    dep.id = id;
    dep.name = name;
    for (int i = 0; i < size; i++) {
      HostData.Member member = new HostData.Member();
      member.uin = String.valueOf(firstUin + i);
      member.nick = "";
      member.phone = "139" + member.uin;
      group.members.put(member.uin, member);
      group.memberStamps.put(member.uin, 1L);
      dep.members.add(member.uin);
    }
    group.departments.put(id, dep);
  }

  static List<String> rows(TroopOrgCreateDiscussionActivity a) {
    List<String> rows = new ArrayList<>(Screens.rows(a.orgListView));
    // Drops blank rows, the my-org header and the 组织架构 label, leaving only members, departments
    // and ungrouped rows.
    rows.removeIf(r -> r.isEmpty() || r.startsWith("我的组织") || r.equals("组织架构"));
    return rows;
  }

  /** The list row (through the adapter) whose name is this. */
  static View row(TroopOrgCreateDiscussionActivity a, String name) {
    TroopOrgListAdapter adapter = a.orgListAdapter;
    for (int i = 0; i < adapter.getCount(); i++) {
      // Each row view is built fresh from the adapter, so it needs no layout and holds the current
      // data.
      View view = adapter.getView(i, null, a.orgListView);
      TextView text = view.findViewById(R.id.name_tv);
      // Rows whose container is hidden are skipped; the first visible row with this name wins.
      if (view.findViewById(R.id.container_ll).getVisibility() == View.VISIBLE && name.contentEquals(text.getText())) {
        return view;
      }
    }
    throw new AssertionError("no row " + name + " in " + rows(a));
  }

  static void tick(TroopOrgCreateDiscussionActivity a, String name) {
    // Clicks the check icon, which selects, not the row, which enters a department.
    tap(row(a, name).findViewById(R.id.check_iv));
  }

  static void tap(View view) {
    view.performClick();
    Screens.settle();
  }

  static List<String> strip(TroopOrgCreateDiscussionActivity a) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < a.selectedAdapter.getCount(); i++) {
      View cell = a.selectedAdapter.getView(i, null, a.selectedGrid);
      names.add(((TextView) cell.findViewById(R.id.text_view_nick)).getText().toString());
    }
    return names;
  }

  static void assertButton(TroopOrgCreateDiscussionActivity a, String text, boolean enabled) {
    assertEquals(text, a.rightViewText.getText().toString());
    assertEquals(enabled, a.rightViewText.isEnabled());
  }

  static void layout(TroopOrgCreateDiscussionActivity a) {
    View root = a.getWindow().getDecorView();
    // A fixed 1080×1920 window gives the strip real widths.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    // Runs global layout listeners, where the strip's scroll position is set.
    root.getViewTreeObserver().dispatchOnGlobalLayout();
    Screens.settle();
  }

  static void backspace(TroopOrgCreateDiscussionActivity a) {
    // A key down then up, as a real backspace press sends.
    a.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    a.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    Screens.settle();
  }

  static void finish(TroopOrgCreateDiscussionActivity a) {
    tap(a.rightViewText);
  }

  static void back(TroopOrgCreateDiscussionActivity a) {
    a.onBackPressed();
    Screens.settle();
  }

  static Intent started(TroopOrgCreateDiscussionActivity a) {
    // Takes the next intent from the shared queue; callers drain older ones first where needed.
    Intent intent = shadowOf(a).getNextStartedActivity();
    assertNotNull("nothing started", intent);
    // Chats and discussions are both started through SplashActivity.
    assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /** Turns the network off, or back on as it was. */
  static void network(boolean on) {
    ConnectivityManager cm = (ConnectivityManager) Screens.app().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // Saves the live network only when turning it off from a connected state, so a second off call
    // keeps the saved one.
    if (!on && cm.getActiveNetworkInfo() != null) {
      online = cm.getActiveNetworkInfo();
    }
    shadowOf(cm).setActiveNetworkInfo(on ? online : null);
  }
}
