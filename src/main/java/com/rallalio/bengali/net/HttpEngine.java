/*
 * Wraps the app's server API as a Retrofit interface that is built once, on first use, and whose
 * calls return RxJava Observables. Each public method takes a BaseObserver, gets the shared
 * instance from api() and passes the Observable to request. request runs the network call on the
 * io scheduler and delivers the result on the main thread. An OkHttp interceptor adds the stored
 * token as a "token" header to every request, reading it anew each time.
 */
package com.rallalio.bengali.net;

import android.content.Context;

import com.rallalio.bengali.R;
import com.rallalio.bengali.bean.AdEntity;
import com.rallalio.bengali.bean.DataBean;
import com.rallalio.mylibrary.MyLibraryApp;
import com.rallalio.mylibrary.bean.AgreeMentResponse;
import com.rallalio.mylibrary.bean.CustomerServiceResponse;
import com.rallalio.mylibrary.bean.LoginResponse;
import com.rallalio.mylibrary.bean.PayConfigResponse;
import com.rallalio.mylibrary.bean.UserInfoResponse;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's requests to its server (base URL: R.string.base_url). Each answer reaches its
 * observer on the main thread; the signed-in user's token goes with every request.
 */
public class HttpEngine {
    /**
     * Built lazily by api(), and null until the first request.
     */
    private static Api api;

    /**
     * Paths are resolved against R.string.base_url. Form endpoints send their fields URL-encoded
     * in the body, while translate puts its text in the query string.
     */
    interface Api {
        @GET("api/agreement")
        Observable<AgreeMentResponse> getAgreementInfo();

        @GET("api/customer_service")
        Observable<CustomerServiceResponse> getCustomerService();

        @GET("api/user/info")
        Observable<UserInfoResponse> getUserInfo();

        @FormUrlEncoded
        @POST("api/sms/send")
        Observable<Object> sendSmsCode(@Field("phone") String phone);

        @FormUrlEncoded
        @POST("api/login/phone")
        Observable<LoginResponse> phoneLogin(@Field("phone") String phone, @Field("code") String code);

        @FormUrlEncoded
        @POST("api/login/wechat")
        Observable<LoginResponse> wxLogin(@Field("code") String code);

        @FormUrlEncoded
        @POST("api/login/qq")
        Observable<LoginResponse> qqLogin(@Field("openid") String openId, @Field("access_token") String accessToken);

        /**
         * Takes no parameters, so the request carries only the token header that the interceptor
         * adds.
         */
        @POST("api/user/cancel")
        Observable<Object> cancelAccount();

        @GET("api/vip/plans")
        Observable<PayConfigResponse> getPayConfig();

        /**
         * way is passed through as given; VipCenterActivity sends "wechat" or "alipay".
         */
        @FormUrlEncoded
        @POST("api/pay")
        Observable<Object> pay(@Field("name") String name, @Field("way") String way);

        @GET("api/ad")
        Observable<AdEntity> getDialogAd();

        @GET("api/translate")
        Observable<DataBean> translate(@Query("text") String text);
    }

    /**
     * Marked synchronized so that two first requests on different threads build only one client
     * and one API instance.
     */
    private static synchronized Api api() {
        if (api == null) {
            Context context = MyLibraryApp.getContext();
            // The interceptor calls SPUtils.getToken on every request rather than once when the
            // client is built. A token stored by a later login is therefore used from then on,
            // without rebuilding the client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("token", SPUtils.getToken(MyLibraryApp.getContext())).build()))
                    .build();
            // Gson turns each JSON body into the declared response type, and the RxJava2 adapter
            // lets the interface methods return Observable.
            api = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * The Observable from Api does nothing until it is subscribed, so subscribing here is what
     * starts the request. subscribeOn moves the call off the main thread and observeOn brings the
     * callback back onto it, so observers can update views.
     */
    private static <T> void request(Observable<T> observable, BaseObserver<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void getAgreementInfo(BaseObserver<AgreeMentResponse> observer) {
        request(api().getAgreementInfo(), observer);
    }

    public static void getCustomerService(BaseObserver<CustomerServiceResponse> observer) {
        request(api().getCustomerService(), observer);
    }

    public static void getUserInfo(BaseObserver<UserInfoResponse> observer) {
        request(api().getUserInfo(), observer);
    }

    public static void sendSmsCode(String phone, BaseObserver<Object> observer) {
        request(api().sendSmsCode(phone), observer);
    }

    public static void phoneLogin(String phone, String code, BaseObserver<LoginResponse> observer) {
        request(api().phoneLogin(phone, code), observer);
    }

    /**
     * The answer has the same LoginResponse shape as phoneLogin.
     */
    public static void wxLogin(String code, BaseObserver<LoginResponse> observer) {
        request(api().wxLogin(code), observer);
    }

    /**
     * QqUtils passes in the openid and access_token from the QQ SDK's login result.
     */
    public static void qqLogin(String openId, String accessToken, BaseObserver<LoginResponse> observer) {
        request(api().qqLogin(openId, accessToken), observer);
    }

    /**
     * Deletes the signed-in user's account.
     */
    public static void cancelAccount(BaseObserver<Object> observer) {
        request(api().cancelAccount(), observer);
    }

    public static void getPayConfig(BaseObserver<PayConfigResponse> observer) {
        request(api().getPayConfig(), observer);
    }

    /**
     * Pays for a VIP plan by "wechat" or "alipay".
     */
    public static void pay(String planName, String way, BaseObserver<Object> observer) {
        request(api().pay(planName, way), observer);
    }

    public static void getDialogAd(BaseObserver<AdEntity> observer) {
        request(api().getDialogAd(), observer);
    }

    /**
     * Chinese to Bengali; the answer is the phrase with its Bengali text.
     */
    public static void translate(String text, BaseObserver<DataBean> observer) {
        // The text is sent as a query parameter, so Retrofit URL-encodes it, including any Chinese
        // characters.
        request(api().translate(text), observer);
    }
}
