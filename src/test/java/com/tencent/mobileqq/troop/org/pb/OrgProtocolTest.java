/*
 * Sends each org request through TroopOrgProtocolManager, got from the app as manager 136, and
 * decodes the reply the app returns. It checks the tree request (0x494), member data and member
 * lists (0x497), department edits (0x4c4), paged member levels (0x787), open ids and malformed
 * replies. send does the core work: it gives the request a recording BusinessObserver, runs
 * pending work with Screens.settle, requires exactly one reply, decodes its data bytes into a
 * [package, body] pair and checks command and result. body and the 0x497 helpers build on send.
 * Update stamps returned by one call are passed back to show that an unchanged stamp brings no
 * payload.
 */
package com.tencent.mobileqq.troop.org.pb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mobileqq.troop.org.Screens;
import com.tencent.mobileqq.troop.org.TroopOrgOpenApiLogic;
import com.tencent.mobileqq.troop.org.data.OrgMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import mqq.observer.BusinessObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tencent.im.oidb.cmd0x787.oidb_0x787;
import tencent.im.oidb.oidb_sso;

/** Each org request through TroopOrgProtocolManager, answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrgProtocolTest {
  /**
   * The troop code as a long, for comparing with uint64 fields. Some request methods take the same
   * code as the string "300001".
   */
  private static final long TROOP = 300001;

  @Test
  public void orgList0x494_tree_oneDepartment_currentStamp_noDepartments() {
    oidb_0x494.RspBody tree = body(0x494, (m, o) -> m.requestOrgList("300001", 0, o));
    // Each count covers the department's whole subtree plus its own members: 8 for the parent is
    // more than its children's 3+2, and 12 for the root is more than 8+3.
    assertEquals("星河科技[12](研发部[8](前端组[3],后端组[2]),市场部[3])", tree(tree.msg_department.get()));
    assertEquals(10013, tree.msg_department.get().uint64_manager_uin.get());
    long stamp = tree.uint64_update_time.get();
    // The overload with a department id returns only that subtree, and its parent id is 0, the
    // root.
    oidb_0x494.RspBody one = body(0x494, (m, o) -> m.requestOrgList("300001", "1", 0, o));
    assertEquals("研发部[8](前端组[3],后端组[2])", tree(one.msg_department.get()));
    assertEquals(0, one.msg_department.get().uint64_parent_id.get());
    // Passing back the stamp just received means nothing changed: no department in the reply and
    // the same stamp.
    oidb_0x494.RspBody current = body(0x494, (m, o) -> m.requestOrgList("300001", stamp, o));
    assertFalse(current.msg_department.has());
    assertEquals(stamp, current.uint64_update_time.get());
    // An unknown troop is answered with result 1009 and no decoded body.
    assertNull(send(0x494, 1009, (m, o) -> m.requestOrgList("300002", 0, o))[1]);
  }

  @Test
  public void members0x497_memberData_memberLists_uinsInNoDepartment() {
    oidb_0x497.ReadMemdataRsp data = memberData(10001, 0);
    assertEquals(10001, data.uint64_uin.get());
    assertEquals("13800000001", data.msg_member_data.get().str_phone.get());
    assertEquals(Arrays.asList(2L, 4L), data.msg_member_data.get().rpt_uint64_dep_id.get());
    // Asking again with the stamp just returned gives no member data; the member list below
    // behaves the same way.
    assertFalse(memberData(10001, data.uint64_update_time.get()).msg_member_data.has());
    oidb_0x497.ReadMemlistRsp list = memberList(3, 0);
    assertEquals(3, list.uint64_dep_id.get());
    assertEquals(Arrays.asList(10007L, 10008L), list.msg_members.get().rpt_uint64_uin.get());
    assertFalse(memberList(3, list.uint64_update_time.get()).msg_members.has());
    // 10011 and 10012 start in no department; the edit test moves 10011.
    assertEquals(Arrays.asList(10011L, 10012L), noDepUins());
  }

  @Test
  public void edit0x4c4_addAndRemoveChangeStateAndStamps() {
    // The explicit type argument is needed because T cannot be inferred when a field is read
    // straight off the call.
    long treeStamp = OrgProtocolTest.<oidb_0x494.RspBody>body(0x494, (m, o) -> m.requestOrgList("300001", 0, o))
        .uint64_update_time.get();
    long listStamp = memberList(3, 0).uint64_update_time.get();
    long dataStamp = memberData(10011, 0).uint64_update_time.get();
    // Adds 10011 to departments 3 and 4, with one title per department in the same order; the
    // second title is null.
    oidb_0x4c4.RspBody added = body(0x4c4,
        (m, o) -> m.addMemberToDepartments("300001", "10011", Arrays.asList("3", "4"), Arrays.asList("工程师", null), o));
    assertEquals(10011, added.rsp_add_mem_multi_dep.get().uint64_uin.get());
    assertEquals(Arrays.asList(3L, 4L), added.rsp_add_mem_multi_dep.get().rpt_uint64_dep_id.get());
    oidb_0x497.ReadMemlistRsp list = memberList(3, listStamp);
    // The edit moved the list's stamp, so the old stamp now brings the list back, with the new
    // member last.
    assertNotEquals(listStamp, list.uint64_update_time.get());
    assertEquals(Arrays.asList(10007L, 10008L, 10011L), list.msg_members.get().rpt_uint64_uin.get());
    // Once in a department, 10011 leaves the no-department list.
    assertEquals(Arrays.asList(10012L), noDepUins());
    oidb_0x494.RspBody tree = body(0x494, (m, o) -> m.requestOrgList("300001", treeStamp, o));
    // The counts rise in both departments and in every ancestor: 2→3, 3→4, 8→9, while the root
    // goes 12→13, once only although the member joined two departments.
    assertEquals("星河科技[13](研发部[9](前端组[3],后端组[3]),市场部[4])", tree(tree.msg_department.get()));

    oidb_0x4c4.RspBody removed = body(0x4c4,
        (m, o) -> m.removeMemberFromDepartments("300001", "10011", Arrays.asList("4"), o));
    assertEquals(Arrays.asList(4L), removed.rsp_del_mem_multi_dep.get().rpt_uint64_dep_id.get());
    // Removing the member from 4 leaves only 3 in its data, and its stamp moves past the one read
    // before the edits.
    oidb_0x497.ReadMemdataRsp data = memberData(10011, dataStamp);
    assertTrue(data.uint64_update_time.get() > dataStamp);
    assertEquals(Arrays.asList(3L), data.msg_member_data.get().rpt_uint64_dep_id.get());
    // An unknown department is refused and nothing changes.
    assertNull(send(0x4c4, 1014, (m, o) -> m.addMemberToDepartments("300001", "10012", Arrays.asList("99"), null, o))[1]);
    assertEquals(Arrays.asList(10012L), noDepUins());
  }

  @Test
  public void memberLevel0x787_pagesUntilEndUinZero() {
    List<Long> uins = new ArrayList<>();
    List<String> phones = new ArrayList<>();
    long begin = 0;
    // Runs at least once, then uses each reply's uint64_end_uin as the next begin uin until it is
    // 0.
    for (int page = 0; page == 0 || begin != 0; page++) {
      // Guards against paging that never reaches 0, which would otherwise loop forever.
      assertTrue("pages never end", page < 10);
      // Copied into an effectively final local because the lambda cannot capture begin, which
      // changes on every pass.
      long from = begin;
      oidb_0x787.RspBody rsp = body(0x787, (m, o) -> m.requestMemberLevelInfo(Screens.app(), "300001", from, 0, o));
      assertEquals(TROOP, rsp.uint64_group_code.get());
      for (oidb_0x787.MemberLevelInfo info : rsp.rpt_msg_member_level_info.get()) {
        uins.add(info.uint64_uin.get());
        phones.add(info.str_phone.get());
      }
      begin = rsp.uint64_end_uin.get();
    }
    // All 14 members arrive across the pages in uin order, from 10001 to 10014.
    assertEquals(14, uins.size());
    assertEquals(10001L, (long) uins.get(0));
    assertEquals(10014L, (long) uins.get(13));
    assertEquals("13800000001", phones.get(0));
    assertEquals("", phones.get(3));  // 10004 has no phone
  }

  @Test
  public void getOpenId_sameForSameAppAndUin_differentAcrossApps() {
    // fetchOpenId needs a real Activity, so one is built and set up.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    String[] first = openIds(activity, 1001, "10002", "10003");
    assertEquals(2, first.length);
    assertNotEquals(first[0], first[1]);
    // Open ids are stable for the same app and uin, and the two uins get different ids.
    assertEquals(Arrays.asList(first), Arrays.asList(openIds(activity, 1001, "10002", "10003")));
    // The same uin gets a different id under another app id.
    assertNotEquals(first[0], openIds(activity, 1002, "10002")[0]);
  }

  @Test
  public void decodeResponse_badBytes_badBody_unknownCommand() {
    TroopOrgProtocolManager manager = manager();
    // Null input and a single byte that does not parse as a package both give RESULT_BAD_REPLY
    // with no body.
    for (byte[] bad : new byte[][] {null, {0x0f}}) {
      Object[] out = manager.decodeResponse(bad);
      assertEquals(TroopOrgProtocolManager.RESULT_BAD_REPLY, ((oidb_sso.OIDBSSOPkg) out[0]).uint32_result.get());
      assertNull(out[1]);
    }
    // A package that parses keeps its command even when no body comes out: 0x494 with a body that
    // does not parse, or a well-formed body under the unknown command 0x999, both give null.
    for (int command : new int[] {0x494, 0x999}) {
      oidb_sso.OIDBSSOPkg pkg = new oidb_sso.OIDBSSOPkg();
      pkg.uint32_command.set(command);
      pkg.bytes_bodybuffer.set(command == 0x494 ? new byte[] {0x0f} : new oidb_0x494.RspBody().toByteArray());
      Object[] out = manager.decodeResponse(pkg.toByteArray());
      assertEquals(command, ((oidb_sso.OIDBSSOPkg) out[0]).uint32_command.get());
      assertNull(out[1]);
    }
  }

  // ---- helpers

  /** Sends one request through manager 136 with a recording observer, decodes the one reply, checks it. */
  private static Object[] send(int command, int result, BiConsumer<TroopOrgProtocolManager, BusinessObserver> request) {
    List<Bundle> replies = new ArrayList<>();
    // Records every reply bundle and fails at once if the transport reports failure.
    request.accept(manager(), (type, ok, bundle) -> {
      assertTrue("transport failed", ok);
      replies.add(bundle);
    });
    // Requests complete on pending work; settle runs it so the single reply has arrived before it
    // is counted.
    Screens.settle();
    assertEquals(1, replies.size());
    // The reply carries the raw package bytes under "data"; decodeResponse turns them into the
    // package and its decoded body, or null.
    Object[] out = manager().decodeResponse(replies.get(0).getByteArray("data"));
    assertEquals(command, ((oidb_sso.OIDBSSOPkg) out[0]).uint32_command.get());
    assertEquals(result, ((oidb_sso.OIDBSSOPkg) out[0]).uint32_result.get());
    return out;
  }

  /** The decoded body of a successful request. */
  @SuppressWarnings("unchecked")
  private static <T> T body(int command, BiConsumer<TroopOrgProtocolManager, BusinessObserver> request) {
    // Unchecked cast to the caller's expected body type, so a wrong type fails only where the
    // caller assigns the result.
    T body = (T) send(command, 0, request)[1];
    assertTrue("no body", body != null);
    return body;
  }

  private static oidb_0x497.ReadMemdataRsp memberData(long uin, long stamp) {
    oidb_0x497.RspBody rsp = body(0x497, (m, o) -> m.requestMemberData(TROOP, uin, stamp, o));
    // One uin is asked for, so only the first read result is taken.
    return rsp.rpt_rsp_read_memdata.get(0);
  }

  private static oidb_0x497.ReadMemlistRsp memberList(long depId, long stamp) {
    oidb_0x497.RspBody rsp = body(0x497, (m, o) -> m.requestOrgMembers(TROOP, depId, stamp, o));
    return rsp.rpt_rsp_read_memlist.get(0);
  }

  private static List<Long> noDepUins() {
    oidb_0x497.RspBody rsp = body(0x497, (m, o) -> m.requestNoDepUins("300001", o));
    return rsp.rpt_rsp_uins_no_dep.get();
  }

  /** name[member count](sub, sub) of a department and its subtree. */
  private static String tree(DataModel.Department dep) {
    // Writes name[count], then the children as (a,b), recursively; a department with no children
    // gets no parentheses.
    StringBuilder out = new StringBuilder(dep.str_name.get()).append('[').append(dep.uint32_member_num.get()).append(']');
    for (int i = 0; i < dep.rpt_msg_sub_department.size(); i++) {
      out.append(i == 0 ? "(" : ",").append(tree(dep.rpt_msg_sub_department.get(i)));
    }
    return dep.rpt_msg_sub_department.size() > 0 ? out.append(')').toString() : out.toString();
  }

  private static String[] openIds(Activity activity, long appId, String... uins) {
    List<OrgMember> members = new ArrayList<>();
    for (String uin : uins) {
      OrgMember member = new OrgMember();
      member.memUin = uin;
      members.add(member);
    }
    List<String[]> results = new ArrayList<>();
    TroopOrgOpenApiLogic.fetchOpenId(Screens.app(), activity, appId, members, (code, msg, ids) -> {
      // A nonzero code fails the test, with the message as its text.
      assertEquals(msg, 0, code);
      results.add(ids);
    });
    Screens.settle();
    assertEquals(1, results.size());
    return results.get(0);
  }

  private static TroopOrgProtocolManager manager() {
    // Looked up again on every call; the cast relies on the app registering the protocol manager
    // under 136.
    return (TroopOrgProtocolManager) Screens.app().getManager(136);
  }
}
