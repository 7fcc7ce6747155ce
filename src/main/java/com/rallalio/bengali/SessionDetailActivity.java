/*
 * Lists the phrases of one lesson, chosen by the audioRes and title extras that
 * goToSessionDetailActivity puts in the Intent, and marks which ones are collected. It plays a row
 * as a four-step chain: the title is spoken twice, then the audio resource plays twice.
 * currentPlayIndex and the static Constant.isPlaying decide whether a row tap starts or pauses
 * playback. On opening, if Constant.isPlaying is still set, a row whose resource matches
 * audioPlayer.getPath() starts its chain again. After each chain, an auto-play setting stored
 * through SPUtils chooses between moving to the next row and repeating the same one.
 */
package com.rallalio.bengali;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rallalio.bengali.adapter.SessionDetailAdapter;
import com.rallalio.bengali.bean.DataBean;
import com.rallalio.bengali.dao.BengaliDatabase;
import com.rallalio.bengali.databinding.ActivitySessionBinding;
import com.rallalio.bengali.util.AudioPlayer;
import com.rallalio.bengali.util.ChinePlayUtil;
import com.rallalio.bengali.util.Constant;
import com.rallalio.bengali.util.DataUtil;
import com.rallalio.bengali.util.tts.MessageListener;
import com.rallalio.mylibrary.base.BaseActivity;
import com.rallalio.mylibrary.util.SPUtils;
import com.rallalio.mylibrary.util.ToastUtils;

import java.util.List;

public class SessionDetailActivity extends BaseActivity<ActivitySessionBinding> {

    /**
     * Resource id passed by the caller, or 0 if the extra is missing; DataUtil.getData builds this
     * screen's rows from it.
     */
    private int audioRes;
    private String title;
    private SessionDetailAdapter sessionDetailAdapter;
    private AudioPlayer audioPlayer;
    /**
     * Index in the adapter's data of the row whose chain is running or last ran. It starts at 0
     * and is set by a row tap, by checkPathInList and by the auto-advance in playAudioTwo.
     */
    private int currentPlayIndex;

    public static void goToSessionDetailActivity(Context context, int audioRes,
                                                 String title) {
        Intent intent = new Intent(context, SessionDetailActivity.class);
        intent.putExtra("audioRes", audioRes);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        audioRes = getIntent().getIntExtra("audioRes", 0);
        title = getIntent().getStringExtra("title");
        binding.title.setText(title);
        audioPlayer = AudioPlayer.getPlayer();
        // initRecycleView creates the adapter that getData fills and initListener attaches to, so
        // it must run first.
        initRecycleView();
        getData();
        initListener();
    }

