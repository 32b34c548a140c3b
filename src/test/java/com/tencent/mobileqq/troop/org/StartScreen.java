/*
 * Opens a group's org list and, if asked, a picker on top of it, then prints the shown screen's
 * title and list rows and saves a screenshot. The org list is always started first because both
 * pickers read the department tree it caches. System properties choose the screen, the account and
 * extra intent values. extras() applies start.extras last, so a key given there overrides each
 * screen's default. The screen's list is found by trying a fixed set of view ids in order.
 */
package com.tencent.mobileqq.troop.org;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.org.data.TroopOrg;
import com.tencent.mobileqq.troop.org.data.TroopOrgDataManager;
import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: opens one screen in the stand-in host as the host would (system properties
 * start.screen = orglist | picker | department, start.extras = "key=value,..." overriding the
 * defaults, start.account), prints its title and visible rows and writes target/start-SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
  @Test
  public void start() throws Exception {
    // Any value other than picker or department falls through both branches and shows the org
    // list.
    String screen = System.getProperty("start.screen", "orglist");
    // An empty account leaves the host's current account unchanged.
    String account = System.getProperty("start.account", "");
    if (!account.isEmpty()) {
      Screens.app().getHostData().account = account;
    }
    // Only troopUin is resolved here, so start.extras can move every screen to another group.
    // Other overrides are applied per screen, so keys like from or orgId never reach the org list
    // when a picker is asked for.
    Intent extras = new Intent().putExtra("troopUin", extras(new Intent().putExtra("troopUin", "300001")).getStringExtra("troopUin"));
    // The picker and the department picker read the tree cached by the org list, as in the app.
    Activity list = Screens.start(TroopOrganizationListActivity.class, screen.equals("orglist") ? extras(extras) : extras);
    Activity activity = list;
    if (screen.equals("picker")) {
      // The defaults open the member picker at the root from the org list; extras(extras) then
      // replaces them, e.g. start.extras=from=1 stores the int 1 under from.
      extras.putExtra("from", 2).putExtra("orgId", "0");
      activity = Screens.start(TroopOrgCreateDiscussionActivity.class, extras(extras));
    } else if (screen.equals("department")) {
      String uin = Screens.app().getCurrentAccountUin();
      ArrayList<String> depIds = new ArrayList<>();
      // The account's own departments, as cached by the org list just started, become the picker's
      // ticked ids. A null member, meaning an account not in the group, gives an empty list.
      OrgMember me = ((TroopOrgDataManager) Screens.app().getManager(135)).getMember(extras.getStringExtra("troopUin"), uin);
      for (TroopOrg org : me == null ? new ArrayList<TroopOrg>() : me.mOrgList) {
        depIds.add(org.mOrg_id);
      }
      extras.putExtra("memUin", uin).putExtra("from_type", 1).putStringArrayListExtra("data_dep_ids", depIds);
      activity = Screens.start(TroopOrgSelectDepartmentActivity.class, extras(extras));
    }
    System.out.println("== " + screen + ": " + activity.getTitle());
    // Rows come from the shown activity's list, but the title line above uses the same activity,
    // so picker output never mixes with org list rows.
    for (String row : Screens.rows(list(activity))) {
      System.out.println("  " + row);
    }
    File png = new File("target/start-" + screen + ".png");
    Screens.screenshot(activity, png);
    System.out.println("screenshot: " + png.getAbsolutePath());
  }

  /** Applies start.extras: numbers for the int extras, true/false for the boolean ones. */
  private static Intent extras(Intent intent) {
    // An unset property splits to one empty string, which has no '=' and is skipped.
    for (String pair : System.getProperty("start.extras", "").split(",")) {
      // The limit of 2 keeps later '=' signs in the value: "a=b=c" gives key a and value "b=c".
      String[] kv = pair.split("=", 2);
      if (kv.length < 2) {
        continue;
      }
      // Booleans are tested before the key, so "from=true" stores a boolean even for an int key.
      if (kv[1].equals("true") || kv[1].equals("false")) {
        intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
      } else if (kv[0].matches("from|from_type|isMyOrg|maxSelect")) {
        intent.putExtra(kv[0], Integer.parseInt(kv[1]));
      } else {
        // Any other value stays a string, numeric or not, e.g. troopUin=300002.
        intent.putExtra(kv[0], kv[1]);
      }
    }
    return intent;
  }

  private static ListView list(Activity activity) {
    // The first id whose view is a ListView wins.
    int[] ids = {2131363006, com.tencent.mobileqq.R.id.org_list, 2131366632};
    for (int id : ids) {
      if (activity.findViewById(id) instanceof ListView) {
        return (ListView) activity.findViewById(id);
      }
    }
    throw new IllegalStateException("no list on " + activity);
  }
}
