/*
 * Caches each group's department tree and member records in memory, and keeps the links between
 * them consistent as server messages and screen edits arrive. Each group has a Troop holder with
 * its live departments by bare id, its members by uin, the ungrouped list, and the stamps sent
 * with later requests. A department refers to its parent by key (group uin + id) and to its
 * children by bare id, so parentOf strips the group uin before looking up. A member's mOrgs id
 * list decides its membership: join, leave and relink rewrite it, then bring mOrgList and the
 * departments' mOrgMembers in line. Removal goes through drop, which flags, unlinks and clears
 * stamps but leaves the object usable for screens still holding it.
 */
package com.tencent.mobileqq.troop.org.data;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.troop.org.pb.DataModel;
import com.tencent.mobileqq.troop.org.pb.oidb_0x497;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import tencent.im.oidb.cmd0x787.oidb_0x787;

/**
 * The host's manager 135: keeps each group's departments and members in memory for the app's
 * lifetime. There is one TroopOrg per department (key troopUin + id) and one OrgMember per member;
 * new data updates them in place, so screens that hold them see it. A department's members and a
 * member's departments are kept in step (TroopOrg.mOrgMembers, OrgMember.mOrgList / mOrgs).
 * Screens call it from the main thread and from background threads, so every method is
 * synchronized; the collections screens iterate are replaced or are copy-on-write lists.
 */
public class TroopOrgDataManager {
    /**
     * Used only to name newly created members in memberFor.
     */
    private final QQAppInterface app;
    /**
     * Holders are created on demand by troop(). Read-only paths use get, so a lookup never adds a
     * group.
     */
    private final Map<String, Troop> troops = new HashMap<>();

    /** One group's cached data. */
    private static final class Troop {
        final String uin;
        /** Live departments by id. */
        final Map<String, TroopOrg> orgs = new HashMap<>();
        /**
         * Every member seen for the group, keyed by uin. Nothing here ever removes a member from
         * it.
         */
        final Map<String, OrgMember> members = new HashMap<>();
        /** The members in no department, as last saved; null before that. */
        List<OrgMember> ungrouped;
        /** Stamp of the department tree (0x494). */
        long treeStamp;
        /** Stamp of single departments fetched on their own (0x494 with a department id). */
        final Map<String, Long> orgStamps = new HashMap<>();
        /** Stamp of each department's member list (0x497 read_memlist). */
        final Map<String, Long> memberListStamps = new HashMap<>();

        Troop(String uin) {
            this.uin = uin;
        }
    }

    public TroopOrgDataManager(QQAppInterface app) {
        this.app = app;
    }

    // ---- departments

    /** The department with key troopUin + id, or null. */
    public synchronized TroopOrg getOrg(String key) {
        if (key == null) {
            return null;
        }
        // The key has no separator, so each cached group whose uin starts the key is tried, and
        // the first that holds the remaining id wins. Example: key "1000012" in group "10000"
        // looks up id "12". Empty group uins are skipped because every key would start with them.
        for (Troop t : troops.values()) {
            if (!t.uin.isEmpty() && key.startsWith(t.uin)) {
                TroopOrg org = t.orgs.get(key.substring(t.uin.length()));
                if (org != null) {
                    return org;
                }
            }
        }
        return null;
    }

    /** The group's root department with its tree, or null when none is cached. */
    public synchronized TroopOrg getRootOrg(String troopUin) {
        Troop t = troops.get(troopUin);
        return t == null ? null : t.orgs.get(TroopOrg.ROOT_ID);
    }