    private void initListener() {
        // The icon and tips text start from the stored auto-play setting, and the click handler
        // below flips the setting and updates them to match.
        if (SPUtils.getIsAutoPlay(SessionDetailActivity.this)) {
            binding.muluImg.setImageResource(R.mipmap.mulu_icon);
            binding.playTips.setText("顺序");
        } else {
            binding.muluImg.setImageResource(R.mipmap.once_play);
            binding.playTips.setText("循环");
        }
        binding.imgBack.setOnClickListener(view -> {
            finish();
        });
        binding.muluImg.setOnClickListener(view -> {
            if (!SPUtils.getIsAutoPlay(SessionDetailActivity.this)) {
                ToastUtils.show("已开启自动播放");
                binding.playTips.setText("顺序");
                binding.muluImg.setImageResource(R.mipmap.mulu_icon);

                SPUtils.setIsAutoPlay(SessionDetailActivity.this, true);
            } else {
                ToastUtils.show("已关闭自动播放");
                binding.playTips.setText("循环");
                binding.muluImg.setImageResource(R.mipmap.once_play);
                SPUtils.setIsAutoPlay(SessionDetailActivity.this, false);
            }
        });
        // Both branches first clear every row's flag, pause speech and release the player. A tap
        // on the row at currentPlayIndex while Constant.isPlaying is true pauses it. For example,
        // with row 2 playing, tapping row 2 pauses, while tapping row 3 sets currentPlayIndex to 3
        // and starts row 3's chain.
        sessionDetailAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                DataBean item = sessionDetailAdapter.getItem(position);
                resetAllState();
                resetAudio();
                if (Constant.isPlaying &&
                        currentPlayIndex == position) {
                    item.setPlaying(false);
                    pauseAudio();
                } else {
                    currentPlayIndex = position;
                    Constant.isPlaying = true;
                    playChineAudioOne(item);
                    item.setPlaying(true);
                    sessionDetailAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initRecycleView() {
        sessionDetailAdapter = new SessionDetailAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(sessionDetailAdapter);
        sessionDetailAdapter.addHeaderView(getBannerView());
    }

    private View getBannerView() {
        return LayoutInflater.from(this).inflate(R.layout.course_banner, binding.recycleView, false);
    }

    /**
     * checkPosition must run after setList, because checkPathInList searches the adapter's data.
     */
    private void getData() {
        List<DataBean> listData = DataUtil.getData(SessionDetailActivity.this, audioRes);
        sessionDetailAdapter.setList(setStateByCollect(listData));
        checkPosition();
    }

    /**
     * For each row, scans the collect list: each mismatch sets collect to false, and a match sets
     * it to true and stops the scan. With collect list [A, B], row B is set false at A, then true
     * at B; row C ends false. With an empty collect list the inner loop never runs, so rows keep
     * the flag DataUtil gave them.
     */
    private List<DataBean> setStateByCollect(List<DataBean> data) {
        List<DataBean> collectList = BengaliDatabase.getInstance(SessionDetailActivity.this).getCollectDao().getCollectList();
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < collectList.size(); j++) {
                if (data.get(i).getAudioName().equals(collectList.get(j).getAudioName())) {
                    data.get(i).setCollect(true);
                    break;
                } else {
                    data.get(i).setCollect(false);
                }
            }
        }
        return data;
    }

    /**
     * The list is redrawn only when Constant.isPlaying is still true from earlier playback and
     * some row matches the player's path.
     */
    private void checkPosition() {
        if (Constant.isPlaying && checkPathInList()) {
            sessionDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each row whose resource id equals audioPlayer.getPath() sets currentPlayIndex, pauses audio
     * and restarts its chain, so with several matches the index ends at the last one. pauseAudio
     * clears Constant.isPlaying, but playChineAudioTwo sets it again before the audio steps check
     * it.
     */
    private boolean checkPathInList() {
        List<DataBean> dataBeans = sessionDetailAdapter.getData();
        boolean isGet = false;
        for (int i = 0; i < dataBeans.size(); i++) {
            if (DataUtil.getResourceId(dataBeans.get(i).getAudioName(), SessionDetailActivity.this) == audioPlayer.getPath()) {
                currentPlayIndex = i;
                pauseAudio();
                playChineAudioOne(dataBeans.get(currentPlayIndex));
                isGet = true;
            }
        }
        return isGet;
    }

    /**
     * Records the row's resource id as the player's path, which is what checkPathInList matches
     * later. It then speaks the title and, after 500 ms and the isNotFastClick() gate, calls
     * playChineAudioTwo.
     */
    private void playChineAudioOne(final DataBean dataBean) {
        audioPlayer.setPath(DataUtil.getResourceId(dataBean.getAudioName(), SessionDetailActivity.this));
        dataBean.setPlaying(true);
        ChinePlayUtil.synthesizer.speak(dataBean.getChineseTitle(), new MessageListener.SpeakInterface() {
            @Override
            public void speakFinished(String utteranceId) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (ChinePlayUtil.isNotFastClick()) {
                    Log.e("mxyang", utteranceId);
                    playChineAudioTwo(dataBean);
                }
            }
        });
    }

    /**
     * Records the path again and sets Constant.isPlaying, speaks the title a second time, and then
     * calls playAudioOne after the same delay and gate.
     */
    private void playChineAudioTwo(DataBean dataBean) {
        audioPlayer.setPath(DataUtil.getResourceId(dataBean.getAudioName(), SessionDetailActivity.this));
        Constant.isPlaying = true;
        ChinePlayUtil.synthesizer.speak(dataBean.getChineseTitle(), new MessageListener.SpeakInterface() {
            @Override
            public void speakFinished(String utteranceId) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (ChinePlayUtil.isNotFastClick()) {
                    Log.e("mxyang", utteranceId);
                    playAudioOne(dataBean);
                }
            }
        });
    }

