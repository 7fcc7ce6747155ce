/*
 * Shows a titled web page. startH5Activity puts the title and URL into the intent extras, and
 * initData reads them back to fill the title bar and load the page into the WebView.
 */
package com.rallalio.bengali;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import com.rallalio.bengali.databinding.ActivityH5Binding;
import com.rallalio.mylibrary.base.BaseActivity;

/**
 * Shows a web page (the agreements, an ad) under a title bar.
 */
public class H5Activity extends BaseActivity<ActivityH5Binding> {

    public static void startH5Activity(Context context, String title, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        binding.title.setText(getIntent().getStringExtra("title"));
        binding.imgBack.setOnClickListener(view -> finish());
        // Setting a plain WebViewClient keeps links that the page follows inside this WebView
        // instead of handing them to another app.
        binding.webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the page blank rather than loading anything.
        if (!TextUtils.isEmpty(url)) {
            binding.webView.loadUrl(url);
        }
    }
}
