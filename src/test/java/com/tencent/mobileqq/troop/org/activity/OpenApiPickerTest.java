/*
 * Tests the member picker opened for an external app, checking the selection limit, the result
 * intent that carries open ids, the single-select shortcut, the cancel codes and the error paths
 * of TroopOrgOpenApiLogic.fetchOpenId. Most steps reuse DiscussionPickerTest's static helpers to
 * load the org data, open the activity, tap rows and read the selection strip. The local helpers
 * build the open-API intent and read the result that Robolectric recorded. Every test calls
 * loadOrgList first, so each opened picker finds the same rows.
 */
package com.tencent.mobileqq.troop.org.activity;

import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.TROOP;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.assertButton;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.back;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.loadOrgList;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.network;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.open;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.picker;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.row;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.rows;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.strip;
import static com.tencent.mobileqq.troop.org.activity.DiscussionPickerTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mobileqq.troop.org.Screens;
import com.tencent.mobileqq.troop.org.TroopOrgOpenApiLogic;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.data.TroopOrgDataManager;
import com.tencent.protofile.getopenid.GetOpenidProto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.GetOpenIdObserver;

/** The member picker for a calling app (from=4). */
@RunWith(RobolectricTestRunner.class)
public class OpenApiPickerTest {
  // The create-discussion title, the user among the choices, "选择(n)", at most maxSelect.
  @Test
  public void choosesUpToMaxSelectWithUser() {
    loadOrgList();
    // maxSelect 3 sets both the limit that refuses a fourth pick and the count shown in the button
    // label.
    TroopOrgCreateDiscussionActivity a = open(openApi(101, 3));
    assertEquals("发起多人聊天", a.titleView.getText().toString());
    assertButton(a, "选择", false);
    // Entering two levels of departments still leaves the create-discussion title in place, not a
    // department name.
    tap(row(a, "研发部"));
    tap(row(a, "前端组"));
    assertEquals("发起多人聊天", a.titleView.getText().toString());
    assertTrue(rows(a).contains("张伟"));
    tap(row(a, "张伟"));
    tap(row(a, "陈静"));
    tap(row(a, "杨磊"));
    assertButton(a, "选择(3)", true);
    // Back climbs one level so a member of the parent department can be tapped as a fourth pick.
    // That pick is refused with a toast, and the strip keeps the first three in tap order.
    back(a);
    tap(row(a, "李娜"));
    assertEquals("人数达到上限!", ShadowToast.getTextOfLatestToast());
    assertEquals(Arrays.asList("张伟", "陈静", "杨磊"), strip(a));
  }

  // "选择" returns one open id per member in order, with callback and isOpenApi.
  @Test
  public void chooseReturnsOpenIds() {
    loadOrgList();
    TroopOrgCreateDiscussionActivity a = open(openApi(101, 3));
    tap(row(a, "马超"));
    tap(row(a, "朱琳"));
    tap(a.rightViewText);
    // result checks the result code first, so a wrong code fails here before any extra is read.
    Intent result = result(a, Activity.RESULT_OK);
    assertEquals(0, result.getIntExtra("ret", -1));
    String[] ids = result.getStringArrayExtra("result");
    assertEquals(2, ids.length);
    assertNotEquals(ids[0], ids[1]);
    assertEquals("onPicked", result.getStringExtra("callback"));
    assertTrue(result.getBooleanExtra("isOpenApi", false));
    assertTrue(a.isFinishing());
    // choose runs a fresh picker for the same app and the same two members, so equal arrays show
    // that ids are repeatable and follow tap order.
    assertArrayEquals(ids, choose(101, 3, "马超", "朱琳"));
  }

  // maxSelect 1 has no button; a tap returns at once.
  @Test
  public void singleSelectReturnsAtOnce() {
    loadOrgList();
    TroopOrgCreateDiscussionActivity a = open(openApi(101, 1));
    // With no button to press, the row tap alone must return the result and finish the activity.
    assertEquals(View.GONE, a.rightViewText.getVisibility());
    tap(row(a, "马超"));
    assertEquals(1, result(a, Activity.RESULT_OK).getStringArrayExtra("result").length);
    assertTrue(a.isFinishing());
  }

  // Back steps up, then leaves cancelled with 5, or with the 4 of an earlier failure.
  @Test
  public void backCancels() {
    loadOrgList();
    TroopOrgCreateDiscussionActivity a = open(openApi(101, 3));
    tap(row(a, "研发部"));
    // The first back only leaves the department, so the activity stays open; the second back at
    // the root cancels with ret 5.
    back(a);
    assertFalse(a.isFinishing());
    back(a);
    Intent result = result(a, Activity.RESULT_CANCELED);
    assertEquals(5, result.getIntExtra("ret", -1));
    assertEquals("onPicked", result.getStringExtra("callback"));

    TroopOrgCreateDiscussionActivity b = open(openApi(101, 3));
    tap(row(b, "马超"));
    // With the network off, the open id request fails, but the activity stays open and keeps the
    // failure. The back that follows reports ret 4 and its errMsg instead of 5.
    network(false);
    tap(b.rightViewText);
    assertFalse(b.isFinishing());
    back(b);
    result = result(b, Activity.RESULT_CANCELED);
    assertEquals(4, result.getIntExtra("ret", -1));
    assertEquals("network error", result.getStringExtra("errMsg"));
  }

