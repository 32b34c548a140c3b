/*
 * Prepares the department picker: it sets the starting selection by entry type and shows any
 * cached organization at once through handler message 1. It then asks the server for department
 * info, passing the stored update time, with the reply going to the activity's protocol observer.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgSelectDepartmentActivity;

public class DepartmentLoadTask implements Runnable {

    final TroopOrgSelectDepartmentActivity activity;

    public DepartmentLoadTask(TroopOrgSelectDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQK/eTnHqv828443E7CTwcj2ZdJg54hpzV7v7x+slhglxAnqh6Nh8g5sh7C3ge5CSHn030gMRUwCnUHxnKFnjii4N3kyD49pwj");
        // Types 1 and 3 take the preselected ids from the "data_dep_ids" extra and report how many
        // there are; the extra must be present, since size() is called on it.
        if (activity.fromType == 1 || 3 == activity.fromType) {
            activity.originalDepIds = activity.getIntent().getStringArrayListExtra("data_dep_ids");
            //上报展示
            ReportController.reportClickEvent(TroopOrgSelectDepartmentActivity.getAppForProtocol(activity), "P_CliOper", "Grp_work", "", "edit_data", "exp_choose", 0, 0, activity.troopUin, "", activity.originalDepIds.size() + "", "");
        } else if (activity.fromType == 2) {
            // Type 2 starts with the root department, appended to the existing list.
            activity.originalDepIds.add(TroopOrgSelectDepartmentActivity.ROOT_DEP_ID);
        }

        activity.currentOrg = activity.dataManager.getDepartment(activity.troopUin);
        // With no cached organization nothing is drawn yet; the server request below still goes
        // out.
        if (activity.currentOrg != null) {
            activity.handler.sendEmptyMessage(1);
        }
        long updateTime = activity.dataManager.getUpdateTime(activity.troopUin);
        activity.protocolManager.requestDepartmentInfo(activity.troopUin, updateTime, activity.protocolObserver);
    }
}
