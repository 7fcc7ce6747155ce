// Stand-in for the QQ sign-in SDK (not served here): only the members this app calls.
// A sign-in service is not rebuilt: this device has no QQ app, so login answers with an error,
// unless a test's own call to signInForTest has put a signed-in QQ account on it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String testOpenId, testAccessToken;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Only for tests: the QQ account that the next logins hand back (null: QQ is missing again).
     */
    public static void signInForTest(String openId, String accessToken) {
        testOpenId = openId;
        testAccessToken = accessToken;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (testOpenId == null) {
                listener.onError(new UiError(-6, "未安装QQ客户端，无法使用QQ登录", appId));
                return;
            }
            try {
                listener.onComplete(new JSONObject().put("openid", testOpenId)
                        .put("access_token", testAccessToken).put("ret", 0));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
            }
        });
        return 0;
    }

    /**
     * Answers arrive through the listener directly, so no activity result is ever pending.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
