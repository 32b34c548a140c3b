/*
 * Decodes the protobuf reply to an openid request and reports the outcome through the supplied
 * callback. Success gives code 0, an empty message and the openids. Any failure gives code 4, a
 * reason text and null. The activity is held weakly so a pending request does not keep it alive.
 * If the activity is gone or finishing, the callback is never called, so callers must not wait on
 * it in that case.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.troop.org.TroopOrgOpenApiLogic;
import com.tencent.protofile.getopenid.GetOpenidProto;
import com.tencent.qphone.base.util.QLog;

import java.lang.ref.WeakReference;

import mqq.observer.BusinessObserver;

public final class OpenIdResponseObserver
        implements BusinessObserver {
    final WeakReference<Activity> activityRef;
    final TroopOrgOpenApiLogic.GetOpenIdCallback callback;

    public OpenIdResponseObserver(WeakReference<Activity> activityRef, TroopOrgOpenApiLogic.GetOpenIdCallback callback) {
        this.activityRef = activityRef;
        this.callback = callback;
    }

    public void onReceive(int type, boolean isSuccess, Bundle bundle) {
        if (QLog.isColorLevel()) {
            QLog.d("TroopOrgOpenApiLogic", 2, "onReceive get_openid:" + isSuccess);
        }
        Activity activity = this.activityRef.get();

        // Returns silently here, without reporting any error to the callback.
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }

        byte[] data = null;
        // data is read only when isSuccess is true, so a failed transport never touches the
        // bundle. A missing byte array is treated the same as a network failure.
        if ((!isSuccess) || ((data = bundle.getByteArray("data")) == null)) {
            this.callback.onResult(4, "network error", null);
            return;
        }
        GetOpenidProto.GetOpenidResp resp = new GetOpenidProto.GetOpenidResp();

        try {
            resp.mergeFrom(data);
            // Only retcode 0 counts as success. The openids keep the order of the response list,
            // and an empty list gives a zero-length array rather than null.
            if (resp.retcode.get() == 0) {

                int size = resp.list.size();
                String[] openIds = new String[size];
                for (int i = 0; i < size; i++) {
                    openIds[i] = resp.list.get(i).openid.get();
                }
                this.callback.onResult(0, "", openIds);
                return;
            }

            if (QLog.isColorLevel()) {
                QLog.d("TroopOrgOpenApiLogic", 2, "get_openid retcode:" + resp.retcode.get());
            }
            // Any non-zero retcode collapses to the same code 4 that network failures use; only
            // the message tells them apart.
            this.callback.onResult(4, "server error, unexpected retcode", null);
            return;
        } catch (InvalidProtocolBufferMicroException e) {
            // Bytes that fail to parse as a GetOpenidResp end up here.
            this.callback.onResult(4, "server error, unexpected pbdata", null);
        }
    }
}
