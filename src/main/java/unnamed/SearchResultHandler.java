/*
 * Delivers search results on the looper it was given: a searchResultMessage carries the result
 * List in obj and is passed to the logic's resultListener. Other codes, and results that arrive
 * when no listener is set, are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;

import java.util.List;

public class SearchResultHandler extends Handler {
    final TroopOrgSearchLogic logic;

    public SearchResultHandler(TroopOrgSearchLogic searchLogic, Looper looper) {
        super(looper);
        logic = searchLogic;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;
            case TroopOrgSearchLogic.searchResultMessage:
                List list = (List) message.obj;
                if (logic.resultListener != null) {
                    logic.resultListener.onSearchResult(list);
                    break;
                }
                break;
        }
    }
}
