/*
 * Click handler that cancels the activity's search dialog; cancel, unlike dismiss, also notifies
 * any cancel listener set on the dialog before it dismisses.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class CancelPopupClickListener
  implements View.OnClickListener
{
  final TroopOrganizationListActivity activity;

  public CancelPopupClickListener(TroopOrganizationListActivity paramTroopOrganizationListActivity)
  {
    this.activity = paramTroopOrganizationListActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.searchDialog.cancel();
  }
}
