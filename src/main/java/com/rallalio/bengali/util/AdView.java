/*
 * Shows a closable ad over part of an activity when the stored ad setting allows it. loadDialogAd
 * asks HttpEngine for an ad and, on the main thread, inflates ad_dialog into the given parent and
 * loads the ad image with Glide. Tapping the image opens the ad's URL in H5Activity, and the close
 * control removes the ad view from the parent.
 */
package com.rallalio.bengali.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rallalio.bengali.H5Activity;
import com.rallalio.bengali.R;
import com.rallalio.bengali.bean.AdEntity;
import com.rallalio.bengali.net.HttpEngine;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.SPUtils;

public class AdView {
    /**
     * Unless ads are switched off, asks the ad server for an ad and lays it over the parent:
     * its image opens the ad's page, its close control removes it.
     */
    public static void loadDialogAd(Activity activity, ViewGroup parent) {
        // The setting is checked before any request, so when ads are off no network call is made.
        if (!SPUtils.isAdShow(activity)) {
            return;
        }
        HttpEngine.getDialogAd(new BaseObserver<AdEntity>() {
            @Override
            public void onSuccess(AdEntity adEntity) {
                // The answer can arrive after the activity has been destroyed. Inflating views or
                // starting Glide with it then would use a dead activity, so the ad is dropped.
                if (activity.isDestroyed()) {
                    return;
                }
                View adView = LayoutInflater.from(activity).inflate(R.layout.ad_dialog, parent, false);
                ImageView adImage = adView.findViewById(R.id.adImage);
                Glide.with(activity).load(adEntity.image).into(adImage);
                adImage.setOnClickListener(v -> H5Activity.startH5Activity(activity, "广告", adEntity.url));
                adView.findViewById(R.id.adClose).setOnClickListener(v -> parent.removeView(adView));
                parent.addView(adView);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }
}
