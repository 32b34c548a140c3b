/*
 * Drives the organization list screen from numbered messages handled on the looper given at
 * construction. Message 1001 builds the list adapter from the root organization on first use and
 * refreshes it afterwards. Messages 1003 and 1006 switch between the own-organization view and the
 * edit prompt. The rest turn off touch, show the progress dialog or a toast, or finish the
 * activity.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;
import com.tencent.mobileqq.troop.org.widget.TroopOrgListAdapter;
import com.tencent.mobileqq.widget.QQToast;

public class OrganizationListHandler extends Handler {

    final TroopOrganizationListActivity activity;

    public OrganizationListHandler(TroopOrganizationListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXF5SEk8uqvmUTH4s1UZuYp6PKkcPRONodpZSdDncHS5T/esZlXQzcnQ==");
        switch (message.what) {
            case 1001:
                // With mRootOrg still null nothing is built, and a later 1001 tries again.
                if (this.activity.mOrgListAdapter == null) {
                    if (this.activity.mRootOrg != null) {
                        this.activity.mOrgListAdapter = new TroopOrgListAdapter(TroopOrganizationListActivity.getAppInterface(this.activity), this.activity, this.activity.mOrgListView, this.activity.mRootOrg, this.activity, this.activity.mIsAdmin | this.activity.mIsOwner, this.activity.mTroopUin, 1001, 1, true);
                        // Preselected members are applied only for admins or the owner, matching
                        // the edit flag mIsAdmin | mIsOwner given to the adapter.
                        if (this.activity.mSelectedMembers.size() > 0) {
                            if (this.activity.mIsAdmin || this.activity.mIsOwner) {
                                this.activity.mOrgListAdapter.setSelectedMembers(this.activity.mSelectedMembers);
                            }
                        }
                        this.activity.mOrgListView.setAdapter(this.activity.mOrgListAdapter);
                        this.activity.mOrgListView.setDragEnable(false);
                    }
                } else {
                    // notifyDataSetChanged suffices with no current org, in the own-org view, or
                    // at the root; any other department calls refresh() instead.
                    if (this.activity.mCurOrg == null || this.activity.mCurOrg.isMyOrg == 1 || this.activity.mOrgDataManager.isSameOrg(this.activity.mRootOrg, this.activity.mCurOrg)) {
                        this.activity.mOrgListAdapter.notifyDataSetChanged();
                    } else {
                        this.activity.mOrgListAdapter.refresh();
                    }
                }
                // Runs after either branch, even when no adapter was built.
                this.activity.updateRootButton();
                break;
            case 1002:
                this.activity.mTouchEnabled = false;
                break;
            case 1003:
                if (this.activity.mMyOrg != null) {
                    // 8 is View.GONE and 0 is View.VISIBLE; the own-org view is shown only while
                    // the current org is the root.
                    this.activity.mEditView.setVisibility(8);
                    if (this.activity.mCurOrg != null && this.activity.mCurOrg.isRoot == 1) {
                        this.activity.mMyOrgView.setVisibility(0);
                    }
                    this.activity.updateOrgPathText();
                }
                break;
            case 1004:
                this.activity.finish();
                break;
            case 1005:
                // message.obj must be a String; the toast is offset by the title bar height.
                QQToast.makeDefaultText(TroopOrganizationListActivity.getOutActivity2(activity), (String) message.obj, 0).showWithOffset(this.activity.getTitleBarHeight());
                break;
            case 1006:
                // Checked here, so a 1006 handled after mMyOrg was set changes nothing.
                if (this.activity.mMyOrg == null) {
                    ReportController.reportClickEvent(TroopOrganizationListActivity.getAppForReport(activity), "P_CliOper", "Grp_work", "", "edit_data", "exp_blue", 0, 0, this.activity.mTroopUin, "1", "", "");
                    this.activity.mEditView.setVisibility(0);
                    this.activity.mMyOrgView.setVisibility(8);
                }
                break;
            case 1007:
                this.activity.mProgressDialog.show();
                break;
            case 1008:
                if (this.activity.mOrgListAdapter != null) {
                    this.activity.mOrgListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
