/*
 * Reacts to the org screen's popup menu. Item 0 starts creating a discussion from the currently
 * selected members, and item 1 opens the department management web page. Each of these two paths
 * files a click report. Which page item 1 opens depends on the isDepartment flag fixed at
 * construction.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.widget.QQToast;

import java.util.ArrayList;
import java.util.Iterator;

public class TroopOrgMenuListener implements com.tencent.widget.PopupMenuDialog.OnClickActionListener {
    final boolean isDepartment;
    final TroopOrganizationListActivity activity;

    public TroopOrgMenuListener(TroopOrganizationListActivity act, boolean isDepartment) {
        this.activity = act;
        this.isDepartment = isDepartment;
    }

    @Override
    public void onClickAction(com.tencent.widget.PopupMenuDialog.MenuItem item) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNX4qYHk0M3iOdhJYl0cUFHiKJZMd8palU/KxvcMrOuh/eMSxfOl6eUdSg01U4C/TciOWxDQyfJFWXbBHIk6n8WhTgFvENk8kNDcW6/A/P7mz2b+Cj73gAc/lSUBgsLvaokLsIarWCOlUc=");
        switch (item.id) {
        case 0:
            // Owners can always create a discussion. Other users can do so only when the group
            // info allows it, and otherwise a toast is shown and nothing launches.
            boolean canCreate = this.activity.mTroopInfo.isAllowCreateDiscuss() || this.activity.mIsOwner;
            if (!canCreate) {
                QQToast.makeTypedText(TroopOrganizationListActivity.getToastContext(this.activity), 1, this.activity.getString(2131364704), 0).show();
                break;
            }
            // Only the member ids are passed on, and a null selection yields an empty list.
            ArrayList selectedUinList = new ArrayList();
            if (this.activity.mSelectedMembers != null) {
                Iterator localIterator = this.activity.mSelectedMembers.iterator();
                while (localIterator.hasNext()) {
                    OrgMember user = (OrgMember)localIterator.next();
                    selectedUinList.add(user.memUin);
                }
            }
            TroopOrgCreateDiscussionActivity.launch(this.activity, this.activity.mTroopUin, this.activity.mCurOrg.mOrg_id, selectedUinList, 2, this.activity.mCurOrg.isMyOrg);
            // The second-last detail field reports "0" when the current org is the root and "1"
            // for any sub-org.
            ReportController.reportClickEvent(TroopOrganizationListActivity.getAppInterface2(this.activity), "P_CliOper", "Grp_work", "", "manage", "Clk_create", 0, 0, this.activity.mTroopUin, this.activity.mUserRole + "", this.activity.mCurOrg == this.activity.mRootOrg ? "0" : "1", "");
            break;
        case 1:
            String url;
            // The department variant puts the current org id into the page query, while the other
            // variant sets the flag that selects the user's own department.
            if (this.isDepartment) {
                url = String.format("http://qqweb.qq.com/m/qun/team/department.html?_wv=1027&_bid=2230&gc=%s&did=%s&src=5", this.activity.mTroopUin, this.activity.mCurOrg.mOrg_id);
            } else {
                url = String.format("http://qqweb.qq.com/m/qun/team/department.html?_wv=1027&_bid=2230&gc=%s&mine=1&src=5", this.activity.mTroopUin);
            }
            this.activity.openWebView(url, 1006);
            ReportController.reportClickEvent(TroopOrganizationListActivity.getAppInterface3(this.activity), "P_CliOper", "Grp_work", "", "manage", "Clk_set_depart", 0, 0, this.activity.mTroopUin, "", "", "");
        }
    }
}
