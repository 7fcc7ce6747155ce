/*
 * Fills each main_item row from a MainBean, putting its title in the text view and its drawable
 * resource id in the icon; the bean's audio resource is not read here.
 */
package com.rallalio.bengali.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rallalio.bengali.R;
import com.rallalio.bengali.bean.MainBean;

public class MainAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {
    public MainAdapter() {
        super(R.layout.main_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MainBean mainBean) {
        baseViewHolder.setText(R.id.title, mainBean.getTitle());
        baseViewHolder.setImageResource(R.id.imgIcon, mainBean.getDraRes());
    }
}
