/*
 * Wraps one private SharedPreferences file, bengali_sp, behind static getters and setters. Each
 * call looks the file up again through the given context. Each write uses apply, so it is queued
 * to disk in the background while later reads in the same process already see it. Sign-in state is
 * not stored by itself: a user counts as signed in while the token is non-empty.
 */
package com.rallalio.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The app's saved settings and signed-in user.
 */
public class SPUtils {
    private static final String NAME = "bengali_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getIsFirstOpen(Context context) {
        // Defaults to true, so a fresh install reads as a first open until setIsFirstOpen(false)
        // is written.
        return sp(context).getBoolean("isFirstOpen", true);
    }

    public static void setIsFirstOpen(Context context, boolean isFirstOpen) {
        sp(context).edit().putBoolean("isFirstOpen", isFirstOpen).apply();
    }

    public static void setUser(Context context, String token, String userName) {
        sp(context).edit().putString("token", token).putString("userName", userName).apply();
    }

    public static String getToken(Context context) {
        // The empty default means a missing token and an empty stored token both make isLogin
        // false.
        return sp(context).getString("token", "");
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    public static String getUserName(Context context) {
        return sp(context).getString("userName", "");
    }

    public static boolean isVip(Context context) {
        // Any value other than 1, including the absent default 0, reads as not VIP.
        return sp(context).getInt("isVip", 0) == 1;
    }

    /**
     * Stores the server's is_vip flag: 1 is VIP.
     */
    public static void setVip(Context context, int isVip) {
        sp(context).edit().putInt("isVip", isVip).apply();
    }

    public static boolean isAdShow(Context context) {
        // Defaults to showing ads until setAdShow(false) is written.
        return sp(context).getBoolean("isAdShow", true);
    }

    public static void setAdShow(Context context, boolean isAdShow) {
        sp(context).edit().putBoolean("isAdShow", isAdShow).apply();
    }

    public static boolean isTuiJianShow(Context context) {
        return sp(context).getBoolean("isTuiJianShow", true);
    }

    public static boolean getIsAutoPlay(Context context) {
        return sp(context).getBoolean("isAutoPlay", true);
    }

    public static void setIsAutoPlay(Context context, boolean isAutoPlay) {
        sp(context).edit().putBoolean("isAutoPlay", isAutoPlay).apply();
    }

    /**
     * Forgets the signed-in user and the VIP flag.
     */
    public static void clearUser(Context context) {
        // Leaves isFirstOpen, the ad and autoplay settings untouched, so signing out does not
        // reset them.
        sp(context).edit().remove("token").remove("userName").remove("isVip").apply();
    }
}
