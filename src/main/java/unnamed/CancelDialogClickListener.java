/*
 * Cancels the activity's management dialog whenever the bound view is clicked, logging the click
 * first through the shared PreciseLogCat_raven instance.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class CancelDialogClickListener implements View.OnClickListener
{

  /**
   * The dialog is read from this activity at click time, so each click acts on whatever
   * mManageDialog holds then.
   */
  final TroopOrganizationListActivity activity;

  public CancelDialogClickListener(TroopOrganizationListActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    PreciseLogCat_raven.getInstance()
        .log(this,
        "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNX026vq6QhpIt1lbipyoIebxNGIf08LQdBounLEUvCUaHLlI5e11AxG1pN3prMXAwNPjq8Fw5HEDMJ7aeNLFhJGQ==");
    // On an Android Dialog, cancel() also fires any registered cancel listener before the dialog
    // is dismissed.
    this.activity.mManageDialog.cancel();
  }
}
