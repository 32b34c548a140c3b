/*
 * Reacts to a finished group member list update by handing the follow-up work to ThreadManager as
 * a TroopMemberUpdateTask.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.app.TroopObserver;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

import java.util.List;

public class OrgObserver extends TroopObserver {

    final TroopOrganizationListActivity activity;

    public OrgObserver(TroopOrganizationListActivity activity) {
        this.activity = activity;
    }

    protected void onUpdateTroopMemberList(String troopCode, boolean isSuccess, List memberList) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXQuX4E3RqlfaV9ae0pw8antKIwckXlPcsu5qkNNZkKjVZPdDQ78YwYC6IP01Caa7v6iGkjdvYILU18I7u6A88kqS0x6D3yIjX");
        // Posts a task on every call, whatever troopCode or isSuccess holds; memberList is not
        // passed on.
        ThreadManager.post(new TroopMemberUpdateTask(this), 8, null, true);
    }
}
