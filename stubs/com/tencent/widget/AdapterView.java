package com.tencent.widget;

import android.view.View;

/**
 * Stand-in for the host's adapter view. Only its item-click listener is used, so here it is the
 * type of the host's lists (com.tencent.widget.ListView and its subclasses implement it), and a
 * list hands itself to the listener as the parent.
 */
public interface AdapterView<T extends android.widget.Adapter> {
  /** Told of a tap on an adapter row; position indexes the adapter (header rows not counted). */
  interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
  }
}
