/*
 * Closes the activity's management dialog on a click through dismiss(), not through the cancel
 * path that CancelDialogClickListener takes.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class DismissDialogClickListener implements View.OnClickListener
{

  final TroopOrganizationListActivity activity;

  public DismissDialogClickListener(TroopOrganizationListActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    PreciseLogCat_raven.getInstance()
        .log(this,
        "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNX4qYHk0M3iOcPOsTKdCmg4k6kqaKA/Z2WHzthTgScbXzwwKOF1vkuGRL9hOBTGDWRE/Fxk14WZB90yZ0PkrEYfSRRrWAjnvzPfCcQ4nYK7GJfCwZmZY45j80B1il+eZ4g");
    // dismiss() does not fire cancel listeners, but any registered dismiss listener on the dialog
    // still runs.
    this.activity.mManageDialog.dismiss();
  }
}
