/*
 * Runs the member picker in SMS-invite mode (from=3 with a msgText extra) under Robolectric. It
 * checks that phones from the paged member-level replies reach the members, that phoneless members
 * are dimmed and refused, that ticking a department asks before dropping its phoneless members,
 * the send button's count, the SMS intent started on send, and that this mode has no selection
 * cap. The org data, the picker launch and the row/tap/tick/strip helpers come from
 * DiscussionPickerTest. Each test loads the org list first (addDepartment must come before it) and
 * only then opens the activity. Dialog buttons and texts are found by walking the view tree.
 */
package com.tencent.mobileqq.troop.org.activity;

import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.TROOP;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.addDepartment;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.assertButton;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.loadOrgList;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.network;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.open;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.picker;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.row;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.strip;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.tap;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.troop.org.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The member picker as SMS invite (from=3). */
@RunWith(RobolectricTestRunner.class)
public class SmsInvitePickerTest {
  /**
   * Passed as msgText; the SMS body must start with it, and is exactly it when no reply link can
   * be had.
   */
  private static final String TEXT = "邀请你加入星河科技";

  // Every 0x787 page is fetched (孙丽, on the last page, got a phone after the org list
  // loaded), the phones reach the members, and the loading dialog closes (also when the pages
  // carry no member levels).
  @Test
  public void memberPagesBringPhones() {
    loadOrgList();
    // Set only after the org list is loaded, so this phone can reach the member only through the
    // level pages fetched when the picker opens, including the last page.
    Screens.app().getHostData().groups.get(TROOP).members.get("10012").phone = "13800000012";
    TroopOrgCreateDiscussionActivity a = open(sms("0"));
    // The loading dialog stays up until every page has answered, so a page left unfetched would
    // leave it showing.
    assertFalse(a.progressDialog.isShowing());
    tap(row(a, "孙丽"));
    tap(row(a, "马超"));
    // Phones follow the smsto: scheme, joined by ';' in tap order: the member tapped first comes
    // first.
    assertEquals("smsto:13800000012;13800000013", send(a).getData().toString());
    // With the host group's member map emptied, the level pages carry no entries, and opening must
    // still close the dialog.
    Screens.app().getHostData().groups.get(TROOP).members.clear(); // pages without member levels
    assertFalse(open(sms("0")).progressDialog.isShowing());
  }

  // Phoneless members are dimmed and refused; a department asks before leaving them out,
  // and "清除" there clears the whole selection.
  @Test
  public void phonelessMembersDimmedAndDepartmentAsks() {
    loadOrgList();
    TroopOrgCreateDiscussionActivity a = open(sms("1"));
    View liu = row(a, "刘洋");
    // A phoneless row shows the unselect background instead of the unselect icon, and its avatar
    // alpha drops to 125.
    assertEquals(R.drawable.vip_troop_panel_unselect_bg, icon(liu));
    assertEquals(125, ((ImageView) liu.findViewById(R.id.avatar_iv)).getImageAlpha());
    assertEquals(R.drawable.vip_troop_panel_unselect_icon, icon(row(a, "王芳")));
    // Tapping a phoneless member only shows a toast; the selection strip stays empty.
    tap(liu);
    assertEquals("该成员未授权手机号，无法发送短信", ShadowToast.getTextOfLatestToast());
    assertEquals(0, strip(a).size());
    // Every member of this department has a phone, so ticking it adds them at once without a
    // dialog.
    tick(a, "前端组");
    assertEquals(Arrays.asList("陈静", "杨磊"), strip(a));
    // This department holds a phoneless member, so ticking it opens a dialog that names that
    // member instead of adding anyone.
    tick(a, "后端组");
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertTrue(texts(dialog.getWindow().getDecorView()).contains("黄强未授权手机号，将收不到短信邀请"));
    // "清除" clears the whole selection, including the department ticked earlier, so the button
    // reverts to its bare, disabled label.
    press(dialog, "清除");
    assertEquals(0, strip(a).size());
    assertButton(a, "发送短信", false);
    tick(a, "前端组");
    tick(a, "后端组");
    // "忽略" adds the department without the phoneless member, after the members already chosen.
    press(ShadowDialog.getLatestDialog(), "忽略");
    assertEquals(Arrays.asList("陈静", "杨磊", "赵敏"), strip(a));
    assertFalse(strip(a).contains("黄强"));
  }

