/*
 * Holds the title, arrow and value views of one row, each looked up once by resource id, along
 * with an item type supplied by the caller.
 */
package com.tencent.mobileqq.troop.org.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.R;

public class TroopOrgEditPersonalInfoActivity$ViewHolder{
  TextView titleView;
  ImageView arrowView;
  public TextView valueView;
  int itemType;

  /**
   * The casts assume the row's views have these types; an id missing from the layout leaves that
   * field null.
   */
  public TroopOrgEditPersonalInfoActivity$ViewHolder(View itemView,int itemType) {
    this.titleView = ((TextView)itemView.findViewById(R.id.title1));
    this.arrowView = ((ImageView)itemView.findViewById(R.id.orgLayoutArrow));
    this.valueView = ((TextView)itemView.findViewById(R.id.value1));
    this.itemType=itemType;
  }
}
