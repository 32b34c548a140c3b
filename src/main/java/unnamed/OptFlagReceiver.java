/*
 * Broadcast receiver that merges the optFlag bits of each intent into the activity's refreshFlags,
 * so bits accumulate across broadcasts.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class OptFlagReceiver extends BroadcastReceiver
{
  final TroopOrganizationListActivity activity;

  public OptFlagReceiver(TroopOrganizationListActivity paramTroopOrganizationListActivity)
  {
    this.activity = paramTroopOrganizationListActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent != null)
    {
      int optFlag = intent.getIntExtra("optFlag", 0);
      // Bitwise OR keeps earlier bits: refreshFlags 1 with optFlag 4 gives 5; a missing extra
      // defaults to 0 and changes nothing.
      this.activity.refreshFlags = (optFlag | this.activity.refreshFlags);
    }
  }
}