    /**
     * Stores a 0x494 department with its subtree and returns its TroopOrg. The root (id 0) has no
     * parent and its message is the whole tree; any other department goes below parent (which must
     * be a cached department of the same group, else null is returned), or, when parent is null,
     * below its cached parent or the parent the message names. Cached objects are updated in
     * place; departments of the replaced tree or subtree that the message no longer has are
     * dropped (isDelete 1, out of their parent's children and of getOrg).
     */
    public synchronized TroopOrg saveDepartment(String troopUin, DataModel.Department dep, TroopOrg parent) {
        // troop() creates the holder if needed, so saving into an unknown group starts its cache.
        Troop t = troop(troopUin);
        String id = String.valueOf(dep.uint64_dep_id.get());
        // The root always goes in with no parent. A given parent must be the very object cached
        // under its id in this group, so a stale copy or an object of another group is rejected.
        if (TroopOrg.ROOT_ID.equals(id)) {
            parent = null;
        } else if (parent == null) {
            parent = findParent(t, dep, id);
        } else if (t.orgs.get(parent.mOrg_id) != parent) {
            return null;
        }
        // before collects what the replaced part held: every id for the root, otherwise the
        // existing subtree under this id. Whatever apply does not see again is dropped.
        Set<String> before = new HashSet<>();
        if (parent == null && TroopOrg.ROOT_ID.equals(id)) {
            before.addAll(t.orgs.keySet());
        } else if (t.orgs.get(id) != null) {
            collectIds(t.orgs.get(id), before, new HashSet<String>());
        }
        Set<String> seen = new HashSet<>();
        TroopOrg org = apply(t, dep, parent, seen);
        // Example: a cached root with children 1 and 2, and a message with the root and child 1
        // only. Id 2 is left in before, so it is dropped and removed from its members' lists.
        before.removeAll(seen);
        for (String gone : before) {
            drop(t, t.orgs.get(gone));
        }
        // apply has already set mParentId. Only the message's inner nodes went into their parents'
        // maps, so the top node is attached to its parent here.
        if (parent != null) {
            attach(parent, org);
        }
        return org;
    }

    /** Links a cached department's subtree (children from mSubOrgs, members) for use as a root. */
    public synchronized void initOrgTree(TroopOrg org) {
        // "My org" nodes are views that are never cached, so there is nothing to link.
        if (org == null || org.isMyOrg == 1) {
            return;
        }
        Troop t = troops.get(org.troopUin);
        // Only the cached object itself is linked; a copy with the same id is ignored.
        if (t != null && t.orgs.get(org.mOrg_id) == org) {
            initNode(t, org, new HashSet<String>());
        }
    }

    /** Whether org is root or one of the departments below it. */
    public synchronized boolean containsOrg(TroopOrg root, TroopOrg org) {
        if (root == null || org == null) {
            return false;
        }
        // The identity set stops the walk if child maps ever loop. Departments are compared by
        // reference, not by id.
        return contains(root, org, Collections.newSetFromMap(new IdentityHashMap<TroopOrg, Boolean>()));
    }

    /** The uins that manage the department: its manager and the managers of the departments above it. */
    public synchronized Set<String> loadOrgAdmins(TroopOrg org) {
        Set<String> admins = new LinkedHashSet<>();
        Troop t = org == null ? null : troops.get(org.troopUin);
        Set<TroopOrg> visited = Collections.newSetFromMap(new IdentityHashMap<TroopOrg, Boolean>());
        // Walks up through mParentId keys until the root, or until a node repeats. Example: a
        // department managed by 111, under one managed by 222, under a root with no manager, gives
        // [111, 222], nearest first.
        for (TroopOrg cur = org; cur != null && visited.add(cur); cur = t == null ? null : parentOf(t, cur)) {
            if (cur.mMgrUin != null && !cur.mMgrUin.isEmpty()) {
                admins.add(cur.mMgrUin);
            }
        }
        return admins;
    }

