/*
 * Posted through ThreadManager by TroopOrgCreateObserver to save a received department tree and
 * record its update time. The saved tree becomes the activity's troopOrg. If saving yields none,
 * the task hands a toast and finish to the activity's handler.
 */
package unnamed;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.pb.oidb_0x494;
import com.tencent.mobileqq.widget.QQToast;

class DepartmentUpdateTask
  implements Runnable
{
  DepartmentUpdateTask(TroopOrgCreateObserver observer, oidb_0x494.RspBody body)
  {
    this.observer = observer;
    this.body = body;
  }

  @Override
  public void run()
  {
    // The result overwrites troopOrg, even when it is null.
    this.observer.activity.troopOrg = this.observer.activity.dataManager.saveDepartment(this.observer.activity.troopUin, this.body.msg_department.get(), null);
    if (this.observer.activity.troopOrg != null)
    {
      // The update time is written only when a tree was saved, so a failed save leaves the old
      // timestamp in place.
      this.observer.activity.dataManager.setUpdateTime(this.observer.activity.troopUin, this.body.uint64_update_time.get());
      return;
    }
    // With no tree, a live activity shows the toast and closes, on the main thread through its
    // handler.
    if ((this.observer.activity.handler != null) && (!this.observer.activity.isFinishing()) && (this.observer.activity.troopOrg == null))
    {
      this.observer.activity.handler.post(() -> {
        QQToast.makeText(this.observer.activity.getOutActivity(), "小组不存在!", 1).showBelowTitleBar(this.observer.activity.getTitleBarHeight());
        this.observer.activity.finish();
      });
    }
  }

  final TroopOrgCreateObserver observer;
  final oidb_0x494.RspBody body;
}
