package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * Stand-in for the host's list view: an Android ListView whose item clicks also reach the host's
 * AdapterView.OnItemClickListener, with the position counted in the adapter's rows (header rows
 * are not reported).
 */
public class ListView extends android.widget.ListView implements AdapterView<ListAdapter> {
  public ListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
    super.setOnItemClickListener((parent, view, position, id) -> {
      int row = position - getHeaderViewsCount();
      int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
      if (row >= 0 && row < rows) {
        listener.onItemClick(ListView.this, view, row, id);
      }
    });
  }
}
