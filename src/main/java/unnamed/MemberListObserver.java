/*
 * Troop observer that, whenever a member-list reply arrives, posts a RefreshNamesRunnable through
 * ThreadManager.
 */
package unnamed;

import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.app.TroopObserver;
import com.tencent.mobileqq.data.TroopMemberInfo;
import com.tencent.mobileqq.troop.org.activity.TroopOrganizationListActivity;

import java.util.List;

public class MemberListObserver extends TroopObserver
{
  final TroopOrganizationListActivity activity;

  public MemberListObserver(TroopOrganizationListActivity paramTroopOrganizationListActivity)
  {
    this.activity = paramTroopOrganizationListActivity;
  }

  protected void onGetTroopMemberList(String troopUin, boolean isSuccess, List<TroopMemberInfo> memberList)
  {
    // The reply's uin, success flag and list are all ignored; the runnable receives only this
    // observer.
    ThreadManager.post(new RefreshNamesRunnable(this), 8, null, true);
  }
}
