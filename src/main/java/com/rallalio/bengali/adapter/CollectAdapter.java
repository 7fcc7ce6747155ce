/*
 * Binds saved phrase entries (DataBean) into collect_item rows, showing the two text fields, a
 * copy button and a play indicator. The collect icon is always drawn selected. Its taps are not
 * handled in the row; they are registered as a child click so that the adapter's owner receives
 * them through the library's item-child click listener.
 */
package com.rallalio.bengali.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rallalio.bengali.R;
import com.rallalio.bengali.bean.DataBean;
import com.rallalio.mylibrary.net.util.AppUtil;
import com.rallalio.mylibrary.util.ToastUtils;

public class CollectAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {
    public CollectAdapter() {
        super(R.layout.collect_item);
        // Only views registered here report to the item-child click listener, so removing this
        // line would silently stop the icon's taps from reaching the owner.
        addChildClickViewIds(R.id.collectIcon);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DataBean dataBean) {
        ImageView playImg = baseViewHolder.getView(R.id.playImg);
        baseViewHolder.setText(R.id.chineseName, dataBean.getChineseTitle());
        baseViewHolder.setText(R.id.laosName, dataBean.getForeignName());
        baseViewHolder.getView(R.id.collectIcon).setSelected(true);
        baseViewHolder.getView(R.id.copyImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two texts are joined with no separator, so "A" and "B" are copied as "AB".
                AppUtil.copyTxt(getContext(), dataBean.getChineseTitle() + dataBean.getForeignName());
                ToastUtils.show("复制成功");
            }
        });
        if (dataBean.isPlaying()) {
            Glide.with(getContext()).load(R.drawable.play_gif).into(playImg);
        } else {
            playImg.setImageResource(R.drawable.play_gif);
        }
    }
}
