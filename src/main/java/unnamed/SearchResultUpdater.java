/*
 * UI-thread runnable that replaces the search adapter's items with one result list, reaching the
 * activity through the listener that created it.
 */
package unnamed;

import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

import java.util.List;

class SearchResultUpdater
  implements Runnable
{
  final SearchResultListener listener;
  final List result;

  SearchResultUpdater(SearchResultListener listener, List result)
  {
    this.listener = listener;
    this.result = result;
  }

  @Override
  public void run()
  {
    this.listener.activity.searchResultAdapter.setResultItems(this.result);
  }
}