    /**
     * Stores a changed department. With isDelete 1 it and its subtree leave the cache and their
     * parent's children (and the tree stamp is reset, so the next request gets the whole tree);
     * otherwise its children follow its saved id list mSubOrgs. "My org" nodes are not stored.
     */
    public synchronized void saveOrg(TroopOrg org) {
        // "My org" nodes are views built by TroopOrg.createMyOrg and are never stored.
        if (org.isMyOrg == 1) {
            return;
        }
        Troop t = troops.get(org.troopUin);
        if (t == null) {
            return;
        }
        TroopOrg cached = t.orgs.get(org.mOrg_id);
        if (org.isDelete == 1) {
            // A copy flagged as deleted is ignored; only the cached object itself can remove its
            // subtree.
            if (cached == org) {
                dropSubtree(t, org);
                t.treeStamp = 0;
            }
            return;
        }
        // A new department is cached, hung under the parent its mParentId key names, and given the
        // members whose saved ids name it.
        if (cached == null) {
            t.orgs.put(org.mOrg_id, org);
            TroopOrg parent = parentOf(t, org);
            if (parent != null) {
                attach(parent, org);
            }
            linkMembersOf(t, org);
            cached = org;
        } else if (cached != org) {
            cached.mOrgName = org.mOrgName;
            cached.mMgrUin = org.mMgrUin;
            cached.mMemNum = org.mMemNum;
            cached.mSubOrgs = org.mSubOrgs;
        }
        // Children are rebuilt from the id list, keeping only ids that are cached. Unknown ids are
        // skipped, not created.
        Map<String, TroopOrg> subs = new LinkedHashMap<>();
        for (String id : parseIds(cached.mSubOrgs)) {
            TroopOrg child = t.orgs.get(id);
            if (child != null) {
                subs.put(id, child);
            }
        }
        // Cached children missing from the new list are dropped with their subtrees. Example:
        // children [3, 4] with mSubOrgs now ["3"] drops 4.
        for (TroopOrg child : TroopOrg.getSubOrgList(cached)) {
            if (!subs.containsKey(child.mOrg_id) && t.orgs.get(child.mOrg_id) == child) {
                dropSubtree(t, child);
            }
        }
        // Assigned as a new map rather than edited in place, so a screen iterating the old map is
        // not disturbed.
        cached.mSubOrgList = subs;
    }

    // ---- members

    /** The cached member with its departments linked in mOrgList, or null. */
    public synchronized OrgMember getMember(String troopUin, String memUin) {
        Troop t = troops.get(troopUin);
        OrgMember member = t == null ? null : t.members.get(memUin);
        if (member != null) {
            // Relinking on every read rebuilds mOrgList from the current departments, so
            // departments dropped since the last save are gone from it.
            relink(t, member);
        }
        return member;
    }

    /**
     * Stores a member (built with constructBasicInfo, or changed by a screen); its departments
     * follow its saved id list mOrgs. A different object for a cached uin updates the cached one.
     */
    public synchronized void saveMember(OrgMember member) {
        Troop t = troop(member.troopUin);
        // The cached object stays the single instance for its uin; a different object only passes
        // on its fields.
        OrgMember cached = t.members.get(member.memUin);
        if (cached == null) {
            t.members.put(member.memUin, member);
            cached = member;
        } else if (cached != member) {
            // A null name or phone in the incoming object leaves the cached value. The stamp and
            // mOrgs are always taken.
            if (member.mName != null) {
                cached.mName = member.mName;
            }
            if (member.phoneNum != null) {
                cached.phoneNum = member.phoneNum;
            }
            cached.timeStamp = member.timeStamp;
            cached.mOrgs = member.mOrgs;
        }
        // relink lets the saved ids decide membership. Then a member with any department id leaves
        // the ungrouped list.
        relink(t, cached);
        leaveUngroupedIfGrouped(t, cached);
    }

