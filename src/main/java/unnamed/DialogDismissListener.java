/*
 * When the dialog it is attached to is dismissed, this listener schedules a SearchBarAnimRunnable
 * for the activity on the activity's UI handler, to run 150 ms later.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

public class DialogDismissListener implements DialogInterface.OnDismissListener
{

  final TroopOrganizationListActivity activity;

  public DialogDismissListener(TroopOrganizationListActivity activity)
  {
    this.activity = activity;
  }

  public void onDismiss(DialogInterface dialog)
  {
    PreciseLogCat_raven.getInstance()
        .log(this,
        "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNX026vq6QhpIt1lbipyoIebxlmg71M+X392VKIPKigdYT6rf/HXbyn+wvkUQYhON+tuGDfqQgjjDYEVWuNBbPpqxnTgdjFweHHxMKZB4JtQc41/CIzCBrVfA==");
    // The runnable runs later on the handler's thread, not inside this callback. A fresh runnable
    // is posted on every dismissal, so two quick dismissals queue two runs.
    this.activity.mUiHandler.postDelayed(new SearchBarAnimRunnable(this.activity), 150L);
  }
}
