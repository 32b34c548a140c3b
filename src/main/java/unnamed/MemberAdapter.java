/*
 * Adapter for the grid of members already chosen, reading the activity's selectedMembers list
 * directly instead of keeping its own copy. Each cell shows a cached face bitmap and the member's
 * name. In delete mode only the last cell also shows an overlay icon. toggleDeleteMode runs a
 * two-step removal: the first call marks the last cell, and the second removes that member and
 * refreshes the activity's grid and org list. Any call to this adapter's notifyDataSetChanged
 * leaves delete mode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.config.AppSetting;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.utils.ContactUtils;

/**
 * 已选择成员列表的adapter，deleteMode时最后一项显示删除图标
 */
public class MemberAdapter extends BaseAdapter {

    private Context context;
    /**
     * True while the last cell shows the delete icon. It is cleared by notifyDataSetChanged and by
     * the removing step of toggleDeleteMode.
     */
    private boolean deleteMode;

    private final Drawable selectedIcon;

    final TroopOrgCreateDiscussionActivity activity;

    public MemberAdapter(TroopOrgCreateDiscussionActivity activity, Context context) {
        this.activity = activity;
        PreciseLogCat_raven.getInstance().traceMessage("+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyH7ERHRYQQ4/lP88OhI5LgLFmlpA1/AMvnFpSSd0mCZSxZpaQNfwDL5LK4rSxU47zTLPCsQ73rQA=");
        // Loaded once here and reused by every bind that is in delete mode.
        selectedIcon = context.getResources().getDrawable(2130840500);
        this.context = context;
    }

    @Override
    public int getCount() {
        PreciseLogCat_raven.getInstance().trace(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyH7ERHRYQQ4/lP88OhI5LgLFmlpA1/AMvwtLS85I/Z7XVeLg3FPQMRQ==");
        return activity.selectedMembers.size();
    }

    @Override
    public Object getItem(int position) {
        PreciseLogCat_raven.getInstance().trace(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyH7ERHRYQQ4/lP88OhI5LgLFmlpA1/AMvwtLS85I/Z7UEQ8bVvK8r/Z4rwPz+MVS9");
        // Positions outside the list yield null, which getView treats as a cell with nothing to
        // bind.
        if (position >= 0 && position < activity.selectedMembers.size()) {
            return activity.selectedMembers.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        PreciseLogCat_raven.getInstance().trace(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyH7ERHRYQQ4/lP88OhI5LgLFmlpA1/AMvwtLS85I/Z7VLyhy1dvmnezek9CUA2W9D");
        // Every row reports the same id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreciseLogCat_raven.getInstance().trace(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyH7ERHRYQQ4/lP88OhI5LgLFmlpA1/AMvwtLS85I/Z7VwpJF5Qgjv35L5AxmUoktFuKVnpBnguLAuwhqtYI6VRw==");
        OrgMember member = (OrgMember) getItem(position);
        View result = convertView;
        if (null == convertView) {
            result = activity.getLayoutInflater().inflate(2130903912, null);
            // The click listener is attached only when a view is first inflated; recycled views
            // keep it, while the tag below is refreshed on each bind.
            result.setOnClickListener(new OrgMemberRemoveListener(this));
        }

        if (null == member) {
            return result;
        }

        result.setTag(member);

        ImageView headImg = (ImageView) result.findViewById(2131296793);

        // deleteMode显示删除button
        if (position == getCount() - 1) {
            // Only the last position can show the icon, because the removing step always takes the
            // last member. For example, with 3 members in delete mode, position 2 shows it while
            // positions 0 and 1 are set to null, which also clears the icon left on a recycled
            // view.
            headImg.setImageDrawable(deleteMode ? selectedIcon : null);
        } else {
            headImg.setImageDrawable(null);
        }

        // The face is set as the background, so the foreground drawable stays free for the delete
        // icon.
        Bitmap bitmap = activity.faceDecoder.getBitmapFromCache(1, member.memUin);
        if (bitmap == null) {
            // On a cache miss a decode is requested, and the default bitmap is shown until the
            // cache holds the face.
            activity.faceDecoder.requestDecodeFace(member.memUin, 1, true);
            bitmap = activity.defaultBitmap;
        }

        headImg.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));

        // 无障碍显示点击删除
        if (AppSetting.enableTalkBack) {
            // With TalkBack on, the head image is announced with the member's name plus a hint
            // that double-tapping removes them.
            headImg.setContentDescription(ContactUtils.getFriendName(TroopOrgCreateDiscussionActivity.getAppInterface17(activity), activity.troopUin, member.memUin) + " 已选中,双击删除,按钮");
        }

        TextView textView = (TextView) result.findViewById(2131296797);
        textView.setText(ContactUtils.getFriendName(TroopOrgCreateDiscussionActivity.getAppInterface18(activity), activity.troopUin, member.memUin));
        return result;
    }

    @Override
    public void notifyDataSetChanged() {
        PreciseLogCat_raven.getInstance().trace(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyH7ERHRYQQ4/lP88OhI5LgLFmlpA1/AMvzwGJ47bJrc3CLJFcPafsGsvJEEkAjzHobg8lfIc8tmI=");
        // 每次数据刷新退出deleteMode
        deleteMode = false;
        super.notifyDataSetChanged();
    }

    /**
     * 非deleteMode时进入deleteMode；deleteMode时删除最后一个已选成员并退出deleteMode。
     */
    public void toggleDeleteMode() {
        PreciseLogCat_raven.getInstance().trace(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyH7ERHRYQQ4/lP88OhI5LgLFmlpA1/AMvtdZEpoiXLduKa/SccFDaM1ZeCY/qlcnQ");
        if (deleteMode) {
            if (activity.selectedMembers != null && activity.selectedMembers.size() > 0) {
                // Takes the last element, matching the cell that showed the icon. A null or empty
                // list skips the removal but still leaves delete mode and refreshes both views.
                activity.selectedMembers.remove(activity.selectedMembers.size() -1);
            }
            // 点击删除按钮发生的逻辑:
            // 1.取消 deleteMode
            // 2.绘制 updateSelectedGrid
            // 3.清除orgList check状态
            deleteMode = false;
            activity.updateSelectedGrid(false);
            activity.orgListAdapter.clearChecked();
            activity.orgListAdapter.notifyDataSetChanged();
        } else {
            deleteMode = true;
            // Calls the superclass directly because this class's own notifyDataSetChanged would
            // reset deleteMode to false at once.
            super.notifyDataSetChanged();
        }
    }
}
