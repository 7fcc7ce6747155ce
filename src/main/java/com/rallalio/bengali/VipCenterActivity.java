/*
 * Lists the server's VIP plans and pays for the chosen one. initData sets up the list, fills the
 * adapter from getPayConfig and wires the two pay buttons. A tap on a row leaves the selected flag
 * set on that plan alone. pay then reads that flag back from the adapter's data to pick the plan
 * name it sends with the chosen way.
 */
package com.rallalio.bengali;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.rallalio.bengali.adapter.VipDetailAdapter;
import com.rallalio.bengali.databinding.ActivityVipCenterBinding;
import com.rallalio.bengali.net.HttpEngine;
import com.rallalio.mylibrary.base.BaseActivity;
import com.rallalio.mylibrary.bean.PayConfigResponse;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.ToastUtils;

/**
 * The server's VIP plans; a tap selects one, and it is paid for by WeChat or Alipay.
 */
public class VipCenterActivity extends BaseActivity<ActivityVipCenterBinding> {
    /**
     * Holds the plans, and their selected flags are the only record of the user's choice.
     */
    private VipDetailAdapter vipDetailAdapter;

    @Override
    protected void initData() {
        binding.imgBack.setOnClickListener(view -> finish());
        vipDetailAdapter = new VipDetailAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(vipDetailAdapter);
        // Every flag is cleared before the tapped one is set, so at most one plan is selected. The
        // full refresh redraws every row, including the previously selected one.
        vipDetailAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (PayConfigResponse.InfoBean infoBean : vipDetailAdapter.getData()) {
                infoBean.setSelected(false);
            }
            vipDetailAdapter.getItem(position).setSelected(true);
            vipDetailAdapter.notifyDataSetChanged();
        });
        binding.wechatPay.setOnClickListener(view -> pay("wechat"));
        binding.aliPay.setOnClickListener(view -> pay("alipay"));
        // Until this answer arrives the list is empty, so a pay button pressed earlier finds no
        // selection.
        HttpEngine.getPayConfig(new BaseObserver<PayConfigResponse>() {
            @Override
            public void onSuccess(PayConfigResponse payConfigResponse) {
                vipDetailAdapter.setList(payConfigResponse.getInfo());
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void pay(String way) {
        PayConfigResponse.InfoBean selected = null;
        for (PayConfigResponse.InfoBean infoBean : vipDetailAdapter.getData()) {
            if (infoBean.isSelected()) {
                selected = infoBean;
            }
        }
        // This branch covers two cases: no plan has been tapped yet, or the plans have not loaded.
        // A toast asks the user to choose a plan and no request is sent.
        if (selected == null) {
            ToastUtils.show("请选择会员套餐");
            return;
        }
        // Only the plan's name and the way ("wechat" or "alipay") are sent. Success shows nothing
        // but a toast.
        HttpEngine.pay(selected.getName(), way, new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.show("支付成功");
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg);
            }
        });
    }
}
