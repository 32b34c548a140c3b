/*
 * Caches the child views of one org list row, sizes the row and avatar according to the adapter's
 * mode, and stores itself as the view's tag so the row can give its holder back later. The adapter
 * is also made the click listener of the more icon, so taps on it reach the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mobileqq.troop.org.widget.TroopOrgListAdapter;
import com.tencent.mobileqq.util.DisplayUtil;

public class OrgListViewHolder {
    final TroopOrgListAdapter adapter;
    public int position;
    public View itemView;
    public ImageView avatar;
    public TextView nameView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView statusView;
    public Button actionButton;
    public TextView badgeView;
    public ImageView moreIcon;
    /**
     * position and listItem are not set by the constructor.
     */
    public TroopOrgListAdapter.ListItem listItem;

    public OrgListViewHolder(TroopOrgListAdapter adapter, View view) {
        this.adapter = adapter;
        this.avatar = ((ImageView) view.findViewById(2131300615));
        this.nameView = ((TextView) view.findViewById(2131300617));
        this.titleView = ((TextView) view.findViewById(2131300618));
        this.subtitleView = ((TextView) view.findViewById(2131300619));
        this.itemView = view.findViewById(2131300613);
        this.statusView = ((TextView) view.findViewById(2131300621));
        this.actionButton = ((Button) view.findViewById(2131300620));
        this.badgeView = ((TextView) view.findViewById(2131300616));
        this.moreIcon = ((ImageView) view.findViewById(2131300614));
        // The cast requires the avatar's parent to be a LinearLayout, and the params object is
        // edited in place.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.avatar.getLayoutParams();
        this.moreIcon.setOnClickListener(adapter);
        // Mode 1001 gives a row at least 66 dp tall and a 50 by 50 dp avatar. Every other mode
        // keeps the avatar's size and only adds a 1.5 dp left margin.
        if (TroopOrgListAdapter.getMode(adapter) == 1001) {
            this.itemView.setMinimumHeight(DisplayUtil.dpToPx(adapter.mContext, 66.0F));
            layoutParams.width = DisplayUtil.dpToPx(adapter.mContext, 50.0F);
            layoutParams.height = DisplayUtil.dpToPx(adapter.mContext, 50.0F);
        } else {
            layoutParams.leftMargin = DisplayUtil.dpToPx(adapter.mContext, 1.5F);
        }
        view.setTag(this);
    }
}
