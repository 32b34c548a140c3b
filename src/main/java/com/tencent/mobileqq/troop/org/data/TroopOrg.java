/*
 * Models one node of a group's department tree and the helpers screens use on it: copying its
 * children, building the current account's "my org" view from a member record, matching a search
 * keyword, and ordering departments. Tree links are kept both as live objects (mSubOrgList,
 * mOrgMembers) and as a saved id list (mSubOrgs), and TroopOrgDataManager keeps the two in step.
 * Matching reuses OrgMember's matcher and result type, so member and department results have one
 * shape. Ordering puts numeric ids first, in numeric order, then other ids as text, with the name
 * breaking ties.
 */
package com.tencent.mobileqq.troop.org.data;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A department of a group's organisation chart: the group's root (id "0", isRoot 1), a department
 * below it, or a "my org" node (isMyOrg 1) that gathers the current account's departments.
 * TroopOrgDataManager keeps one object per department (key troopUin + id) and updates it in place,
 * so screens that hold it see new data.
 */
public class TroopOrg implements Comparable<TroopOrg> {
    /** Id of the group's root department. */
    static final String ROOT_ID = "0";
    /** Name of a "my org" node; the list screen shows it as the title once the node is entered. */
    static final String MY_ORG_NAME = "我的组织";

    /** The bare department id ("0" for the root). */
    public String mOrg_id;
    /**
     * Null until set; match and compareTo both accept a null name.
     */
    public String mOrgName;
    /** Key (troopUin + id) of the parent department; null for the root and for a "my org" node. */
    public String mParentId;
    /** Uin of the department's manager, "" when it has none. */
    public String mMgrUin = "";
    /** Member count as the server gives it. */
    public int mMemNum;
    /** Child departments by id, in the server's order. */
    public Map<String, TroopOrg> mSubOrgList = new LinkedHashMap<>();
    /** JSON array of the child ids: the saved form of mSubOrgList. */
    public String mSubOrgs = "[]";
    /** Members of this department itself (not of its children). */
    public List<OrgMember> mOrgMembers = new CopyOnWriteArrayList<>();
    public int isRoot;
    public int isMyOrg;
    /** 1 once the department was deleted; it is then gone from the data manager's tree. */
    public int isDelete;
    /** Selection state of the member pickers. */
    public boolean isSelected;
    /** Depth in the tree, 0 for the root. */
    public int level;
    /** List position and pixel offset saved when a screen leaves this department. */
    public int position;
    public int offsetY;

    /** The group this department belongs to. */
    String troopUin;

    /** The children as a new list, which the caller may sort or change. */
    public static List<TroopOrg> getSubOrgList(TroopOrg org) {
        // A fresh ArrayList over the map's values, so sorting or editing it leaves mSubOrgList
        // alone. A null org gives an empty list.
        List<TroopOrg> list = new ArrayList<>();
        if (org != null) {
            list.addAll(org.mSubOrgList.values());
        }
        return list;
    }

    /**
     * The current account's "my org" from its member record: null without a member or without a
     * (live) department; the department itself when there is one; otherwise a new node (isMyOrg 1,
     * named "我的组织") whose children are those departments. Its id is the root's id "0", so a
     * screen or request that uses the id of the node it shows asks for the whole group.
     */
    public static TroopOrg createMyOrg(OrgMember member) {
        if (member == null) {
            return null;
        }
        // Skips deleted departments and "my org" nodes. TroopOrg does not override equals, so
        // contains compares objects by identity and drops repeated objects only.
        List<TroopOrg> deps = new ArrayList<>();
        for (TroopOrg org : member.mOrgList) {
            if (org.isDelete != 1 && org.isMyOrg != 1 && !deps.contains(org)) {
                deps.add(org);
            }
        }
        if (deps.isEmpty()) {
            return null;
        }
        // A single department is returned as the very object from the member's list, not as a
        // wrapper node.
        if (deps.size() == 1) {
            return deps.get(0);
        }
        // Two or more departments: a fresh node, held nowhere else. Example: departments 12 and 15
        // give mSubOrgList {12, 15} and mSubOrgs ["12","15"], in the order of the member's
        // mOrgList.
        TroopOrg myOrg = new TroopOrg();
        myOrg.troopUin = member.troopUin;
        myOrg.mOrg_id = ROOT_ID;
        myOrg.mOrgName = MY_ORG_NAME;
        myOrg.isMyOrg = 1;
        // Level 1 places the node one step below the root. Its children keep the levels they
        // already have.
        myOrg.level = 1;
        JSONArray ids = new JSONArray();
        for (TroopOrg dep : deps) {
            myOrg.mSubOrgList.put(dep.mOrg_id, dep);
            ids.put(dep.mOrg_id);
        }
        myOrg.mSubOrgs = ids.toString();
        return myOrg;
    }

    /** Case-insensitive match of the keyword in the department name (field 0). */
    public OrgMember.MatchInfo match(String keyword) {
        OrgMember.MatchInfo info = new OrgMember.MatchInfo(keyword);
        // A null or empty keyword, or a null name, gives -1, so the result stays unmatched with
        // field and position -1.
        int pos = OrgMember.indexOfIgnoreCase(mOrgName, keyword);
        if (pos >= 0) {
            info.matched = true;
            info.matchedField = OrgMember.FIELD_NAME;
            info.matchPos = pos;
            // Exact only when the whole name equals the keyword ignoring case, since a match as
            // long as the name must start at 0.
            info.exactMatch = mOrgName.length() == keyword.length();
        }
        return info;
    }

    /** By numeric id (numeric ids before others), then by name. */
    @Override
    public int compareTo(TroopOrg other) {
        // Ids are parsed as longs so that "9" comes before "10". Null and non-numeric ids parse to
        // null.
        Long a = parseId(mOrg_id);
        Long b = parseId(other.mOrg_id);
        int c;
        if (a != null && b != null) {
            c = Long.compare(a, b);
        } else if (a != null || b != null) {
            // When exactly one id is numeric, it sorts first. Example: "7" against "abc" gives -1
            // on the "7" side.
            c = a != null ? -1 : 1;
        } else {
            c = compareText(mOrg_id, other.mOrg_id);
        }
        // Ids that are equal, or numerically equal such as "07" and "7", fall back to comparing
        // names.
        return c != 0 ? c : compareText(mOrgName, other.mOrgName);
    }

    private static Long parseId(String id) {
        if (id == null) {
            return null;
        }
        try {
            // parseLong accepts a leading sign, so "-1" sorts before "0". Values beyond the long
            // range throw and are treated as non-numeric.
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int compareText(String a, String b) {
        if (a == null || b == null) {
            // Null sorts before any string, and two nulls are equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }
}
