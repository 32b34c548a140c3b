package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the host's list with swipe-to-reveal rows. Swiping is not modelled here: rows
 * never slide, as if dragging were always off.
 */
public class SwipListView extends XListView {
  /** Marker for adapters that serve a SwipListView. */
  public interface SwipListListener {}

  public SwipListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Adds a header row above the adapter's rows. */
  public void addHeader(View view) {
    addHeaderView(view);
  }

  /** Rows never slide here, so there is nothing to turn on or off. */
  public void setDragEnable(boolean enable) {}
}
