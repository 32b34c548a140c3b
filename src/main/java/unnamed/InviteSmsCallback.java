/*
 * Turns a short-link web reply into an SMS invitation for the selected members, using the
 * activity's messageText, selectedMembers and troopUin. If the reply carries a link, onResult
 * appends it to the text. It then opens the SMS composer with every member's number, logs a click
 * report and closes the activity. The composer is opened whether the request succeeded or not, so
 * a failed request only means the text has no link.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.org.data.OrgMember;
import com.tencent.mobileqq.troop.utils.HttpWebCgiAsyncTask;

import org.json.JSONObject;

public class InviteSmsCallback implements HttpWebCgiAsyncTask.Callback {

    final TroopOrgCreateDiscussionActivity activity;

    public InviteSmsCallback(TroopOrgCreateDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject jo, int statusCode, Bundle args) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvyydtaBRP6IppZ6UWmyr8aBwVuri72C/gGsc5UfZGwa/4KPtvRK8B1odKQEc0UEuN7JW6swGJ4kkl798NasW+wLwvjl15ZBcji/PuoCZGqdqK2+ig233Iuu54rwPz+MVS9");
        String message = activity.messageText;
        // A null reply, a non-zero ec or an empty short_url leaves the message as it was. optInt
        // returns 0 when the key is missing, so a reply without ec counts as success.
        if(jo != null) {
            int ec = jo.optInt("ec");
            if(ec == 0) {
                String shortUrl = jo.optString("short_url");
                if(!TextUtils.isEmpty(shortUrl)) {
                    // The link is added only to non-empty text, so an empty message is sent empty.
                    if(!TextUtils.isEmpty(message)) {
                        message += "点击回复:" + shortUrl;
                    }
                }
            }
        }

        Intent sentIntent = new Intent("android.intent.action.SENDTO");
        StringBuffer phoneSB = new StringBuffer();
        // Joins the numbers with ";" and no trailing separator, so members A, B and C give
        // "A;B;C". An empty selection gives a bare "smsto:".
        for (int os = 0; os < activity.selectedMembers.size(); os++) {
            phoneSB.append(((OrgMember) activity.selectedMembers.get(os)).phoneNum);
            if (os != activity.selectedMembers.size() - 1) {
                phoneSB.append(";");
            }
        }
        sentIntent.setData(Uri.parse("smsto:" + phoneSB.toString()));
        sentIntent.putExtra("sms_body", message);
        sentIntent.putExtra("PARAM_PLUGIN_INTERNAL_ACTIVITIES_ONLY", false);
        activity.startActivity(sentIntent);
        // The member count is reported as a decimal string.
        ReportController.reportClickEvent(TroopOrgCreateDiscussionActivity.getAppInterface10(activity), "P_CliOper", "Grp_work", "", "function", "send_msg", 0, 0, activity.troopUin, "" + activity.selectedMembers.size(), "", "");
        // Runs after startActivity, so the composer has already been launched when this screen
        // closes.
        activity.finish();
    }


}
