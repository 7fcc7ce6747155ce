package com.rallalio.bengali;

import android.content.Intent;
import android.view.View;

import com.rallalio.bengali.databinding.ActivitySplashBinding;
import com.rallalio.mylibrary.base.BaseActivity;

public class SplashActivity extends BaseActivity<ActivitySplashBinding> {
    private Runnable openMain;

    @Override
    protected void initData() {
        // When another activity already roots this task, the splash closes at once instead of
        // opening a second main screen.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        findViewById(R.id.logoLayout).setVisibility(View.GONE);
        // Opens MainActivity after 3000 ms, unless the splash is destroyed first. The splash then
        // finishes, so Back does not return to it.
        binding.splashLayout.postDelayed(openMain = new Runnable() {
            @Override
            public void run() {
                startMain();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.splashLayout.removeCallbacks(openMain);
    }

    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
