/*
 * Reports a click statistic, carrying the activity's troop uin, each time the activity's search
 * box gains focus. Losing focus, or focus on any other view, reports nothing.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

/**
 * 搜索框焦点监听器
 */
public class SearchFocusListener implements View.OnFocusChangeListener {

    final TroopOrgCreateDiscussionActivity activity;

    public SearchFocusListener(TroopOrgCreateDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        PreciseLogCat_raven.getInstance().trace(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvy7v7x+slhglwbaktjhJwVXzLdyCaMue0eDjpOZTMfWHG34qr+N7j/IyefuGUNi/fY7kspI/FT0/tMvXwyHZCFHePtdByrsvry7kspI/FT0/tT2tp+TqQVXJ9GxxZK65OCLsIarWCOlUc=");
        // The reference comparison limits reporting to that exact search view, even if this
        // listener is attached elsewhere.
        if (hasFocus && v == activity.searchEdit) {
            ReportController.reportClickEvent(TroopOrgCreateDiscussionActivity.getAppInterface9(activity), "P_CliOper", "Grp_work", "", "function", "Clk_find", 0, 0,
                    activity.troopUin, "", "", "");
        }
    }
}
