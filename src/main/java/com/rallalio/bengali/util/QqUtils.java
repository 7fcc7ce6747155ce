/*
 * Runs QQ login through one shared instance. login creates the Tencent instance once, with the
 * application context, and starts the SDK's sign-in with loginListener. The hosting activity must
 * forward its onActivityResult here so the SDK can pass the result to that same listener. On
 * completion, the openid and access_token go to HttpEngine.qqLogin, and the server's answer is
 * saved through LoginActivity.saveLogin.
 */
package com.rallalio.bengali.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rallalio.bengali.login.LoginActivity;
import com.rallalio.bengali.net.HttpEngine;
import com.rallalio.mylibrary.bean.LoginResponse;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ login: the QQ SDK signs the user in, then the server exchanges the QQ account for ours.
 */
public class QqUtils {
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static QqUtils instance;
    private Tencent tencent;
    /**
     * The application context is kept instead of the activity, so the singleton holding it does
     * not keep the activity alive.
     */
    private Context context;

    /**
     * One listener serves both login and onActivityResult, so the SDK's result always reaches the
     * same handler.
     */
    private final IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // optString does not throw when a key is missing, so a response without these keys
            // still goes on to the server request.
            JSONObject json = (JSONObject) response;
            HttpEngine.qqLogin(json.optString("openid"), json.optString("access_token"), new BaseObserver<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse loginResponse) {
                    LoginActivity.saveLogin(context, loginResponse);
                }

                @Override
                public void onFail(String msg) {
                    ToastUtils.show(msg);
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.show(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastUtils.show("已取消QQ登录");
        }
    };

    public static synchronized QqUtils getInstance() {
        if (instance == null) {
            instance = new QqUtils();
        }
        return instance;
    }

    public void login(Activity activity) {
        context = activity.getApplicationContext();
        // The Tencent instance is created on the first login only and reused after that.
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, context);
        }
        tencent.login(activity, "all", loginListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }
}
