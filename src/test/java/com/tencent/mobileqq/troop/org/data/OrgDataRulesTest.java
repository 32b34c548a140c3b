/*
 * Tests the data rules the org screens rest on directly against TroopOrgDataManager, with no
 * screen involved. It covers how a saved Department tree merges into the cached TroopOrg objects,
 * how a member's own org is built, keyword matching, sort order and org admin sets. Each test gets
 * a fresh manager on the shared app. The tree helper builds the same protobuf tree every time,
 * optionally without department 3, so saving it a second time acts as an updated server message.
 * Orgs are looked up by the troop code followed by the department id.
 */
package com.tencent.mobileqq.troop.org.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.mobileqq.troop.org.Screens;
import com.tencent.mobileqq.troop.org.pb.DataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of TroopOrg, OrgMember and TroopOrgDataManager that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrgDataRulesTest {
  private static final String TROOP = "300001";
  /**
   * Recreated in setUp for every test, so cached orgs and members never carry over between tests.
   */
  private TroopOrgDataManager manager;

  @Before
  public void setUp() {
    manager = new TroopOrgDataManager(Screens.app());
  }

  @Test
  public void treeUpdatedInPlaceAndRemovedDepartmentDropped() {
    TroopOrg root = manager.saveDepartment(TROOP, tree("研发部", true), null);
    TroopOrg d1 = manager.getOrg(TROOP + "1");
    TroopOrg d2 = manager.getOrg(TROOP + "2");
    TroopOrg d3 = manager.getOrg(TROOP + "3");
    // Puts member 10007 in department 3, so the second save below can show that dropping the
    // department also unlinks it from the member.
    manager.saveMemberData(TROOP, "10007", memberData(3), 1);
    assertEquals(Arrays.asList(d3), manager.getMember(TROOP, "10007").mOrgList);

    // The second message renames 研发部 and no longer has 后端组 (3).
    assertSame(root, manager.saveDepartment(TROOP, tree("研发中心", false), null));
    assertSame(root, manager.getRootOrg(TROOP));
    assertSame(d1, manager.getOrg(TROOP + "1"));
    assertSame(d2, manager.getOrg(TROOP + "2"));
    assertEquals("研发中心", d1.mOrgName);
    // The dropped department can no longer be looked up, yet its old object survives with isDelete
    // set to 1.
    assertNull(manager.getOrg(TROOP + "3"));
    assertEquals(1, d3.isDelete);
    assertEquals(Arrays.asList(d2), TroopOrg.getSubOrgList(d1));
    // mSubOrgs keeps the remaining child ids as a JSON array of strings.
    assertEquals("[\"2\"]", d1.mSubOrgs);
    assertTrue(manager.getMember(TROOP, "10007").mOrgList.isEmpty());
  }

  @Test
  public void myOrgShapes() {
    manager.saveDepartment(TROOP, tree("研发部", true), null);
    // No member, or a member with no departments, gives null.
    assertNull(TroopOrg.createMyOrg(null));
    assertNull(TroopOrg.createMyOrg(member(new long[0])));
    // A member in one department gets that department object itself, not a wrapper.
    assertSame(manager.getOrg(TROOP + "2"), TroopOrg.createMyOrg(member(2)));

    // Two departments give a new org flagged isMyOrg with both as children, compared as a set
    // because their order is not checked.
    TroopOrg mine = TroopOrg.createMyOrg(member(2, 4));
    assertEquals(1, mine.isMyOrg);
    assertEquals(new HashSet<>(Arrays.asList(manager.getOrg(TROOP + "2"), manager.getOrg(TROOP + "4"))),
        new HashSet<>(TroopOrg.getSubOrgList(mine)));
  }

  @Test
  public void memberAndDepartmentMatch() {
    OrgMember m = named("10002", "李娜Ab");
    // A match records the field, the keyword's index in that field, and whether the keyword equals
    // the field, ignoring case: "ab" sits at index 2 of the name, and the full name in other case
    // counts as exact.
    assertMatch(m.match("ab"), OrgMember.FIELD_NAME, 2, false);
    assertMatch(m.match("李娜AB"), OrgMember.FIELD_NAME, 0, true);
    assertMatch(m.match("0002"), OrgMember.FIELD_UIN, 1, false);
    assertMatch(m.match("10002"), OrgMember.FIELD_UIN, 0, true);
    // No match gives field -1, position -1 and matched false.
    assertMatch(m.match("王"), -1, -1, false);
    assertFalse(m.match("王").matched);
    // An exact uin beats a name that only contains the keyword; an exact name wins over both.
    assertMatch(named("100", "a100").match("100"), OrgMember.FIELD_UIN, 0, true);
    assertMatch(named("100", "100").match("100"), OrgMember.FIELD_NAME, 0, true);

    TroopOrg org = new TroopOrg();
    org.mOrgName = "研发部";
    // A department matches on its name only and reports it with OrgMember's name field constant.
    assertTrue(org.match("发").matched);
    assertMatch(org.match("发"), OrgMember.FIELD_NAME, 1, false);
    assertMatch(org.match("研发部"), OrgMember.FIELD_NAME, 0, true);
    assertFalse(org.match("市场").matched);
  }

  @Test
  public void sortOrder() {
    List<OrgMember> members = new ArrayList<>(Arrays.asList(
        named("10001", "张伟"), named("10", "李娜"), named("9", "李娜"), named("10003", "王芳")));
    // Members are ordered by name, and equal names by uin as a number: 9 comes before 10, the
    // reverse of string order.
    Collections.sort(members);
    List<String> uins = new ArrayList<>();
    for (OrgMember m : members) {
      uins.add(m.memUin);
    }
    assertEquals(Arrays.asList("9", "10", "10003", "10001"), uins);

    List<TroopOrg> orgs = new ArrayList<>(Arrays.asList(org("10", "a"), org("2", "b"), org("2", "a")));
    // Orgs are ordered by id as a number, then by name: 2a, 2b, 10a, while a string compare would
    // put 10 first.
    Collections.sort(orgs);
    assertEquals(Arrays.asList("2a", "2b", "10a"),
        Arrays.asList(orgs.get(0).mOrg_id + orgs.get(0).mOrgName, orgs.get(1).mOrg_id + orgs.get(1).mOrgName,
            orgs.get(2).mOrg_id + orgs.get(2).mOrgName));
  }

  @Test
  public void orgAdminsAreTheManagerAndTheManagersAbove() {
    manager.saveDepartment(TROOP, tree("研发部", true), null);
    // A department's admins are its own manager plus every manager above it: department 2 gives
    // 10005, then 10002 of department 1, then 10013 of the root.
    assertEquals(new HashSet<>(Arrays.asList("10005", "10002", "10013")),
        manager.loadOrgAdmins(manager.getOrg(TROOP + "2")));
    // 市场部 has no manager: only the root's.
    assertEquals(new HashSet<>(Arrays.asList("10013")), manager.loadOrgAdmins(manager.getOrg(TROOP + "4")));
  }

  // ---- helpers

  /** Root 0 (manager 10013) > 1 (10002) > {2 (10005), 3 (10007) when withBackend}; 0 > 4 (no manager). */
  private static DataModel.Department tree(String name1, boolean withBackend) {
    DataModel.Department d1 = dep(1, name1, 10002, dep(2, "前端组", 10005));
    // Department 3 is added only with withBackend, so saving again without it reads as that
    // department being removed.
    if (withBackend) {
      d1.rpt_msg_sub_department.add(dep(3, "后端组", 10007));
    }
    return dep(0, "星河科技", 10013, d1, dep(4, "市场部", 0));
  }

  private static DataModel.Department dep(long id, String name, long manager, DataModel.Department... subs) {
    DataModel.Department d = new DataModel.Department();
    d.uint64_dep_id.set(id);
    d.str_name.set(name);
    d.uint64_manager_uin.set(manager);
    for (DataModel.Department sub : subs) {
      d.rpt_msg_sub_department.add(sub);
    }
    return d;
  }

  private static DataModel.MemberData memberData(long... depIds) {
    DataModel.MemberData data = new DataModel.MemberData();
    data.str_phone.set("");
    for (long id : depIds) {
      data.rpt_uint64_dep_id.add(id);
    }
    return data;
  }

  /** Member 10001 saved with these departments, read back with them linked. */
  private OrgMember member(long... depIds) {
    // Always saved under uin 10001, so each call replaces that member's department list.
    manager.saveMemberData(TROOP, "10001", memberData(depIds), 1);
    return manager.getMember(TROOP, "10001");
  }

  private static OrgMember named(String uin, String name) {
    OrgMember m = new OrgMember();
    m.memUin = uin;
    m.mName = name;
    return m;
  }

  private static TroopOrg org(String id, String name) {
    TroopOrg o = new TroopOrg();
    o.mOrg_id = id;
    o.mOrgName = name;
    return o;
  }

  private static void assertMatch(OrgMember.MatchInfo info, int field, int pos, boolean exact) {
    // All three parts of the match are checked, so a right position in the wrong field still
    // fails.
    assertEquals(field, info.matchedField);
    assertEquals(pos, info.matchPos);
    assertEquals(exact, info.exactMatch);
  }
}