  // fetchOpenId's errors: empty list, a uin that is no number (nothing sent), a bad
  // retcode or bytes in the reply, and no callback once the activity finishes.
  @Test
  public void fetchOpenIdErrors() {
    loadOrgList();
    Activity activity = open(openApi(101, 3));
    List<String> calls = new ArrayList<>();
    // Each call is recorded as "code msg count", with "-" when ids is null, so one list shows both
    // the order and the content of the callbacks.
    TroopOrgOpenApiLogic.GetOpenIdCallback callback =
        (code, msg, ids) -> calls.add(code + " " + msg + " " + (ids == null ? "-" : ids.length));
    TroopOrgOpenApiLogic.fetchOpenId(Screens.app(), activity, 101, Collections.<OrgMember>emptyList(), callback);
    OrgMember bad = new OrgMember();
    bad.constructBasicInfo(Screens.app(), TROOP, "abc");
    // One valid member next to one whose uin "abc" is not numeric refuses the whole request with
    // "illegal uin".
    TroopOrgOpenApiLogic.fetchOpenId(Screens.app(), activity, 101, Arrays.asList(member("10002"), bad), callback);
    // settle runs queued work, so any late callback from these two calls would appear before the
    // assert.
    Screens.settle();
    assertEquals(Arrays.asList("4 empty list -", "4 illegal uin -"), calls);

    // The observer is built directly around a weak reference to the activity, so replies can be
    // fed in without a network round trip.
    GetOpenIdObserver observer = new GetOpenIdObserver(new WeakReference<Object>(activity), callback);
    GetOpenidProto.GetOpenidResp refused = new GetOpenidProto.GetOpenidResp();
    refused.retcode.set(1001);
    // A non-zero retcode gives "unexpected retcode"; the next reply carries bytes that do not
    // parse as the response and gives "unexpected pbdata".
    observer.onReceive(0, true, reply(refused.toByteArray()));
    observer.onReceive(0, true, reply(new byte[] {(byte) 0xff, 1, 2}));
    assertEquals(Arrays.asList("4 server error, unexpected retcode -", "4 server error, unexpected pbdata -"),
        calls.subList(2, 4));

    TroopOrgOpenApiLogic.fetchOpenId(Screens.app(), activity, 101, Arrays.asList(member("10002")), callback);
    // Finishing before settle means the reply arrives for a finished activity; the count stays at
    // 4, so no callback is made.
    activity.finish();
    Screens.settle();
    assertEquals(4, calls.size());
  }

  // Open ids: the same for the same app and member, another for another app.
  @Test
  public void openIdStablePerAppAndUin() {
    loadOrgList();
    // maxSelect 1 sends choose down the single-tap path; the later calls change only the app id or
    // the member.
    String[] first = choose(101, 1, "徐明");
    assertArrayEquals(first, choose(101, 1, "徐明"));
    assertNotEquals(first[0], choose(102, 1, "徐明")[0]);
    assertNotEquals(first[0], choose(101, 1, "孙丽")[0]);
  }

  // ---- helpers

  private static Intent openApi(long appId, int maxSelect) {
    // Adds to DiscussionPickerTest's picker intent (from 4) the app id, the callback name that
    // comes back in the result, the isOpenApi flag and the limit.
    return picker("0", 4).putExtra("appid", appId).putExtra("callback", "onPicked")
        .putExtra("isOpenApi", true).putExtra("maxSelect", maxSelect);
  }

  /** Opens a picker for the app, picks the members and gives the open ids returned. */
  private static String[] choose(long appId, int maxSelect, String... names) {
    TroopOrgCreateDiscussionActivity a = open(openApi(appId, maxSelect));
    // With a limit of 1 the first tap already returns, so only names[0] is used; otherwise every
    // name is tapped and then the button.
    if (maxSelect == 1) {
      tap(row(a, names[0]));
    } else {
      for (String name : names) {
        tap(row(a, name));
      }
      tap(a.rightViewText);
    }
    return result(a, Activity.RESULT_OK).getStringArrayExtra("result");
  }

  private static Intent result(Activity a, int code) {
    // Asserting the code before returning the intent lets each caller check the outcome and read
    // extras in one call.
    assertEquals(code, shadowOf(a).getResultCode());
    return shadowOf(a).getResultIntent();
  }

  private static OrgMember member(String uin) {
    // Takes the member from the data manager for TROOP, so fetchOpenId gets a member built from
    // the loaded org data.
    return ((TroopOrgDataManager) Screens.app().getManager(135)).getMember(TROOP, uin);
  }

  private static Bundle reply(byte[] data) {
    // Packs raw reply bytes under "data", the bundle shape these tests pass to onReceive.
    Bundle bundle = new Bundle();
    bundle.putByteArray("data", data);
    return bundle;
  }
}
