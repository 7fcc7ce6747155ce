/*
 * Logs in with a phone number and an SMS code. One button asks the server to send a code, and the
 * other sends the number and code to phoneLogin. On success, saveLogin stores the token and
 * username through SPUtils and posts the LoginResponse on the default EventBus, and then the
 * screen closes. saveLogin is public and static, so QQ login finishes the same way.
 */
package com.rallalio.bengali.login;

import android.content.Context;
import android.text.TextUtils;

import com.rallalio.bengali.databinding.ActivityLoginBinding;
import com.rallalio.bengali.net.HttpEngine;
import com.rallalio.mylibrary.base.BaseActivity;
import com.rallalio.mylibrary.bean.LoginResponse;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.SPUtils;
import com.rallalio.mylibrary.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Phone login with an SMS code.
 */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> {

    /**
     * Completes any login: stores the user and tells the home screen.
     */
    public static void saveLogin(Context context, LoginResponse loginResponse) {
        // The token stored here is what HttpEngine's interceptor puts into the header of every
        // later request.
        SPUtils.setUser(context, loginResponse.getToken(), loginResponse.getUsername());
        // The post comes after the user is stored, so a subscriber that reads SPUtils on this
        // event already sees the new login.
        EventBus.getDefault().post(loginResponse);
    }

    @Override
    protected void initData() {
        binding.imgBack.setOnClickListener(view -> finish());
        binding.btnGetCode.setOnClickListener(view -> {
            // The phone number is only checked for being empty; its format is not checked here.
            String phone = binding.etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入手机号");
                return;
            }
            HttpEngine.sendSmsCode(phone, new BaseObserver<Object>() {
                @Override
                public void onSuccess(Object o) {
                    ToastUtils.show("验证码已发送");
                }

                @Override
                public void onFail(String msg) {
                    ToastUtils.show(msg);
                }
            });
        });
        binding.btnLogin.setOnClickListener(view -> {
            String phone = binding.etPhone.getText().toString().trim();
            String code = binding.etCode.getText().toString().trim();
            // The phone number is checked before the code, so when both fields are empty only the
            // phone toast shows.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("请输入验证码");
                return;
            }
            HttpEngine.phoneLogin(phone, code, new BaseObserver<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse loginResponse) {
                    saveLogin(LoginActivity.this, loginResponse);
                    // The screen closes only on success. After a failure it stays open with the
                    // typed values so the user can try again.
                    finish();
                }

                @Override
                public void onFail(String msg) {
                    ToastUtils.show(msg);
                }
            });
        });
    }
}
