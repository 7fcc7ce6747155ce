/*
 * Sends the trimmed text from the input box to HttpEngine.translate and shows the answer's foreign
 * name in the result view. A failed request writes its error message into that same view instead.
 */
package com.rallalio.bengali;

import android.text.TextUtils;

import com.rallalio.bengali.bean.DataBean;
import com.rallalio.bengali.databinding.ActivityTranslateBinding;
import com.rallalio.bengali.net.HttpEngine;
import com.rallalio.mylibrary.base.BaseActivity;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.ToastUtils;

/**
 * Chinese typed in, its Bengali translation from the server shown below.
 */
public class TranslateActivity extends BaseActivity<ActivityTranslateBinding> {

    @Override
    protected void initData() {
        binding.imgBack.setOnClickListener(view -> finish());
        binding.btnTranslate.setOnClickListener(view -> {
            // Trimming first means input of only spaces counts as empty, so it stops at the toast
            // and no request is made.
            String text = binding.etInput.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show("请输入要翻译的内容");
                return;
            }
            HttpEngine.translate(text, new BaseObserver<DataBean>() {
                @Override
                public void onSuccess(DataBean dataBean) {
                    // HttpEngine delivers results on the main thread, so the view can be set
                    // directly here.
                    binding.tvResult.setText(dataBean.getForeignName());
                }

                @Override
                public void onFail(String msg) {
                    binding.tvResult.setText(msg);
                }
            });
        });
    }
}
