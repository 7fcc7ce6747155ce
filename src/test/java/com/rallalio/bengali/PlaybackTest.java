package com.rallalio.bengali;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallalio.bengali.adapter.CollectAdapter;
import com.rallalio.bengali.adapter.SessionDetailAdapter;
import com.rallalio.bengali.bean.DataBean;
import com.rallalio.bengali.dao.BengaliDatabase;
import com.rallalio.bengali.util.AudioPlayer;
import com.rallalio.bengali.util.Constant;
import com.rallalio.bengali.util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;

public class PlaybackTest extends AppTest {
    static final String T1 = "救命！", T2 = "请叫救护车！", T3 = "着火了！";

    @Before
    public void notPlaying() {
        Constant.isPlaying = false; // a fresh process: nothing left playing by an earlier test
        AudioPlayer.getPlayer().release();
    }

    static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    // the clip takes its length in real time too (isFastClick)
    static void clip() throws InterruptedException {
        Thread.sleep(CLIP_MS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CLIP_MS));
    }

    static void playing(int raw) {
        assertTrue(AudioPlayer.getPlayer().isPlaying());
        assertEquals(raw, AudioPlayer.getPlayer().getPath());
    }

    static String tips(SessionDetailActivity s) {
        return ((TextView) s.findViewById(R.id.playTips)).getText().toString();
    }

    @Test
    public void lessonChainMovesOnWrapsRepeatsWhenLoopingAndStopsOnPlayingRow() throws Exception {
        var main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main.findViewById(R.id.recycleView), 1).performClick();
        var lesson = shadowOf(main).getNextStartedActivity();
        var s = Robolectric.buildActivity(SessionDetailActivity.class, lesson).setup().get();
        assertEquals("顺序", tips(s));
        RecyclerView rv = s.findViewById(R.id.recycleView);
        List<DataBean> data = ((SessionDetailAdapter) rv.getAdapter()).getData();
        row(rv, 2).performClick();
        idle();
        assertEquals(List.of(T2, T2), spoken());
        playing(R.raw.emergency_2);
        assertTrue(data.get(1).isPlaying());
        clip();
        assertEquals(2, spoken().size());
        playing(R.raw.emergency_2);
        clip();
        assertEquals(List.of(T2, T2, T3, T3), spoken());
        playing(R.raw.emergency_3);
        assertTrue(data.get(2).isPlaying());
        assertFalse(data.get(1).isPlaying());
        clip();
        clip();
        assertEquals(List.of(T2, T2, T3, T3, T1, T1), spoken());
        playing(R.raw.emergency_1);
        assertTrue(data.get(0).isPlaying());

        s.findViewById(R.id.muluImg).performClick();
        assertEquals("循环", tips(s));
        assertEquals("已关闭自动播放", toast());
        clip();
        clip();
        assertEquals(List.of(T2, T2, T3, T3, T1, T1, T1, T1), spoken());
        playing(R.raw.emergency_1);
        assertTrue(data.get(0).isPlaying());

        row(rv, 1).performClick();
        clip();
        clip();
        assertEquals(8, spoken().size());
        assertFalse(AudioPlayer.getPlayer().isPlaying());
        assertFalse(data.get(0).isPlaying());
        s = Robolectric.buildActivity(SessionDetailActivity.class, lesson).setup().get();
        assertEquals("循环", tips(s));
    }

    @Test
    public void collectTapPlaysFourStepsOnceAndStarIsRefusedWhilePlaying() throws Exception {
        BengaliDatabase.getInstance(app).getCollectDao().collect(DataUtil.getData(app, R.array.emergency).get(0));
        var c = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView rv = c.findViewById(R.id.recycleView);
        DataBean item = ((CollectAdapter) rv.getAdapter()).getData().get(0);
        row(rv, 0).performClick();
        idle();
        assertEquals(List.of(T1, T1), spoken());
        playing(R.raw.emergency_1);
        assertTrue(item.isPlaying());
        row(rv, 0).findViewById(R.id.collectIcon).performClick();
        assertEquals("正在播放,请稍后再试", toast());
        idle();
        assertNull(c.getSupportFragmentManager().findFragmentByTag("aa"));
        clip();
        playing(R.raw.emergency_1);
        clip();
        assertFalse(AudioPlayer.getPlayer().isPlaying());
        assertFalse(item.isPlaying());
        clip();
        clip();
        assertEquals(2, spoken().size());
    }
}