    /**
     * Returns if Constant.isPlaying is false; otherwise plays the row's resource once. Its
     * completion handler waits 500 ms and calls playAudioTwo with no isNotFastClick() gate.
     */
    private void playAudioOne(DataBean dataBean) {
        if (!Constant.isPlaying) {
            return;
        }
        audioPlayer.play(DataUtil.getResourceId(dataBean.getAudioName(), SessionDetailActivity.this));
        audioPlayer.setLooping(false);
        audioPlayer.setAudioCallback(new AudioPlayer.AudioCallback() {
            @Override
            public void playComplete() {
                Log.e("mxyang2", "playComplete1");
                Log.e("mxyang2", "playComplete11");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                playAudioTwo(dataBean);
            }

            @Override
            public void playDuration(int duration) {

            }

            // An error only shows a toast; the chain stops and the row stays marked playing.
            @Override
            public void playError(String msg) {
                Log.e("mxyang", "playError");
                ToastUtils.show("播放失败");
            }

            @Override
            public void playTrial() {
                Log.e("mxyang", "playTrial");
            }

            @Override
            public void playProgress(int position, int duration) {

            }
        });

    }

    /**
     * Plays the resource a second time. On gated completion with auto-play on, all flags are
     * cleared and currentPlayIndex advances, wrapping at the end: with 5 rows, index 2 goes to 3
     * and index 4 goes to 0. With auto-play off the index is unchanged, so the same row's chain
     * starts again.
     */
    private void playAudioTwo(final DataBean dataBean) {
        if (!Constant.isPlaying) {
            return;
        }
        audioPlayer.play(DataUtil.getResourceId(dataBean.getAudioName(), SessionDetailActivity.this));
        audioPlayer.setLooping(false);
        audioPlayer.setAudioCallback(new AudioPlayer.AudioCallback() {
            @Override
            public void playComplete() {
                if (ChinePlayUtil.isNotFastClick()) {
                    if (SPUtils.getIsAutoPlay(SessionDetailActivity.this)) {
                        resetAllState();
                        dataBean.setPlaying(false);
                        if (currentPlayIndex < sessionDetailAdapter.getData().size() - 1) {
                            currentPlayIndex = currentPlayIndex + 1;
                        } else {
                            currentPlayIndex = 0;
                        }
                    }
                    playChineAudioOne(sessionDetailAdapter.getItem(currentPlayIndex));
                    Log.e("mxyang", "curent->" + currentPlayIndex);
                }
            }

            @Override
            public void playDuration(int duration) {

            }

            @Override
            public void playError(String msg) {
                Log.e("mxyang", "playError");
                ToastUtils.show("播放失败");
            }

            @Override
            public void playTrial() {
                Log.e("mxyang", "playTrial");
            }

            @Override
            public void playProgress(int position, int duration) {

            }
        });
    }

    private void resetAllState() {
        List<DataBean> dataList = sessionDetailAdapter.getData();
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setPlaying(false);
        }
        sessionDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Pauses speech if the synthesizer exists and releases the player; it runs before a tapped row
     * starts or pauses.
     */
    private void resetAudio() {
        if (ChinePlayUtil.synthesizer != null) {
            ChinePlayUtil.synthesizer.pause();
        }
        audioPlayer.release();
    }

    /**
     * Clears Constant.isPlaying first, so any playAudioOne or playAudioTwo call made while it
     * stays false returns without playing. It then pauses speech and the player.
     */
    private void pauseAudio() {
        Constant.isPlaying = false;
        if (ChinePlayUtil.synthesizer != null) {
            ChinePlayUtil.synthesizer.pause();
        }
        audioPlayer.pause();
    }
}
