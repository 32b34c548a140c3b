/*
 * Handles the reply to a get-openid request and reports it once through a GetOpenIdCallback as a
 * code, a message and an array of openids. Code 0 with the openids means success. Code 4 covers a
 * failed call, a missing data array, unparseable protobuf bytes and a non-zero retcode. The
 * activity is held weakly, and if it is gone or finishing, the callback is not called at all.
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

public final class GetOpenIdObserver implements BusinessObserver {
	final WeakReference activityRef;
	final TroopOrgOpenApiLogic.GetOpenIdCallback callback;

	public GetOpenIdObserver(WeakReference activityRef, TroopOrgOpenApiLogic.GetOpenIdCallback callback) {
		this.activityRef = activityRef;
		this.callback = callback;
	}

	public void onReceive(int type, boolean isSuccess, Bundle bundle) {
		if (QLog.isColorLevel()) {
			QLog.d("TroopOrgOpenApiLogic", 2, (new StringBuilder()).
					append("onReceive get_openid:").append(isSuccess).toString());
		}
		Activity activity = (Activity) activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// A success flag without a "data" byte array falls through to the same "network error"
		// result as a failed call.
		if (isSuccess) {
			byte data[] = bundle.getByteArray("data");
			if (data != null) {
				GetOpenidProto.GetOpenidResp resp = new GetOpenidProto.GetOpenidResp();
				try {
					resp.mergeFrom(data);
				} catch (InvalidProtocolBufferMicroException e) {
					callback.onResult(4, "server error, unexpected pbdata", null);
					return;
				}
				if (resp.retcode.get() != 0) {
					if (QLog.isColorLevel()) {
						QLog.d("TroopOrgOpenApiLogic", 2, (new StringBuilder()).
								append("get_openid retcode:").append(resp.retcode.get()).toString());
					}
					callback.onResult(4, "server error, unexpected retcode", null);
					return;
				}
				// Openids keep the server's list order; an empty list yields an empty array rather
				// than null.
				int count = resp.list.size();
				String openIds[] = new String[count];
				for (int k = 0; k < count; k++) {
					openIds[k] = resp.list.get(k).openid.get();
				}

				callback.onResult(0, "", openIds);
				return;
			}
		}
		callback.onResult(4, "network error", null);
	}
}
