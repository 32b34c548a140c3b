/*
 * Search callback that hands each result list to a SearchResultUpdater run on the UI thread, so
 * the adapter is changed there whatever thread delivers the results.
 */
package unnamed;

import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

import java.util.List;

public class SearchResultListener
  implements TroopOrgSearchLogic.OnSearchResultListener
{
  final TroopOrganizationListActivity activity;

  public SearchResultListener(TroopOrganizationListActivity paramTroopOrganizationListActivity)
  {
    this.activity = paramTroopOrganizationListActivity;
  }

  @Override
  public void onSearchResult(List<TroopOrgSearchLogic.ResultItem> results)
  {
    this.activity.runOnUiThread(new SearchResultUpdater(this, results));
  }
}
