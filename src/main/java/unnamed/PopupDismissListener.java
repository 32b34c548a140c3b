/*
 * Dismiss listener that, instead of acting at once, schedules the activity's DismissPopupRunnable
 * on its handler to run 150 ms after the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class PopupDismissListener
  implements DialogInterface.OnDismissListener
{
  final TroopOrganizationListActivity activity;

  public PopupDismissListener(TroopOrganizationListActivity paramTroopOrganizationListActivity)
  {
    this.activity = paramTroopOrganizationListActivity;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    this.activity.handler.postDelayed(new TroopOrganizationListActivity.DismissPopupRunnable(this.activity), 150L);
  }
}