    /** Stores a 0x497 member-data entry: the member's departments and phone, and its stamp. */
    public synchronized void saveMemberData(String troopUin, String memUin, DataModel.MemberData data, long updateTime) {
        Troop t = troop(troopUin);
        OrgMember member = memberFor(t, memUin);
        member.phoneNum = data.str_phone.get();
        List<String> ids = new ArrayList<>();
        // Ids become strings, with repeats dropped and the message's order kept.
        for (Long depId : data.rpt_uint64_dep_id.get()) {
            String id = String.valueOf(depId);
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        member.mOrgs = toJson(ids);
        relink(t, member);
        leaveUngroupedIfGrouped(t, member);
        // The stamp is written last, after the member's links are updated.
        member.timeStamp = updateTime;
    }

    /**
     * Stores a 0x497 department member list and its stamp: the department's members become the
     * members for those uins (cached ones reused, new ones named from the host), and each member's
     * departments follow.
     */
    public synchronized void saveMemberList(String troopUin, oidb_0x497.ReadMemlistRsp rsp) {
        Troop t = troop(troopUin);
        String depId = String.valueOf(rsp.uint64_dep_id.get());
        // The stamp is stored even when the response has no member list; in that case nothing else
        // changes.
        t.memberListStamps.put(depId, rsp.uint64_update_time.get());
        if (!rsp.msg_members.has()) {
            return;
        }
        // memberFor creates and names members that are not yet cached. Repeated uins resolve to
        // the same object and appear once.
        List<OrgMember> list = new ArrayList<>();
        for (Long uin : rsp.msg_members.get().rpt_uint64_uin.get()) {
            OrgMember member = memberFor(t, String.valueOf(uin));
            if (!list.contains(member)) {
                list.add(member);
            }
        }
        // Cached members whose saved ids still name this department, but who are not in the list,
        // leave it. Example: list [A, B] while C has mOrgs ["5"] for department 5; C's ids become
        // [].
        for (OrgMember member : t.members.values()) {
            if (!list.contains(member) && parseIds(member.mOrgs).contains(depId)) {
                leave(t, member, depId);
            }
        }
        for (OrgMember member : list) {
            join(t, member, depId);
            leaveUngroupedIfGrouped(t, member);
        }
        TroopOrg dep = t.orgs.get(depId);
        if (dep != null) {
            // The department's members are replaced by a copy-on-write list in the response's
            // order, rather than the order join appended to the old list.
            dep.mOrgMembers = new CopyOnWriteArrayList<>(list);
        }
    }

    /** Stores the phones of a 0x787 page (oidb_0x787.MemberLevelInfo entries), adding members as needed. */
    public synchronized void saveMemberLevelInfo(String troopUin, List<?> levelInfos) {
        Troop t = troop(troopUin);
        for (Object o : levelInfos) {
            oidb_0x787.MemberLevelInfo info = (oidb_0x787.MemberLevelInfo) o;
            // Each entry only sets a phone. A uin that is not cached becomes a new, named member.
            memberFor(t, String.valueOf(info.uint64_uin.get())).phoneNum = info.str_phone.get();
        }
    }

    /** Stores the group's members in no department (read back by getOrgMembers). */
    public synchronized void saveUngroupedMembers(String troopUin, List<OrgMember> members) {
        Troop t = troop(troopUin);
        // A copy is stored, so later changes to the caller's list do not reach the cache. Already
        // cached uins keep their cached object in the member map. leaveUngroupedIfGrouped still
        // finds the list's entries, because removal uses uin equality.
        t.ungrouped = new ArrayList<>(members);
        for (OrgMember member : members) {
            t.members.putIfAbsent(member.memUin, member);
        }
    }

    /** A copy of the group's members in no department as last saved, or null before that. */
    public synchronized List<OrgMember> getOrgMembers(String troopUin) {
        Troop t = troops.get(troopUin);
        // A new list on each call, so callers may change it freely.
        return t == null || t.ungrouped == null ? null : new ArrayList<>(t.ungrouped);
    }

    /**
     * After a successful 0x4c4 add: the members (uins as Long or String) join the department, and
     * its count grows by the members that were not in it.
     */
    public synchronized void addMembersToDepartment(String troopUin, String depId, List<?> uins) {
        Troop t = troop(troopUin);
        TroopOrg dep = t.orgs.get(depId);
        for (Object uin : uins) {
            // String.valueOf gives the same key for a Long uin and a String uin.
            OrgMember member = memberFor(t, String.valueOf(uin));
            // Checked before join adds the member, so the count rises only for members who were
            // not in the department. Example: mMemNum 3, adding A (already in) and B, gives 4.
            boolean wasIn = dep != null && dep.mOrgMembers.contains(member);
            join(t, member, depId);
            if (dep != null && !wasIn) {
                dep.mMemNum++;
            }
            leaveUngroupedIfGrouped(t, member);
        }
    }

    /** After a successful 0x4c4 removal: the member leaves the department, and its count shrinks. */
    public synchronized void removeMemberFromDepartment(String troopUin, String memUin, String depId) {
        // An unknown group has nothing to update, so no holder is created here.
        Troop t = troops.get(troopUin);
        if (t == null) {
            return;
        }
        TroopOrg dep = t.orgs.get(depId);
        boolean wasIn = false;
        if (dep != null) {
            // Membership is checked by uin before anything changes, since leave removes the member
            // from this list.
            for (OrgMember m : dep.mOrgMembers) {
                wasIn |= memUin.equals(m.memUin);
            }
        }
        OrgMember member = t.members.get(memUin);
        if (member != null) {
            leave(t, member, depId);
        }
        if (dep != null) {
            // Every entry with this uin is filtered out, not only the first, and the list is
            // replaced rather than edited in place.
            List<OrgMember> rest = new ArrayList<>();
            for (OrgMember m : dep.mOrgMembers) {
                if (!memUin.equals(m.memUin)) {
                    rest.add(m);
                }
            }
            dep.mOrgMembers = new CopyOnWriteArrayList<>(rest);
            // The count only drops when the member was listed, and never goes below zero.
            if (wasIn && dep.mMemNum > 0) {
                dep.mMemNum--;
            }
        }
    }

    // ---- stamps

    /** Stamp of the cached department tree (0 when no tree is cached). */
    public synchronized long getOrgListTimestamp(String troopUin) {
        Troop t = troops.get(troopUin);
        // A stored stamp is reported as 0 while no root is cached.
        return t == null || t.orgs.get(TroopOrg.ROOT_ID) == null ? 0 : t.treeStamp;
    }

    /** Stores the stamp of the department tree. */
    public synchronized void setUpdateTime(String troopUin, long updateTime) {
        // Creates the group holder if needed.
        troop(troopUin).treeStamp = updateTime;
    }

    /** Stamp of a single department fetched on its own; for the root ("0") the tree stamp. */
    public synchronized long getOrgUpdateTime(String troopUin, String depId) {
        if (TroopOrg.ROOT_ID.equals(depId)) {
            return getOrgListTimestamp(troopUin);
        }
        Troop t = troops.get(troopUin);
        // A stamp is returned only while its department is still cached; drop also removes the
        // stamp.
        Long stamp = t == null || t.orgs.get(depId) == null ? null : t.orgStamps.get(depId);
        return stamp == null ? 0 : stamp;
    }

    /** Stores the stamp of a single department fetched on its own; for the root the tree stamp. */
    public synchronized void setOrgUpdateTime(String troopUin, String depId, long updateTime) {
        if (TroopOrg.ROOT_ID.equals(depId)) {
            setUpdateTime(troopUin, updateTime);
        } else {
            troop(troopUin).orgStamps.put(depId, updateTime);
        }
    }

    /** Stamp of the department's member list saved by saveMemberList (0 when none). */
    public synchronized long getOrgMemberTimeStamp(String troopUin, long depId) {
        Troop t = troops.get(troopUin);
        // The long id becomes the same string key that saveMemberList stores under.
        Long stamp = t == null ? null : t.memberListStamps.get(String.valueOf(depId));
        return stamp == null ? 0 : stamp;
    }

    // ---- internals

    private Troop troop(String troopUin) {
        // Creates a holder on first use; every write path goes through here.
        return troops.computeIfAbsent(troopUin, Troop::new);
    }

    /** The cached member, or a new one named from the host and cached. */
    private OrgMember memberFor(Troop t, String memUin) {
        OrgMember member = t.members.get(memUin);
        if (member == null) {
            member = new OrgMember();
            // A new member is named from the host once, at creation. Later calls return the cached
            // object without refreshing its name.
            member.constructBasicInfo(app, t.uin, memUin);
            t.members.put(memUin, member);
        }
        return member;
    }

    /** Parent of a department sent without one: its cached parent, else the one the message names. */
    private static TroopOrg findParent(Troop t, DataModel.Department dep, String id) {
        // A cached position wins over the message's parent id. With neither, the department is
        // stored with no parent.
        TroopOrg cached = t.orgs.get(id);
        if (cached != null) {
            return parentOf(t, cached);
        }
        return dep.uint64_parent_id.has() ? t.orgs.get(String.valueOf(dep.uint64_parent_id.get())) : null;
    }

    private static TroopOrg parentOf(Troop t, TroopOrg org) {
        String key = org.mParentId;
        // A null key, or a key of another group, gives no parent.
        if (key == null || !key.startsWith(t.uin)) {
            return null;
        }
        return t.orgs.get(key.substring(t.uin.length()));
    }

    /** Writes one department of a message (and, recursively, its children) into the cache. */
    private TroopOrg apply(Troop t, DataModel.Department dep, TroopOrg parent, Set<String> seen) {
        String id = String.valueOf(dep.uint64_dep_id.get());
        // Ids already written in this message are skipped, so a repeated id or a loop in the
        // message cannot recurse forever. The skipped entry is left out of its parent's children.
        if (!seen.add(id)) {
            return null;
        }
        TroopOrg org = t.orgs.get(id);
        boolean created = org == null;
        if (created) {
            org = new TroopOrg();
            org.troopUin = t.uin;
            org.mOrg_id = id;
            t.orgs.put(id, org);
        }
        String parentKey = parent == null ? null : t.uin + parent.mOrg_id;
        // A department moving to another parent first leaves the old parent's children. detach
        // reads the old mParentId, so it must run before the key is overwritten.
        if (!created && org.mParentId != null && !org.mParentId.equals(parentKey)) {
            detach(t, org);
        }
        org.mParentId = parentKey;
        org.mOrgName = dep.str_name.get();
        long manager = dep.uint64_manager_uin.get();
        // A manager uin of 0 is stored as an empty string.
        org.mMgrUin = manager == 0 ? "" : String.valueOf(manager);
        org.mMemNum = dep.uint32_member_num.get();
        // The level is derived from the parent's level. Example: the root is 0, so a grandchild
        // written by the recursion gets 2.
        org.level = parent == null ? 0 : parent.level + 1;
        org.isRoot = parent == null && TroopOrg.ROOT_ID.equals(id) ? 1 : 0;
        // Reset so that a reused object reads as live.
        org.isDelete = 0;
        Map<String, TroopOrg> subs = new LinkedHashMap<>();
        for (DataModel.Department sub : dep.rpt_msg_sub_department.get()) {
            TroopOrg child = apply(t, sub, org, seen);
            if (child != null) {
                subs.put(child.mOrg_id, child);
            }
        }
        // The children become the message's children, in its order. Cached children it leaves out
        // are removed by saveDepartment through before.
        org.mSubOrgList = subs;
        org.mSubOrgs = toJson(subs.keySet());
        // Only new objects pick up members from the saved ids; existing objects keep their member
        // lists.
        if (created) {
            linkMembersOf(t, org);
        }
        return org;
    }

    private static void collectIds(TroopOrg org, Set<String> ids, Set<String> visited) {
        // The visited set stops repeats if child maps ever loop.
        if (!visited.add(org.mOrg_id)) {
            return;
        }
        ids.add(org.mOrg_id);
        for (TroopOrg child : TroopOrg.getSubOrgList(org)) {
            collectIds(child, ids, visited);
        }
    }

    private static boolean contains(TroopOrg node, TroopOrg org, Set<TroopOrg> visited) {
        if (node == org) {
            return true;
        }
        if (!visited.add(node)) {
            return false;
        }
        for (TroopOrg child : TroopOrg.getSubOrgList(node)) {
            if (contains(child, org, visited)) {
                return true;
            }
        }
        return false;
    }

    private void initNode(Troop t, TroopOrg org, Set<String> visited) {
        // Children come from the saved ids, not from the current map. Ids that are not cached, or
        // are flagged deleted, are left out.
        if (!visited.add(org.mOrg_id)) {
            return;
        }
        Map<String, TroopOrg> subs = new LinkedHashMap<>();
        for (String id : parseIds(org.mSubOrgs)) {
            TroopOrg child = t.orgs.get(id);
            if (child != null && child.isDelete != 1) {
                subs.put(id, child);
            }
        }
        org.mSubOrgList = subs;
        // Adds the members whose ids name this department and keeps existing entries, so this step
        // only ever adds.
        linkMembersOf(t, org);
        for (TroopOrg child : subs.values()) {
            initNode(t, child, visited);
        }
    }

    /** Puts org among parent's children (copy-on-write) unless it is there. */
    private static void attach(TroopOrg parent, TroopOrg org) {
        // Does nothing when the same object is already there; a different object under that id is
        // replaced.
        if (parent.mSubOrgList.get(org.mOrg_id) == org) {
            return;
        }
        Map<String, TroopOrg> subs = new LinkedHashMap<>(parent.mSubOrgList);
        subs.put(org.mOrg_id, org);
        parent.mSubOrgList = subs;
        // The live map and the id list are rewritten together.
        parent.mSubOrgs = toJson(subs.keySet());
    }

    /** Takes org out of its parent's children (copy-on-write). */
    private static void detach(Troop t, TroopOrg org) {
        TroopOrg parent = parentOf(t, org);
        // Removes only when the parent's entry for this id is this very object.
        if (parent == null || parent.mSubOrgList.get(org.mOrg_id) != org) {
            return;
        }
        Map<String, TroopOrg> subs = new LinkedHashMap<>(parent.mSubOrgList);
        subs.remove(org.mOrg_id);
        parent.mSubOrgList = subs;
        parent.mSubOrgs = toJson(subs.keySet());
    }

    private void dropSubtree(Troop t, TroopOrg org) {
        for (TroopOrg child : TroopOrg.getSubOrgList(org)) {
            // Children come from a copy, since each drop changes the map, and only children that
            // are still cached are followed.
            if (t.orgs.get(child.mOrg_id) == child) {
                dropSubtree(t, child);
            }
        }
        drop(t, org);
    }

    /**
     * Removes a department from the cache: isDelete 1, out of its parent's children, its stamps
     * gone, and gone from its members' departments. Its own mOrgMembers stay, so a screen can still
     * tell who was in it.
     */
    private void drop(Troop t, TroopOrg org) {
        // If the department is not cached, or another object is cached under its id, there is
        // nothing to remove, so dropping twice is harmless.
        if (org == null || t.orgs.get(org.mOrg_id) != org) {
            return;
        }
        t.orgs.remove(org.mOrg_id);
        org.isDelete = 1;
        // detach needs mParentId to still resolve. The parent is still cached here, because
        // dropSubtree drops children before their parent.
        detach(t, org);
        t.orgStamps.remove(org.mOrg_id);
        t.memberListStamps.remove(org.mOrg_id);
        // Every cached member leaves the department and its id list is rewritten. The department
        // is already out of t.orgs, so leave does not touch its mOrgMembers.
        for (OrgMember member : t.members.values()) {
            leave(t, member, org.mOrg_id);
        }
    }

    /** Adds the members whose departments include org to org.mOrgMembers, and org to theirs. */
    private static void linkMembersOf(Troop t, TroopOrg org) {
        for (OrgMember member : t.members.values()) {
            if (parseIds(member.mOrgs).contains(org.mOrg_id)) {
                link(org, member);
            }
        }
    }

    /** The member is among the department's members, and the department among the member's. */
    private static void link(TroopOrg dep, OrgMember member) {
        // Members are compared by uin equality, and departments by identity through containsSame,
        // since TroopOrg keeps Object equality.
        if (!dep.mOrgMembers.contains(member)) {
            dep.mOrgMembers.add(member);
        }
        if (!containsSame(member.mOrgList, dep)) {
            member.mOrgList.add(dep);
        }
    }

    /** The member joins the department (its id list, the department's members, its mOrgList). */
    private static void join(Troop t, OrgMember member, String depId) {
        // The id is appended if missing. The department is linked only when it is cached, so a
        // member can name a department that is not cached yet.
        List<String> ids = parseIds(member.mOrgs);
        if (!ids.contains(depId)) {
            ids.add(depId);
            member.mOrgs = toJson(ids);
        }
        TroopOrg dep = t.orgs.get(depId);
        if (dep != null) {
            link(dep, member);
        }
    }

    /** The member leaves the department (its id list, the live department's members, its mOrgList). */
    private static void leave(Troop t, OrgMember member, String depId) {
        List<String> ids = parseIds(member.mOrgs);
        // The id list changes whether or not the department is cached.
        if (ids.remove(depId)) {
            member.mOrgs = toJson(ids);
        }
        TroopOrg dep = t.orgs.get(depId);
        if (dep != null) {
            dep.mOrgMembers.remove(member);
        }
        // mOrgList is rebuilt as a new list rather than edited, so screens iterating it keep their
        // snapshot. Departments are matched by id.
        List<TroopOrg> kept = new ArrayList<>();
        boolean changed = false;
        for (TroopOrg org : member.mOrgList) {
            if (depId.equals(org.mOrg_id)) {
                changed = true;
            } else {
                kept.add(org);
            }
        }
        if (changed) {
            member.mOrgList = new CopyOnWriteArrayList<>(kept);
        }
    }

    /** Makes mOrgList and the departments' member lists follow the member's id list mOrgs. */
    private static void relink(Troop t, OrgMember member) {
        // The ids decide both directions: named departments gain the member, and every other
        // cached department loses it. Example: mOrgs ["1","9"] with only 1 cached gives mOrgList
        // [1]; 9 is linked when it is created later.
        List<String> ids = parseIds(member.mOrgs);
        List<TroopOrg> orgs = new ArrayList<>();
        for (String id : ids) {
            TroopOrg dep = t.orgs.get(id);
            if (dep != null) {
                orgs.add(dep);
                if (!dep.mOrgMembers.contains(member)) {
                    dep.mOrgMembers.add(member);
                }
            }
        }
        for (TroopOrg dep : t.orgs.values()) {
            if (!ids.contains(dep.mOrg_id) && dep.mOrgMembers.contains(member)) {
                dep.mOrgMembers.remove(member);
            }
        }
        // A new list each time, in the order of the id list.
        member.mOrgList = new CopyOnWriteArrayList<>(orgs);
    }

    /** A member now in a department is no longer among the saved ungrouped members. */
    private static void leaveUngroupedIfGrouped(Troop t, OrgMember member) {
        // Removal uses OrgMember equality, so the entry with this uin goes even if it is a
        // different object.
        if (t.ungrouped != null && !parseIds(member.mOrgs).isEmpty()) {
            t.ungrouped.remove(member);
        }
    }

    private static boolean containsSame(List<TroopOrg> list, TroopOrg org) {
        for (TroopOrg o : list) {
            if (o == org) {
                return true;
            }
        }
        return false;
    }

    static List<String> parseIds(String json) {
        List<String> ids = new ArrayList<>();
        // Null or empty text gives an empty list.
        if (json == null || json.isEmpty()) {
            return ids;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Object id = array.opt(i);
                // Numbers and strings both become string ids, JSON null is skipped, and repeats
                // are dropped: [5, "5", null] gives ["5"].
                if (id != null && id != JSONObject.NULL && !ids.contains(String.valueOf(id))) {
                    ids.add(String.valueOf(id));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON counts as no ids at all, even if some ids were already read.
            ids.clear();
        }
        return ids;
    }

    /**
     * Writes the ids as JSON strings, so parseIds reads back the same values.
     */
    static String toJson(Collection<String> ids) {
        JSONArray array = new JSONArray();
        for (String id : ids) {
            array.put(id);
        }
        return array.toString();
    }
}
