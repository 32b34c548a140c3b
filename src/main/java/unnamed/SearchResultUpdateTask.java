/*
 * Hands a list of search results to the activity's search adapter, reaching the activity through
 * the SearchResultListener that created this task.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

import java.util.List;

class SearchResultUpdateTask implements Runnable {
    /**
     * This is a raw List that is held as given.
     */
    final List results;
    final SearchResultListener listener;
    
    SearchResultUpdateTask(SearchResultListener listener, List results) {
        this.listener = listener;
        this.results = results;
    }

    @Override
    public void run() {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXNHUuRyuZ52LvuPUWBxQC96Fq7A92trcYKeS8+9TWwARyiKJVPJOPOXydNhl271ZEWTlLko5yw25uwfn7tkFsi1PwmKH8Fitd");
        // The adapter receives the same list reference this task holds, with no copy or filtering
        // done here.
        TroopOrganizationListActivity.getSearchAdapter(listener.activity).setResults(this.results);
    }
}
