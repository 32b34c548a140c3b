/*
 * Click handler that dismisses the activity's search dialog; unlike cancel, dismiss skips any
 * cancel listener and runs only the dismiss listener.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class DismissPopupClickListener
  implements View.OnClickListener
{
  final TroopOrganizationListActivity activity;

  public DismissPopupClickListener(TroopOrganizationListActivity paramTroopOrganizationListActivity)
  {
    this.activity = paramTroopOrganizationListActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.searchDialog.dismiss();
  }
}
