/*
 * Receives WeChat's answers through the IWXAPI built in onCreate, which is handed each launching
 * intent and calls onResp back. An auth response with a zero error code has its code sent to
 * HttpEngine.wxLogin, and a successful answer is saved through LoginActivity.saveLogin. Every
 * branch of onResp ends in finish. onReq ignores requests.
 */
package com.rallalio.bengali.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rallalio.bengali.login.LoginActivity;
import com.rallalio.bengali.net.HttpEngine;
import com.rallalio.mylibrary.bean.LoginResponse;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls back here after the user answers MainActivity.wxLogin's auth request; the server
 * exchanges the auth code for a login.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent matches the latest delivery when this instance is
        // reused instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A response of another type and an auth response with any non-zero errCode both take this
        // branch and show the same cancel toast.
        if (!(baseResp instanceof SendAuth.Resp) || baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtils.show("微信登录已取消");
            finish();
            return;
        }
        // The auth code goes to the server, which answers with the LoginResponse. On failure,
        // BaseObserver's readable message is shown before the activity finishes.
        HttpEngine.wxLogin(((SendAuth.Resp) baseResp).code, new BaseObserver<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                LoginActivity.saveLogin(WXEntryActivity.this, loginResponse);
                finish();
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg);
                finish();
            }
        });
    }
}
