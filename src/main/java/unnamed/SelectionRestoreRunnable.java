/*
 * When run, scrolls the adapter's list back to its stored item position and pixel offset from the
 * top.
 */
package unnamed;

import com.tencent.mobileqq.troop.org.widget.TroopOrgListAdapter;

public class SelectionRestoreRunnable implements Runnable {
    final TroopOrgListAdapter adapter;

    public SelectionRestoreRunnable(TroopOrgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.mListView.setSelectionFromTop(adapter.mScrollPosition, adapter.mScrollTop);
    }
}
