/*
 * Completes an SMS invite when the web request returns. A reply with ec 0 and a non-empty
 * short_url appends a fixed prompt and that link to the activity's msgText, provided the text is
 * non-empty. It then opens the SMS composer to every selected member's number, reports the send
 * with the member count, and finishes the activity. Any other reply, including a null JSON, still
 * sends the plain text.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;
import com.tencent.mobileqq.troop.utils.HttpWebCgiAsyncTask;

import org.json.JSONObject;

public class SmsInviteCallback implements HttpWebCgiAsyncTask.Callback {
    final TroopOrgCreateDiscussionActivity activity;

    public SmsInviteCallback(TroopOrgCreateDiscussionActivity activity) {
        super();
        this.activity = activity;
    }

    public void onResult(JSONObject json, int type, Bundle bundle) {
        String message = activity.msgText;
        // optInt returns 0 for a missing ec key, so a reply without ec is treated the same as ec
        // 0.
        if (json != null && json.optInt("ec") == 0) {
            String shortUrl = json.optString("short_url");
            if (!TextUtils.isEmpty(shortUrl) && !TextUtils.isEmpty(message)) {
                message = message + "\u70B9\u51FB\u56DE\u590D:" + shortUrl;
            }
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        StringBuffer numbers = new StringBuffer();
        // Numbers are joined with ';', e.g. two members give smsto:111;222. An empty phoneNum
        // still gets its separator.
        for (int j = 0; j < activity.selectedMembers.size(); j++) {
            numbers.append(activity.selectedMembers.get(j).phoneNum);
            if (j != activity.selectedMembers.size() - 1) {
                numbers.append(";");
            }
        }

        intent.setData(Uri.parse((new StringBuilder()).append("smsto:").append(numbers.toString()).toString()));
        intent.putExtra("sms_body", message);
        intent.putExtra("PARAM_PLUGIN_INTERNAL_ACTIVITIES_ONLY", false);
        activity.startActivity(intent);
        ReportController.reportEvent(activity.appInterface, "P_CliOper", "Grp_work", "", "function", "send_msg", 0, 0, activity.troopUin, (new StringBuilder()).append("").append(activity.selectedMembers.size()).toString(), "", "");
        activity.finish();
    }
}
