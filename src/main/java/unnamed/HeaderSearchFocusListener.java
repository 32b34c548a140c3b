/*
 * Focus listener for the org list's header search box. When the box gains focus, it opens the
 * activity's search dialog, so the box works like a button. SearchTest.openSearch triggers it by
 * requesting focus on that box.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class HeaderSearchFocusListener
  implements View.OnFocusChangeListener
{
  final TroopOrganizationListActivity activity;

  public HeaderSearchFocusListener(TroopOrganizationListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if ((v == this.activity.headerSearchInput) && (hasFocus))
      this.activity.showSearchDialog();
    // Focus is cleared on every change, so the header box never keeps it. Gaining focus only opens
    // the search.
    this.activity.headerSearchInput.clearFocus();
  }
}
