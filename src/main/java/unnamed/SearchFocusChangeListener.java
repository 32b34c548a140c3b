/*
 * Reports a search click event when the search field gains focus. Losing focus, or focus arriving
 * on any other view that shares this listener, reports nothing. The group uin is the only event
 * detail sent.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

public class SearchFocusChangeListener
  implements View.OnFocusChangeListener
{
  public SearchFocusChangeListener(TroopOrgCreateDiscussionActivity paramTroopOrgCreateDiscussionActivity)
  {
    this.activity = paramTroopOrgCreateDiscussionActivity;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    if ((hasFocus) && (view == this.activity.searchInput))
      ReportController.reportClickEvent(this.activity.appInterface, "P_CliOper", "Grp_work", "", "function", "Clk_find", 0, 0, this.activity.troopUin, "", "", "");
  }

  final TroopOrgCreateDiscussionActivity activity;
}
