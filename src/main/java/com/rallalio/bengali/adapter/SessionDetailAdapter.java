/*
 * Renders phrases (DataBean) in course_detail_item rows and lets each row toggle whether the
 * phrase is saved in the local table. The icon's state is drawn from the bean's isCollect flag. A
 * tap decides by querying the database by audio name, then updates the flag, inserts or deletes
 * the row, posts the string "collect" on the default EventBus and asks the list to redraw.
 */
package com.rallalio.bengali.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rallalio.bengali.R;
import com.rallalio.bengali.bean.DataBean;
import com.rallalio.bengali.dao.BengaliDatabase;
import com.rallalio.mylibrary.net.util.AppUtil;
import com.rallalio.mylibrary.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SessionDetailAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {
    public SessionDetailAdapter() {
        super(R.layout.course_detail_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DataBean courseDetailBean) {
        ImageView playImg = baseViewHolder.getView(R.id.playImg);
        ImageView collectIcon = baseViewHolder.getView(R.id.collectIcon);
        baseViewHolder.setText(R.id.chineseName, courseDetailBean.getChineseTitle());
        baseViewHolder.setText(R.id.laosName, courseDetailBean.getForeignName());
        playImg.setColorFilter(Color.parseColor("#13AD66"));
        collectIcon.setSelected(courseDetailBean.isCollect());
        if (courseDetailBean.isPlaying()) {
            Glide.with(getContext()).load(R.drawable.play_gif).into(playImg);
        } else {
            playImg.setImageResource(R.drawable.play_gif);
        }
        baseViewHolder.getView(R.id.copyImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.copyTxt(getContext(), courseDetailBean.getChineseTitle() + courseDetailBean.getForeignName());
                ToastUtils.show("复制成功");
            }
        });
        collectIcon.setOnClickListener(v -> {
            // The decision rests on the stored row, not on the bean's flag, so a flag that is out
            // of date cannot invert the toggle; the query runs on the click's thread, which
            // allowMainThreadQueries in BengaliDatabase permits.
            if (BengaliDatabase.getInstance(getContext()).getCollectDao().getCollectByAudioRes(courseDetailBean.getAudioName()) == null) {//点击之前是未收藏状态
                courseDetailBean.setCollect(true);
                ToastUtils.show("收藏成功");
                // The insert uses REPLACE, and a uuid of 0 becomes NULL in the statement, so a
                // bean that was never stored gets a fresh key.
                BengaliDatabase.getInstance(getContext()).getCollectDao().collect(courseDetailBean);
            } else {
                ToastUtils.show("已取消收藏");
                courseDetailBean.setCollect(false);
                // Deletes every stored row with this audio name.
                BengaliDatabase.getInstance(getContext()).getCollectDao().unCollectByAudioRes(courseDetailBean.getAudioName());
            }
            // EventBus delivers by event type, so subscribers need a String parameter to receive
            // this.
            EventBus.getDefault().post("collect");
            notifyItemChanged(getItemPosition(courseDetailBean) + 1);
        });
    }
}
