/*
 * Plain holder for the check area, checkbox, root layout, avatar and name views of one org list
 * row, with no behaviour of its own.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.widget.SingleLineTextView;

public class OrgItemHolder {
    public LinearLayout checkLayout;
    public CheckBox checkBox;
    public LinearLayout rootLayout;
    public ImageView avatar;
    public SingleLineTextView nameView;
}
