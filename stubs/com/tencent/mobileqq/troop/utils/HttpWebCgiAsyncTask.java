package com.tencent.mobileqq.troop.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the host's web CGI request. The one CGI the plug-in asks for is the group's short
 * link (for the SMS invite); the server stand-in answers it. The request runs on a background
 * thread and the callback gets the JSON answer on the main thread: {"ec":0,"short_url":...}, or
 * {"ec":1} when there is no network or no link for the group.
 */
public class HttpWebCgiAsyncTask {
  public interface Callback {
    void onResult(JSONObject json, int type, Bundle extra);
  }

  private static final String TAG = "HttpWebCgiAsyncTask";

  private final String url;
  private final String method;
  private final Callback callback;
  private final int type;
  private final Bundle extra;

  /**
   * @param type handed back to the callback as is
   * @param extra handed back to the callback as is
   */
  public HttpWebCgiAsyncTask(String url, String method, Callback callback, int type, Bundle extra) {
    this.url = url;
    this.method = method;
    this.callback = callback;
    this.type = type;
    this.extra = extra;
  }

  /** Sends the request; params holds the group's uin as "troop_uin". */
  public void execute(final Bundle params) {
    ThreadManager.post(() -> {
      final JSONObject json = request(params);
      new Handler(Looper.getMainLooper()).post(() -> this.callback.onResult(json, this.type, this.extra));
    }, 5, null, true);
  }

  private JSONObject request(Bundle params) {
    BaseApplication context = BaseApplication.getContext();
    String troopUin = params.getString("troop_uin");
    QLog.d(TAG, 2, this.method + " " + this.url + " troop_uin=" + troopUin);
    String shortUrl = null;
    if (NetworkUtil.isNetworkAvailable(context) && troopUin != null) {
      QQAppInterface app = context.getAppRuntime();
      shortUrl = app.getServer().shortUrl(troopUin);
    }
    try {
      JSONObject json = new JSONObject();
      if (shortUrl == null) {
        json.put("ec", 1);
      } else {
        json.put("ec", 0);
        json.put("short_url", shortUrl);
      }
      return json;
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }
}
