/*
 * Scrolls the adapter's list view back to its saved item position and pixel offset.
 */
package unnamed;

import com.tencent.mobileqq.troop.org.widget.TroopOrgListAdapter;

public class ScrollRestoreRunnable implements Runnable {
	public ScrollRestoreRunnable(final TroopOrgListAdapter adapter)
	  {
	    super();
	    this.adapter = adapter;
	  }

	  public void run()
	  {
			// The saved item is placed scrollOffset pixels below the list's top.
			this.adapter.listView.setSelectionFromTop(adapter.scrollPosition, adapter.scrollOffset);
		}
	  
	  final  TroopOrgListAdapter adapter;
}
