package com.rallalio.mylibrary.net.observer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Receives one request's answer: the bean on success, else a message a user can read (the
 * server's own "msg", or a network message when the server can't be reached).
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    public abstract void onFail(String msg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            try {
                String body = ((HttpException) e).response().errorBody().string();
                onFail(new Gson().fromJson(body, JsonObject.class).get("msg").getAsString());
            } catch (Exception parseError) {
                onFail("服务器异常(" + ((HttpException) e).code() + ")");
            }
        } else if (e instanceof IOException) {
            onFail("网络连接失败，请稍后再试");
        } else {
            onFail("请求失败");
        }
    }

    @Override
    public void onComplete() {
    }
}
