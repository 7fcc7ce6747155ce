/*
 * Checks the sound chain. Tapping a phrase speaks its text twice and plays its raw clip, and
 * clip() advances one clip length per step. In a lesson, order mode moves on and wraps from the
 * last phrase to the first, the mulu button switches to loop mode, and tapping the looping phrase
 * stops it. From the collect screen, a tap plays the phrase once, and starring is refused while it
 * plays.
 */
package com.rallalio.bengali;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.rallalio.bengali.util.AudioPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

public class PlaybackTest extends AppTest {
    /**
     * The three phrases of the first lesson, in rows 1 to 3.
     */
    static final String T1 = "救命！", T2 = "请叫救护车！", T3 = "着火了！";

    static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    static void playing(int raw) {
        assertTrue(AudioPlayer.getPlayer().isPlaying());
        assertEquals(raw, AudioPlayer.getPlayer().getPath());
    }

    @Test
    public void lessonChainMovesOnRepeatsAndPauses() {
        var s = firstLesson();
        assertEquals("顺序", text(s, R.id.playTips));
        var rv = list(s);
        row(rv, 2).performClick();
        idle();
        assertEquals(List.of(T2, T2), spoken());
        playing(R.raw.emergency_2);
        clip();
        // One clip later the same raw is still playing, so the chain has not moved on yet.
        playing(R.raw.emergency_2);
        clip();
        clip();
        clip();
        // Four clips from T2, order mode went to T3, then wrapped to T1.
        assertEquals(List.of(T2, T2, T3, T3, T1, T1), spoken());

        // Loop mode toasts that autoplay is off, and the current T1 then repeats.
        s.findViewById(R.id.muluImg).performClick();
        assertEquals("循环", text(s, R.id.playTips));
        assertEquals("已关闭自动播放", toast());
        clip();
        clip();
        assertEquals(List.of(T2, T2, T3, T3, T1, T1, T1, T1), spoken());

        row(rv, 1).performClick();
        clip();
        clip();
        assertFalse(AudioPlayer.getPlayer().isPlaying());
        // The mode persists: a fresh lesson screen still shows 循环.
        assertEquals("循环", text(start(SessionDetailActivity.class, s.getIntent()), R.id.playTips));
        // Nothing new was spoken after the stopping tap.
        assertEquals(8, spoken().size());
    }

    @Test
    public void collectTapPlaysChainOnceAndStarWaits() {
        star(list(firstLesson()), 1);
        var rv = list(start(CollectActivity.class, null));
        row(rv, 0).performClick();
        idle();
        assertEquals(List.of(T1, T1), spoken());
        playing(R.raw.emergency_1);
        star(rv, 0);
        // Starring during playback is refused with a toast, and the clip keeps playing.
        assertEquals("正在播放,请稍后再试", toast());
        clip();
        playing(R.raw.emergency_1);
        clip();
        // Played once: after two clips it stops, and the later clips add no speech.
        assertFalse(AudioPlayer.getPlayer().isPlaying());
        clip();
        clip();
        assertEquals(2, spoken().size());
    }
}