  // The button counts the chosen members and is disabled at 0.
  @Test
  public void buttonCountsChosen() {
    loadOrgList();
    TroopOrgCreateDiscussionActivity a = open(sms("1"));
    assertButton(a, "发送短信", false);
    tap(row(a, "李娜"));
    tap(row(a, "王芳"));
    // The count appears in parentheses only when it is nonzero, and the button is enabled only
    // then.
    assertButton(a, "发送短信(2)", true);
    // Tapping a chosen row again unchooses it, taking the count back to 0.
    tap(row(a, "李娜"));
    tap(row(a, "王芳"));
    assertButton(a, "发送短信", false);
  }

  // Sending opens the SMS screen with the phones and the text plus the reply link.
  @Test
  public void sendOpensSmsWithLink() {
    loadOrgList();
    TroopOrgCreateDiscussionActivity a = open(sms("1"));
    tap(row(a, "王芳"));
    tap(row(a, "李娜"));
    Intent sms = send(a);
    assertEquals(Intent.ACTION_SENDTO, sms.getAction());
    assertEquals("smsto:13800000003;13800000002", sms.getData().toString());
    // The body is TEXT, then the reply label, then the short URL the server gives for the troop.
    assertEquals(TEXT + "点击回复:" + Screens.app().getServer().shortUrl(TROOP), sms.getStringExtra("sms_body"));
    // Sending also finishes the picker.
    assertTrue(a.isFinishing());
  }

  // Without a link (the CGI gives none offline) the body is the text alone.
  @Test
  public void noLinkSendsTextAlone() {
    loadOrgList();
    TroopOrgCreateDiscussionActivity a = open(sms("1"));
    tap(row(a, "王芳"));
    // The network is cut only after the picker is open, so the link looked up at send time is
    // missing while everything else still works.
    network(false);
    assertEquals(TEXT, send(a).getStringExtra("sms_body"));
  }

  // No cap in this entry: a department of 60 members with phones is taken whole.
  @Test
  public void noCap() {
    // Added before loadOrgList so the 60-member department is part of the loaded tree.
    addDepartment(10, "大部门", 60, 20001);
    loadOrgList();
    TroopOrgCreateDiscussionActivity a = open(sms("0"));
    tick(a, "大部门");
    assertButton(a, "发送短信(60)", true);
    tap(row(a, "马超"));
    // 60 from the department plus one tapped member gives 61 with the button still enabled.
    assertButton(a, "发送短信(61)", true);
  }

  // ---- helpers

  private static Intent sms(String orgId) {
    // Builds the picker intent for orgId with from=3 and attaches the message text the SMS body
    // starts with.
    return picker(orgId, 3).putExtra("msgText", TEXT);
  }

  private static Intent send(TroopOrgCreateDiscussionActivity a) {
    // The title's right text acts as the send button.
    tap(a.rightViewText);
    // Robolectric records the started intent instead of launching it; null means sending opened
    // nothing.
    Intent sms = shadowOf(a).getNextStartedActivity();
    assertNotNull("no SMS screen", sms);
    return sms;
  }

  private static int icon(View row) {
    // Returns the resource id the check icon's drawable was created from, so rows compare against
    // R.drawable ids instead of bitmaps.
    return shadowOf(((ImageView) row.findViewById(R.id.check_iv)).getDrawable()).getCreatedFromResId();
  }

  /**
   * Concatenates the text of every TextView depth-first, one per line, so a dialog message can be
   * checked with contains.
   */
  private static String texts(View view) {
    StringBuilder out = new StringBuilder();
    if (view instanceof TextView) {
      out.append(((TextView) view).getText()).append('\n');
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        out.append(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return out.toString();
  }

  private static void press(Dialog dialog, String text) {
    // Taps the first button in the dialog's window whose label equals text.
    tap(find(dialog.getWindow().getDecorView(), text));
  }

  /**
   * Depth-first search that returns the first Button whose text equals text (contentEquals
   * compares the CharSequence as a whole), or null.
   */
  private static View find(View view, String text) {
    if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
