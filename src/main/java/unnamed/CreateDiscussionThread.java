/*
 * Acts on the members picked in the activity. With exactly one pick, it opens a one-to-one chat
 * with that member and finishes the activity. Otherwise it turns each pick into an
 * AddDiscussMemberInfo and builds a title from the current account's nickname followed by each
 * member's name. It trims that title to 48 UTF-8 bytes and passes the title and member list to the
 * DiscussionHandler. All input is read straight from the activity's selectedMembers and troopUin
 * while the thread runs.
 */
package unnamed;

import QQService.AddDiscussMemberInfo;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mobileqq.activity.SplashActivity;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.app.DiscussionHandler;
import com.tencent.mobileqq.app.FriendsManager;
import com.tencent.mobileqq.app.TroopManager;
import com.tencent.mobileqq.data.Friends;
import com.tencent.mobileqq.data.TroopInfo;
import com.tencent.mobileqq.data.TroopMemberInfo;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.utils.ContactUtils;
import com.tencent.mobileqq.utils.DBUtils;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

public class CreateDiscussionThread extends Thread {
    final TroopOrgCreateDiscussionActivity activity;

    public CreateDiscussionThread(TroopOrgCreateDiscussionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only a count of exactly one takes the chat path; zero picks fall through to the
        // discussion path with an empty member list and the nickname alone as title.
        if (activity.selectedMembers.size() == 1) {
            if (QLog.isColorLevel()) {
                QLog.d("TroopOrgCreateDiscussionActivity", 2, "start C2C conversation");
            }
            Intent intent = new Intent(activity.getOutActivity(), SplashActivity.class);
            intent.putExtra("PARAM_PLUGIN_INTERNAL_ACTIVITIES_ONLY", false);
            intent = AIOUtils.wrapAioIntent(intent, null);
            intent.putExtra("uin", activity.selectedMembers.get(0).memUin);
            FriendsManager friendsManager = (FriendsManager) activity.appInterface.getManager(50);
            // When the FriendsManager is null, neither uintype nor cSpecialFlag is set, and the
            // chat is opened with only the uin and name.
            if (friendsManager != null) {
                Friends friends = friendsManager.findFriend(activity.selectedMembers.get(0).memUin);
                if (friendsManager.isFriend(activity.selectedMembers.get(0).memUin)) {
                    intent.putExtra("uintype", 0);
                } else {
                    // A non-friend gets uintype 1000, plus troop_uin from the group's TroopInfo
                    // when that record exists; without it troop_uin is omitted.
                    intent.putExtra("uintype", 1000);
                    TroopManager troopManager = (TroopManager) activity.appInterface.getManager(51);
                    TroopInfo troopInfo = troopManager.findTroopInfo(activity.troopUin);
                    String troopCode;
                    if (troopInfo != null) {
                        troopCode = troopInfo.troopcode;
                    } else {
                        troopCode = null;
                    }
                    if (troopCode != null) {
                        intent.putExtra("troop_uin", troopCode);
                    }
                }
                if (friends != null) {
                    intent.putExtra("cSpecialFlag", (int) friends.cSpecialFlag);
                    // cSpecialFlag is passed on as an int for any found friend, and a value of 1
                    // additionally adds chat_subType 1.
                    if (friends.cSpecialFlag == 1) {
                        intent.setClass(activity.getOutActivity(), SplashActivity.class);
                        intent.putExtra("chat_subType", 1);
                    }
                }
            }
            intent.putExtra("uinname", activity.selectedMembers.get(0).mName);
            activity.startActivity(intent);
            // Finishing right after starting the chat closes the picker, and the return keeps the
            // discussion code below from running.
            activity.finish();
            return;
        }
        ArrayList<AddDiscussMemberInfo> memberInfos = new ArrayList<>();
        String name = ContactUtils.getAccountNickName(activity.appInterface, activity.appInterface.getCurrentAccountUin());
        // The loop runs from the last pick to the first, so the title lists members in reverse:
        // with nickname A and picks [X, Y], Y is visited first and then X, giving A, Y, X joined
        // by the separator.
        for (int i = activity.selectedMembers.size() - 1; i >= 0; i--) {
            OrgMember member = activity.selectedMembers.get(i);
            AddDiscussMemberInfo memberInfo = new AddDiscussMemberInfo();
            // Both uins must parse as longs. A member whose uin fails is left out of both the
            // request and the title, and a bad troopUin skips every member.
            try {
                memberInfo.Uin = Long.valueOf(member.memUin);
                memberInfo.RefUin = Long.valueOf(activity.troopUin);
            } catch (NumberFormatException e) {
                if (QLog.isColorLevel()) {
                    QLog.d("TroopOrgCreateDiscussionActivity", 2, (new StringBuilder()).append("NumberFormatException!!! uin=").append(member.memUin).toString());
                }
                continue;
            }
            memberInfo.Type = 1;
            memberInfos.add(memberInfo);
            String prefix = (new StringBuilder()).append(name).append("\u3001").toString();
            TroopMemberInfo troopMemberInfo = DBUtils.getInstance().getTroopMemberInfo(activity.appInterface, activity.troopUin, member.memUin);
            String friendNick;
            // A non-empty friendnick from the stored TroopMemberInfo is used in the title; when
            // the record is missing or the field is empty, the member's uin string is used
            // instead.
            if (troopMemberInfo != null && !TextUtils.isEmpty(troopMemberInfo.friendnick)) {
                friendNick = troopMemberInfo.friendnick;
            } else {
                friendNick = null;
            }
            if (TextUtils.isEmpty(friendNick)) {
                name = (new StringBuilder()).append(prefix).append(member.memUin).toString();
            } else {
                name = (new StringBuilder()).append(prefix).append(friendNick).toString();
            }
        }
        // Cut the name down to at most 48 UTF-8 bytes
        try {
            if (name.getBytes("utf-8").length > 48) {
                int length = name.length();
                // Grows a prefix one char at a time and keeps the last length that fits: with
                // twenty 3-byte chars (60 bytes), k=17 gives 51 bytes, so k drops to 16 and 16
                // chars (48 bytes) remain.
                for (int k = 1; k <= length; k++) {
                    if (name.substring(0, k).getBytes("utf-8").length > 48) {
                        k--;
                        name = name.substring(0, k);
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            // On an encoding exception the trace is printed and the untrimmed name is sent as is.
            exception.printStackTrace();
        }
        // This path neither waits for a result nor finishes the activity; 1002 is passed through
        // unchanged.
        DiscussionHandler discussionHandler = (DiscussionHandler) activity.appInterface.getBusinessHandler(6);
        if (QLog.isColorLevel()) {
            QLog.d("TroopOrgCreateDiscussionActivity", 2, (new StringBuilder()).append("create discussion: ").append(name).append(" member count: ").append(memberInfos.size()).toString());
        }
        discussionHandler.createDiscussion(name, memberInfos, 1002);
    }
}
