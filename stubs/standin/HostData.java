package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in data for the host app and its server: the account and its groups, read from a JSON file
 * (system property host.data, default stubs/group-data.json). The host stand-ins read it, the server
 * stand-in reads and changes it.
 */
public final class HostData {
  public static final class Member {
    public String uin;
    public String nick;
    public String phone;
  }

  public static final class Department {
    public long id;
    public String name;
    public long parent;
    public String manager;
    public final List<String> members = new ArrayList<>();
    /** Stamp of this department's member list; changes when its members change. */
    public long memberStamp = 1;
  }

  public static final class Group {
    public String uin;
    public String code;
    public String name;
    public String owner;
    public final List<String> admins = new ArrayList<>();
    public long privilegeFlag;
    public boolean allowCreateDiscuss;
    public final Map<String, Member> members = new LinkedHashMap<>();
    /** By id; id 0 is the group's root. Empty when the group has no departments. */
    public final Map<Long, Department> departments = new LinkedHashMap<>();
    /** Stamp of the department tree; changes when a department or its members change. */
    public long treeStamp = 1;
    /** Stamp of each member's data (departments, phone); changes when they change. */
    public final Map<String, Long> memberStamps = new HashMap<>();
  }

  public String account;
  public final Set<String> friends = new HashSet<>();
  public final Map<String, Group> groups = new LinkedHashMap<>();

  public static HostData load() {
    String path = System.getProperty("host.data", "stubs/group-data.json");
    try {
      return parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    } catch (IOException | JSONException e) {
      throw new IllegalStateException("cannot read host data " + path, e);
    }
  }

  static HostData parse(String text) throws JSONException {
    JSONObject json = new JSONObject(text);
    HostData data = new HostData();
    data.account = json.getString("account");
    JSONArray friends = json.optJSONArray("friends");
    for (int i = 0; friends != null && i < friends.length(); i++) {
      data.friends.add(friends.getString(i));
    }
    JSONArray groups = json.getJSONArray("groups");
    for (int i = 0; i < groups.length(); i++) {
      JSONObject g = groups.getJSONObject(i);
      Group group = new Group();
      group.uin = g.getString("uin");
      group.code = g.optString("code", group.uin);
      group.name = g.getString("name");
      group.owner = g.getString("owner");
      JSONArray admins = g.optJSONArray("admins");
      for (int j = 0; admins != null && j < admins.length(); j++) {
        group.admins.add(admins.getString(j));
      }
      group.privilegeFlag = g.optLong("privilegeFlag");
      group.allowCreateDiscuss = g.optBoolean("allowCreateDiscuss", true);
      JSONArray members = g.getJSONArray("members");
      for (int j = 0; j < members.length(); j++) {
        JSONObject m = members.getJSONObject(j);
        Member member = new Member();
        member.uin = m.getString("uin");
        member.nick = m.optString("nick", "");
        member.phone = m.optString("phone", "");
        group.members.put(member.uin, member);
        group.memberStamps.put(member.uin, 1L);
      }
      JSONArray deps = g.optJSONArray("departments");
      for (int j = 0; deps != null && j < deps.length(); j++) {
        JSONObject d = deps.getJSONObject(j);
        Department dep = new Department();
        dep.id = d.getLong("id");
        dep.name = d.getString("name");
        dep.parent = d.optLong("parent");
        dep.manager = d.optString("manager", "");
        JSONArray uins = d.optJSONArray("members");
        for (int k = 0; uins != null && k < uins.length(); k++) {
          dep.members.add(uins.getString(k));
        }
        group.departments.put(dep.id, dep);
      }
      data.groups.put(group.uin, group);
    }
    return data;
  }
}
