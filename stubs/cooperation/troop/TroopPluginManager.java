package cooperation.troop;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mobileqq.app.QQAppInterface;

/** Stand-in for the host's group plug-in manager (manager 118): opens the group's host screens. */
public class TroopPluginManager {
  /**
   * Opens the screen that edits the member's data in the group (TroopInfoEditActivity) for a
   * result. Extras: troopUin, memberUin, from, troopCode, troopName.
   */
  public void openTroopInfoEdit(Activity activity, QQAppInterface app, String troopUin, String currentUin,
      int from, String troopCode, String troopName, int requestCode) {
    Intent intent = new Intent(activity, TroopInfoEditActivity.class);
    intent.putExtra("troopUin", troopUin);
    intent.putExtra("memberUin", currentUin);
    intent.putExtra("from", from);
    intent.putExtra("troopCode", troopCode);
    intent.putExtra("troopName", troopName);
    activity.startActivityForResult(intent, requestCode);
  }
}
