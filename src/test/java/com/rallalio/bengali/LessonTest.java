/*
 * Covers the lesson list, the collect screen and back handling on the home drawer. Starring a
 * phrase stores it in BengaliDatabase, and the star survives reopening the lesson. The collect
 * screen lists stars newest first and unstars only after its aa dialog is confirmed. Back first
 * closes an open drawer, then needs two more presses to exit.
 */
package com.rallalio.bengali;

import static org.junit.Assert.*;

import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.rallalio.bengali.dao.BengaliDatabase;

import org.junit.Test;

public class LessonTest extends AppTest {
    @Test
    public void lessonStarCollectsAndCopyCopies() {
        var s = firstLesson();
        assertEquals("紧急", text(s, R.id.title));
        var rv = list(s);
        assertEquals(1 + 3, rv.getAdapter().getItemCount()); // banner + the 3 phrases
        assertEquals("救命！", text(row(rv, 1), R.id.chineseName));
        assertEquals("বাঁচাও!", text(row(rv, 1), R.id.laosName));
        star(rv, 1);
        assertEquals("收藏成功", toast());
        // Copy joins the Chinese and Bengali texts with nothing between them: 救命！ then বাঁচাও!.
        row(rv, 1).findViewById(R.id.copyImg).performClick();
        assertEquals("复制成功", toast());
        assertEquals("救命！বাঁচাও!", copied());

        // Reopening with the same intent shows the star already selected, read back from the
        // database.
        rv = list(start(SessionDetailActivity.class, s.getIntent()));
        assertTrue(row(rv, 1).findViewById(R.id.collectIcon).isSelected());
        star(rv, 1);
        assertEquals("已取消收藏", toast());
        assertTrue(BengaliDatabase.getInstance(app).getCollectDao().getCollectList().isEmpty());
    }

    @Test
    public void collectScreenNewestFirstRemovesAfterConfirm() {
        var rv = list(start(CollectActivity.class, null));
        // With no stars, row 0 is a single TextView empty-state item.
        assertEquals("暂无收藏", ((TextView) row(rv, 0)).getText().toString());
        rv = list(firstLesson());
        star(rv, 1);
        star(rv, 2);
        var c = start(CollectActivity.class, null);
        var saved = list(c);
        assertEquals(2, saved.getAdapter().getItemCount());
        // Row 0 is the phrase starred last, so the order is newest first.
        assertEquals("请叫救护车！", text(row(saved, 0), R.id.chineseName));
        for (int button : new int[] {R.id.tvCancel, R.id.tvSure}) { // cancel keeps it, sure removes it
            star(saved, 0);
            tap(c, "aa", button);
        }
        // Only the second round removed the top item, leaving 救命！ alone.
        assertEquals("救命！", text(row(saved, 0), R.id.chineseName));
        assertEquals(1, saved.getAdapter().getItemCount());
    }

    @Test
    public void backClosesDrawerThenExitsOnSecondPress() {
        var m = main();
        // The DrawerLayout is found as the parent of leftMenu.
        var drawer = (DrawerLayout) m.findViewById(R.id.leftMenu).getParent();
        m.findViewById(R.id.menuImg).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        m.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The first press outside the drawer only toasts exit_hint. The next one finishes the
        // activity.
        m.onBackPressed();
        assertEquals(app.getString(R.string.exit_hint), toast());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    /**
     * The slide advances on looper time. Idling 1 s, then forcing computeScroll and idling again,
     * lets it finish.
     */
    private static void settle(DrawerLayout drawer) {
        idleFor(1000);
        drawer.computeScroll();
        idle();
    }
}
