/*
 * A Runnable that reaches the org list activity through the MemberListObserver that created it.
 * Both steps run in order on the same thread, so the redraw message is posted only after every
 * name is rewritten.
 */
package unnamed;

import com.tencent.mobileqq.troop.org.TroopOrgSearchLogic;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

class RefreshNamesRunnable
  implements Runnable
{
  final MemberListObserver observer;

  RefreshNamesRunnable(MemberListObserver observer)
  {
    this.observer = observer;
  }

  @Override
  public void run()
  {
    // Rewrites names across the whole root tree. Message 1008 then redraws the list from the
    // handler's thread.
    TroopOrgSearchLogic.refreshAllNames(this.observer.activity.appInterface, this.observer.activity.rootOrg);
    this.observer.activity.handler.sendEmptyMessage(1008);
  }
}
