/*
 * Shows the collected rows from the collect DAO and plays a row as a four-step chain:
 * ChinePlayUtil.synthesizer speaks the row's Chinese title twice, then AudioPlayer plays its audio
 * resource twice. Each step starts the next from its completion callback, gated by
 * ChinePlayUtil.isNotFastClick(). The two audio steps also need the static Constant.isPlaying,
 * which playChineAudioTwo sets and which other screens can clear. A row's playing flag is set on
 * its DataBean and the adapter is notified. Removing a row from the collection goes through a
 * confirm dialog and then reloads the list from the database.
 */
package com.rallalio.bengali;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rallalio.bengali.adapter.CollectAdapter;
import com.rallalio.bengali.bean.DataBean;
import com.rallalio.bengali.dao.BengaliDatabase;
import com.rallalio.bengali.databinding.ActivityCollectBinding;
import com.rallalio.bengali.dialog.TipsDialog;
import com.rallalio.bengali.util.AudioPlayer;
import com.rallalio.bengali.util.ChinePlayUtil;
import com.rallalio.bengali.util.Constant;
import com.rallalio.bengali.util.DataUtil;
import com.rallalio.bengali.util.tts.MessageListener;
import com.rallalio.mylibrary.base.BaseActivity;
import com.rallalio.mylibrary.util.ToastUtils;

import java.util.List;

public class CollectActivity extends BaseActivity<ActivityCollectBinding> {

    private CollectAdapter collectAdapter;
    private AudioPlayer audioPlayer;
    @Override
    protected void initData() {
        audioPlayer = AudioPlayer.getPlayer();
        // initRecycleView must run before initListener, because the listeners are attached to
        // collectAdapter, which initRecycleView creates.
        initRecycleView();
        initListener();
    }

    private void initListener() {
        binding.imgBack.setOnClickListener(view -> {
            finish();
        });
        // Only the collectIcon child reacts. While the AudioPlayer is playing, the dialog is
        // refused with a toast, so no row is removed while its audio plays.
        collectAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.collectIcon) {
                    if (audioPlayer.isPlaying()) {
                        ToastUtils.show("正在播放,请稍后再试");
                    } else {
                        showTipsDialog(collectAdapter.getItem(position));
                    }
                }
            }
        });
        collectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Before the chain starts on the tapped row, any speech is paused, the player is
                // released and every row's flag is cleared, so only the tapped row shows as
                // playing.
                resetAudio();
                resetAllState();
                playChineAudioOne(collectAdapter.getItem(position));
                collectAdapter.getItem(position).setPlaying(true);
                collectAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * First step: stops the synthesizer, marks the row playing and speaks its Chinese title. When
     * the speech finishes, it waits 500 ms and then calls playChineAudioTwo.
     */
    private void playChineAudioOne(final DataBean dataBean) {
        if (ChinePlayUtil.synthesizer != null) {
            ChinePlayUtil.synthesizer.stop();
        }
        dataBean.setPlaying(true);
        ChinePlayUtil.synthesizer.speak(dataBean.getChineseTitle(), new MessageListener.SpeakInterface() {
            @Override
            public void speakFinished(String utteranceId) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The chain continues only when isNotFastClick() returns true. When it returns
                // false the chain ends here, and the row stays marked as playing.
                if (ChinePlayUtil.isNotFastClick()) {
                    Log.e("mxyang", utteranceId);
                    playChineAudioTwo(dataBean);
                }
            }
        });
    }

    /**
     * Second step: sets Constant.isPlaying, which both audio steps require, speaks the title
     * again, and after 500 ms and the gate calls playAudioOne.
     */
    private void playChineAudioTwo(DataBean dataBean) {
        Constant.isPlaying=true;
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
     * Third step: returns at once if Constant.isPlaying has been cleared. Otherwise it plays,
     * without looping, the raw resource that DataUtil.getResourceId finds from the row's audio
     * name.
     */
    private void playAudioOne(DataBean dataBean) {
        if (!Constant.isPlaying) {
            return;
        }
        audioPlayer.play(DataUtil.getResourceId(dataBean.getAudioName(), CollectActivity.this));
        audioPlayer.setLooping(false);
        // playComplete hands over to playAudioTwo. playError only shows a toast, so the chain
        // stops there and the row stays marked playing.
        audioPlayer.setAudioCallback(new AudioPlayer.AudioCallback() {
            @Override
            public void playComplete() {
                Log.e("mxyang2", "playComplete1");
                // In this step the isNotFastClick() gate comes before the 500 ms sleep, and step 4
                // runs only when it returns true.
                if (ChinePlayUtil.isNotFastClick()) {
                    Log.e("mxyang2", "playComplete11");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    playAudioTwo(dataBean);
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

    /**
     * Last step: plays the same resource a second time. On completion it clears the row's playing
     * flag and refreshes the list, ending the chain without starting another row.
     */
    private void playAudioTwo(final DataBean dataBean) {
        if (!Constant.isPlaying) {
            return;
        }
        audioPlayer.play(DataUtil.getResourceId(dataBean.getAudioName(), CollectActivity.this));
        audioPlayer.setLooping(false);
        audioPlayer.setAudioCallback(new AudioPlayer.AudioCallback() {
            @Override
            public void playComplete() {
                dataBean.setPlaying(false);
                collectAdapter.notifyDataSetChanged();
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

    /**
     * Pauses the synthesizer and releases the player; it runs before each new chain.
     */
    private void resetAudio() {
        ChinePlayUtil.synthesizer.pause();
        audioPlayer.release();
    }

    /**
     * On confirm, deletes the row from the collect table by its audio name and reloads the whole
     * list, so the adapter shows the database contents rather than being edited in place.
     */
    private void showTipsDialog(DataBean dataBean) {
        TipsDialog dialog = new TipsDialog(new TipsDialog.MyDialogInterface() {
            @Override
            public void sureIsClick() {
                BengaliDatabase.getInstance(CollectActivity.this).getCollectDao().unCollectByAudioRes(dataBean.getAudioName());
                getCollectList();
            }

            @Override
            public void cancelIsClick() {

            }
        });
        dialog.setCancelButton("取消");
        dialog.setSureText("确认");
        dialog.setTipsContent("确认取消收藏？");
        dialog.show(getSupportFragmentManager(), "aa");
    }

    private void initRecycleView() {
        collectAdapter = new CollectAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(collectAdapter);
        getCollectList();
    }

    /**
     * Null and empty results are handled alike: the adapter is cleared and collect_empty_view is
     * shown. Otherwise the list replaces the adapter's data.
     */
    private void getCollectList() {
        List<DataBean> collectList = BengaliDatabase.getInstance(this).getCollectDao().getCollectList();
        if (collectList == null || collectList.size() == 0) {
            collectAdapter.setList(null);
            collectAdapter.setEmptyView(getEmptyView());
        } else {
            collectAdapter.setList(collectList);
        }
    }

    /**
     * Clears the playing flag on every row and redraws the list; it touches no audio.
     */
    private void resetAllState() {
        List<DataBean> dataList = collectAdapter.getData();
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setPlaying(false);
        }
        collectAdapter.notifyDataSetChanged();
    }

    private View getEmptyView() {
        return LayoutInflater.from(this).inflate(R.layout.collect_empty_view, binding.recycleView, false);
    }
}
