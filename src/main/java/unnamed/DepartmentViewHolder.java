/*
 * Holds a department row's title and count views for reuse by the list adapter.
 */
package unnamed;

import android.widget.TextView;

import com.tencent.mobileqq.adapter.FacePreloadBaseAdapter;

public class DepartmentViewHolder extends FacePreloadBaseAdapter.ViewHolder {

    TextView countView;

    TextView titleView;

    DepartmentViewHolder() {}
}
