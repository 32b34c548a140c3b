/*
 * Robolectric tests of search on the org list and in the discussion member picker. They run
 * against group 300001 in standin.HostData and read the screens through Screens.rows. Each test
 * starts real activities with Screens.start and types by setting text and then settling, so
 * filtering, dialog state, soft keyboard, toasts and started intents are checked as the user would
 * see them. The tests rely on the host data's fixed members, uins 10001 to 10014, with 10001 as
 * the default account unless a test changes it.
 */
package com.tencent.mobileqq.troop.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.TroopMemberCardActivity;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.HostData;

/** Search on the org list and in the member picker, through TroopOrgSearchLogic. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
  /**
   * Raw view ids for views the tests find without an R name. They must match the ids in the
   * layouts the screens inflate.
   */
  private static final int SEARCH_LIST = 2131364771;
  private static final int CLEAR_BUTTON = 2131367134;
  private static final int CANCEL_BUTTON = 2131367130;
  private static final int SEARCH_EMPTY = 2131363590;
  private static final int TITLE_BAR = 2131362818;

  // ---- org list

  @Test
  public void orgListFocusOpensDialogAndTypingListsHighlightedMatches() {
    // Focusing the header box opens the dialog through HeaderSearchFocusListener, which then
    // clears the box's focus; that is what the second assert checks.
    TroopOrganizationListActivity a = openSearch(orgList());
    assertTrue(a.searchDialog.isShowing());
    assertFalse(a.headerSearchInput.hasFocus());
    assertEquals(View.GONE, a.findViewById(TITLE_BAR).getVisibility());
    // The dialog's soft input mode must include SOFT_INPUT_STATE_VISIBLE, so the keyboard comes up
    // with it.
    assertTrue((a.searchDialog.getWindow().getAttributes().softInputMode
        & WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) != 0);
    // "1001" matches uins 10010 to 10014 as a substring, so five members are listed.
    type(a.searchEditText, "1001");
    // Tree members, then (owner, root) the members in no department: 10012, 10011.
    assertEquals(Arrays.asList("马超 | 10013", "朱琳 | 10014", "吴婷 | 10010", "孙丽 | 10012", "徐明 | 10011"),
        Screens.rows(results(a)));
    // The first row's subtitle is "10013". "1001" matches at 0 to 4, so exactly one span covers
    // those four characters.
    TextView subtitle = results(a).getChildAt(0).findViewById(R.id.subtitleView);
    assertHighlighted(subtitle, 0, 4);
  }

  @Test
  public void orgListResultOpensMemberCardOrEntersDepartment() {
    TroopOrganizationListActivity a = openSearch(orgList());
    type(a.searchEditText, "王芳");
    // Choosing a member row opens the member card for result with request code 1004 and the
    // member's uin, then closes the dialog.
    click(results(a), "王芳");
    ShadowActivity.IntentForResult card = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(1004, card.requestCode);
    assertEquals(TroopMemberCardActivity.class.getName(), card.intent.getComponent().getClassName());
    assertEquals("10003", card.intent.getStringExtra("memberUin"));
    assertFalse(a.searchDialog.isShowing());

    // openSearch idles 500 ms first, so the dialog just closed has finished sliding away before
    // focus opens it again.
    openSearch(a);
    type(a.searchEditText, "后端");
    // Choosing a department row closes the dialog and enters that department, so both the title
    // and the list rows change.
    click(results(a), "后端组");
    assertFalse(a.searchDialog.isShowing());
    assertEquals("后端组", a.getTitle().toString());
    assertTrue(Screens.rows(a.orgListView).toString().contains("黄强"));
  }

  @Test
  public void orgListClearSpacesAndCancel() {
    TroopOrganizationListActivity a = orgList();
    // Positions are recorded before the dialog opens, so the later asserts can show that cancel
    // puts the bar back.
    int top = a.searchContainer.getTop();
    int[] box = new int[2];
    a.headerSearchInput.getLocationInWindow(box);
    openSearch(a);
    View clear = a.searchDialog.findViewById(CLEAR_BUTTON);
    type(a.searchEditText, "1001");
    assertEquals(View.VISIBLE, clear.getVisibility());
    assertEquals(View.VISIBLE, results(a).getVisibility());
    // Text of only spaces counts as empty: the results, clear button and empty view all hide.
    type(a.searchEditText, "   ");
    assertSearchHidden(a);
    type(a.searchEditText, "1001");
    // The clear button empties the box and hides the results, as whitespace did.
    clear.performClick();
    Screens.settle();
    assertEquals("", a.searchEditText.getText().toString());
    assertSearchHidden(a);

    InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is shown first so the test can see cancel hide it.
    imm.showSoftInput(a.searchEditText, 0);
    assertTrue(shadowOf(imm).isSoftInputVisible());
    a.searchDialog.findViewById(CANCEL_BUTTON).performClick();
    // Cancel's close is animated, so 500 ms of looper time passes before the dialog state is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    Screens.settle();
    assertFalse(a.searchDialog.isShowing());
    assertEquals(View.VISIBLE, a.findViewById(TITLE_BAR).getVisibility());
    assertFalse(shadowOf(imm).isSoftInputVisible());
    // The search bar is back in its place, below the title bar.
    assertEquals(top, a.searchContainer.getTop());
    int[] now = new int[2];
    a.headerSearchInput.getLocationInWindow(now);
    assertEquals(box[1], now[1]);
  }

  // ---- member picker

  @Test
  public void pickerTypingListsTreeAndGroupMembersNoResultAndEmptyText() {
    // from 2 with orgId "0" opens the picker at the root department.
    TroopOrgCreateDiscussionActivity p = picker(2, "0");
    // "1000" matches uins 10001 to 10009 by substring. Leaving out the user gives the eight rows
    // below.
    type(p.searchInput, "1000");
    // The user (10001) is left out of this entry.
    assertEquals(Arrays.asList("王芳 | 10003", "李娜 | 10002", "刘洋 | 10004", "陈静 | 10005", "杨磊 | 10006",
        "赵敏 | 10007", "黄强 | 10008", "周杰 | 10009"), Screens.rows(pickerResults(p)));
    type(p.searchInput, "徐明");
    assertEquals(Arrays.asList("徐明 | 10011"), Screens.rows(pickerResults(p)));
    // A text that matches nobody shows noResultView in place of the result list.
    type(p.searchInput, "无此人");
    assertEquals(View.VISIBLE, p.findViewById(R.id.noResultView).getVisibility());
    assertEquals(View.GONE, pickerResults(p).getVisibility());
    // Empty text hides the results and shows the org list again.
    type(p.searchInput, "");
    assertEquals(View.VISIBLE, p.findViewById(R.id.org_list).getVisibility());
    assertEquals(View.GONE, p.findViewById(R.id.searchResultContainer).getVisibility());

    // Offline the members in no department are not fetched; the group's members still are searched.
    ConnectivityManager cm = (ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network means no connection, so a picker started after this cannot fetch the
    // members in no department.
    shadowOf(cm).setActiveNetworkInfo(null);
    TroopOrgCreateDiscussionActivity offline = Screens.start(TroopOrgCreateDiscussionActivity.class, pickerExtras(2, "0"));
    // memList stays empty, yet the search below still finds 10011 among the group's members.
    assertTrue(offline.memList.isEmpty());
    type(offline.searchInput, "徐明");
    assertEquals(Arrays.asList("徐明 | 10011"), Screens.rows(pickerResults(offline)));
  }

  @Test
  public void pickerEmptyDepartmentShowsEmptyViewWhenTextCleared() {
    HostData.Department empty = new HostData.Department();
    // Department 5 has no members and is added to the host data before the picker starts, so the
    // picker sees it.
    empty.id = 5;
    empty.name = "空部";
    group().departments.put(5L, empty);
    TroopOrgCreateDiscussionActivity p = picker(2, "5");
    // A search with no match in the department shows noResultView.
    type(p.searchInput, "朱");
    assertEquals(View.VISIBLE, p.findViewById(R.id.noResultView).getVisibility());
    type(p.searchInput, "");
    // With the text cleared in an empty department, the empty view shows instead of the org list.
    assertEquals(View.VISIBLE, p.findViewById(R.id.empty).getVisibility());
    assertEquals(View.GONE, p.findViewById(R.id.org_list).getVisibility());
  }

  @Test
  public void pickerResultSelectsMemberOrDepartment() {
    TroopOrgCreateDiscussionActivity p = picker(2, "0");
    InputMethodManager imm = (InputMethodManager) p.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(p.searchInput, 0);
    type(p.searchInput, "朱琳");
    click(pickerResults(p), "朱琳");
    // Choosing a member clears the box, hides the keyboard and returns to the list.
    assertEquals("", p.searchInput.getText().toString());
    assertFalse(shadowOf(imm).isSoftInputVisible());
    assertEquals(View.VISIBLE, p.findViewById(R.id.org_list).getVisibility());
    assertEquals(1, p.selectedAdapter.getCount());
    // The done button's count follows the selection, here one member.
    assertEquals("完成(1)", p.rightViewText.getText().toString());
    assertTrue(ticked(p, "朱琳"));

    type(p.searchInput, "后端");
    // Choosing a department adds its members. It has 2, so with the member picked before, the
    // count becomes 3.
    click(pickerResults(p), "后端组");
    assertEquals("", p.searchInput.getText().toString());
    assertEquals(3, p.selectedAdapter.getCount());
    assertEquals("完成(3)", p.rightViewText.getText().toString());
  }

  // ---- rules

  @Test
  public void pickerDepartmentUnderCapAndSmsRefusesMemberWithoutPhone() {
    // Open-API entry capped at 2: 前端组 has 3 members (the user included), 后端组 has 2.
    TroopOrgCreateDiscussionActivity p = picker(4, "0", "maxSelect", 2);
    // The typed text matches both team department names, so each can be picked from the same
    // results.
    type(p.searchInput, "端组");
    click(pickerResults(p), "前端组");
    // The first department has 3 members against a cap of 2, so it is refused with a toast and
    // nothing is selected.
    assertEquals("人数达到上限,请创建群!", ShadowToast.getTextOfLatestToast());
    assertEquals(0, p.selectedAdapter.getCount());
    type(p.searchInput, "端组");
    // The second department's 2 members fit the cap exactly, so both are selected.
    click(pickerResults(p), "后端组");
    assertEquals(2, p.selectedAdapter.getCount());

    // from 3 with msgText is the SMS invite entry. A member without a phone is refused with a
    // string-resource toast, and one with a phone is accepted.
    TroopOrgCreateDiscussionActivity sms = picker(3, "0", "msgText", "来加入");
    type(sms.searchInput, "刘洋");
    click(pickerResults(sms), "刘洋");
    assertEquals(sms.getString(2131561955), ShadowToast.getTextOfLatestToast());
    assertEquals(0, sms.selectedAdapter.getCount());
    type(sms.searchInput, "王芳");
    click(pickerResults(sms), "王芳");
    assertEquals(1, sms.selectedAdapter.getCount());
  }

  @Test
  public void membersBeforeDepartmentsThenExactThenPosition() {
    // The three nicks set up the order under test: an exact match (10010), a prefix match (10003)
    // and a match at position 1 (10014), all sorted before the department that also matches.
    nick("10014", "小研发"); // root member, pos 1
    nick("10003", "研发达人"); // in 研发部, pos 0
    nick("10010", "研发"); // in 市场部, exact
    TroopOrganizationListActivity a = openSearch(orgList());
    type(a.searchEditText, "研发");
    assertEquals(Arrays.asList("研发 | 10010", "研发达人 | 10003", "小研发 | 10014", "研发部"),
        Screens.rows(results(a)));
    // The third row is the position-1 match, so its highlight covers the two matched characters
    // from 1 to 3.
    assertHighlighted((TextView) results(a).getChildAt(2).findViewById(R.id.textView2), 1, 3);
  }

  @Test
  public void memberInTwoPlacesListedOnce() {
    // 张伟 is in 前端组 and 市场部; 马超 is in the tree and among the group's members.
    TroopOrganizationListActivity a = openSearch(orgList());
    type(a.searchEditText, "张伟");
    // A member found in two departments, and in both the tree and the group's members, shows as
    // one row in each screen.
    assertEquals(Arrays.asList("张伟 | 10001"), Screens.rows(results(a)));
    TroopOrgCreateDiscussionActivity p = picker(4, "0");
    type(p.searchInput, "张伟");
    assertEquals(Arrays.asList("张伟 | 10001"), Screens.rows(pickerResults(p)));
    type(p.searchInput, "马超");
    assertEquals(Arrays.asList("马超 | 10013"), Screens.rows(pickerResults(p)));
  }

  @Test
  public void ungroupedMembersOnlyForOwnerOrAdminAndAtRoot() {
    // Account 10003 is a plain member, so members in no department are left out and no results
    // show.
    Screens.app().getHostData().account = "10003";
    TroopOrganizationListActivity member = openSearch(orgList());
    type(member.searchEditText, "徐明");
    assertEquals(0, results(member).getCount());

    // Account 10002 is an admin and sees members in no department, but only at the root.
    Screens.app().getHostData().account = "10002";
    TroopOrganizationListActivity admin = openSearch(orgList());
    type(admin.searchEditText, "徐明");
    assertEquals(Arrays.asList("徐明 | 10011"), Screens.rows(results(admin)));
    type(admin.searchEditText, "研发部");
    click(results(admin), "研发部");
    // After entering a department, the same search lists nothing, since members in no department
    // belong to the root alone.
    openSearch(admin);
    type(admin.searchEditText, "徐明");
    assertEquals(0, results(admin).getCount());

    // The picker opened at department 1 likewise leaves them out.
    TroopOrgCreateDiscussionActivity p = picker(2, "1");
    type(p.searchInput, "徐明");
    assertEquals(View.VISIBLE, p.findViewById(R.id.noResultView).getVisibility());
  }

  // ---- helpers

  private static HostData.Group group() {
    // All tests edit and read the same group entry, 300001, in the host data.
    return Screens.app().getHostData().groups.get("300001");
  }

  private static void nick(String uin, String nick) {
    group().members.get(uin).nick = nick;
  }

  private static TroopOrganizationListActivity orgList() {
    return Screens.start(TroopOrganizationListActivity.class, new Intent().putExtra("troopUin", "300001"));
  }

  /** The picker as StartScreen opens it: after the org list loaded the group. */
  private static TroopOrgCreateDiscussionActivity picker(int from, String orgId, Object... extra) {
    // The org list is started first and then discarded, because it loads the group that the picker
    // reads.
    orgList();
    return Screens.start(TroopOrgCreateDiscussionActivity.class, pickerExtras(from, orgId, extra));
  }

  private static Intent pickerExtras(int from, String orgId, Object... extra) {
    Intent extras = new Intent().putExtra("troopUin", "300001").putExtra("from", from).putExtra("orgId", orgId);
    // Extras come as name/value pairs. An Integer value is put as an int, and any other value is
    // cast to String.
    for (int i = 0; i < extra.length; i += 2) {
      if (extra[i + 1] instanceof Integer) {
        extras.putExtra((String) extra[i], (Integer) extra[i + 1]);
      } else {
        extras.putExtra((String) extra[i], (String) extra[i + 1]);
      }
    }
    return extras;
  }

  /** Opens the search dialog as a user does, once an earlier one has slid away. */
  private static TroopOrganizationListActivity openSearch(TroopOrganizationListActivity a) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    a.headerSearchInput.requestFocus();
    Screens.settle();
    return a;
  }

  private static ListView results(TroopOrganizationListActivity a) {
    return (ListView) a.searchDialog.findViewById(SEARCH_LIST);
  }

  private static ListView pickerResults(TroopOrgCreateDiscussionActivity p) {
    return (ListView) p.findViewById(R.id.searchResultList);
  }

  /**
   * setText fires the screen's text watchers, and settle lets the filtering they start finish
   * before rows are read.
   */
  private static void type(EditText box, String text) {
    box.setText(text);
    Screens.settle();
  }

  /** Taps the result row whose text starts with the given name. */
  private static void click(ListView list, String name) {
    // The first row whose text starts with the name is tapped. Because the match is by prefix, the
    // name of a department or member must be distinct enough to pick the intended row.
    List<String> rows = Screens.rows(list);
    for (int i = 0; i < rows.size(); i++) {
      if (rows.get(i).startsWith(name)) {
        // performItemClick with the laid-out child view goes through the list's item-click
        // listener as a tap would.
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        Screens.settle();
        return;
      }
    }
    throw new AssertionError(name + " not among " + rows);
  }

  private static void assertSearchHidden(TroopOrganizationListActivity a) {
    assertEquals(View.GONE, results(a).getVisibility());
    assertEquals(View.GONE, a.searchDialog.findViewById(CLEAR_BUTTON).getVisibility());
    assertEquals(View.GONE, a.searchDialog.findViewById(SEARCH_EMPTY).getVisibility());
  }

  private static void assertHighlighted(TextView view, int start, int end) {
    Spanned text = (Spanned) view.getText();
    ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
    assertEquals(1, spans.length);
    assertEquals(start, text.getSpanStart(spans[0]));
    assertEquals(end, text.getSpanEnd(spans[0]));
  }

  /** Whether the picker's list row named so shows as selected. */
  private static boolean ticked(TroopOrgCreateDiscussionActivity p, String name) {
    ListView list = p.findViewById(R.id.org_list);
    // This call is made only for its layout pass, so the list has child views to search.
    Screens.rows(list);
    String selected = p.getString(R.string.desc_has_selected);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      for (TextView text : textViews(row)) {
        if (name.equals(text.getText().toString())) {
          // A ticked row's content description ends with the selected-state string. The first text
          // view with the exact name decides the result.
          return String.valueOf(text.getContentDescription()).endsWith(selected);
        }
      }
    }
    throw new AssertionError(name + " not in the list");
  }

  private static List<TextView> textViews(View view) {
    List<TextView> out = new java.util.ArrayList<>();
    if (view instanceof TextView) {
      out.add((TextView) view);
    } else if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        out.addAll(textViews(((android.view.ViewGroup) view).getChildAt(i)));
      }
    }
    return out;
  }
}
