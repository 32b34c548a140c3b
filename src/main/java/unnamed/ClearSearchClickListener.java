/*
 * Click handler that empties the activity's search field; setText notifies any TextWatcher
 * attached to that field, just as typing would.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class ClearSearchClickListener
  implements View.OnClickListener
{
  final TroopOrganizationListActivity activity;

  public ClearSearchClickListener(TroopOrganizationListActivity paramTroopOrganizationListActivity)
  {
    this.activity = paramTroopOrganizationListActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.searchEditText.setText("");
  }
}
