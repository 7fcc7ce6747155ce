package com.rallalio.bengali;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rallalio.bengali.dao.BengaliDatabase;
import com.rallalio.bengali.util.AudioPlayer;
import com.rallalio.bengali.util.Constant;
import com.rallalio.bengali.util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LessonTest extends AppTest {
    @Before
    public void notPlaying() {
        Constant.isPlaying = false; // a fresh process: nothing left playing by an earlier test
        AudioPlayer.getPlayer().release();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void firstCategoryOpensLessonWhoseStarsCollectAndCopyCopies() {
        var main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main.findViewById(R.id.recycleView), 1).performClick();
        Intent lesson = shadowOf(main).getNextStartedActivity();
        var s = Robolectric.buildActivity(SessionDetailActivity.class, lesson).setup().get();
        assertEquals("紧急", ((TextView) s.findViewById(R.id.title)).getText().toString());
        RecyclerView rv = s.findViewById(R.id.recycleView);
        var items = app.getResources().getStringArray(R.array.emergency);
        assertEquals(items.length + 1, rv.getAdapter().getItemCount());
        assertNull(row(rv, 0).findViewById(R.id.chineseName));
        for (int i = 0; i < items.length; i++) {
            String[] p = items[i].split("\\|");
            assertEquals(p[0], text(row(rv, i + 1), R.id.chineseName));
            assertEquals(p[1], text(row(rv, i + 1), R.id.laosName));
        }
        row(rv, 1).findViewById(R.id.collectIcon).performClick();
        assertEquals("收藏成功", toast());
        assertTrue(row(rv, 1).findViewById(R.id.collectIcon).isSelected());
        row(rv, 1).findViewById(R.id.copyImg).performClick();
        assertEquals("复制成功", toast());
        assertEquals("救命！বাঁচাও!", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        s = Robolectric.buildActivity(SessionDetailActivity.class, lesson).setup().get();
        rv = s.findViewById(R.id.recycleView);
        assertTrue(row(rv, 1).findViewById(R.id.collectIcon).isSelected());
        assertFalse(row(rv, 2).findViewById(R.id.collectIcon).isSelected());
        row(rv, 1).findViewById(R.id.collectIcon).performClick();
        assertEquals("已取消收藏", toast());
        assertFalse(row(rv, 1).findViewById(R.id.collectIcon).isSelected());
        assertTrue(BengaliDatabase.getInstance(app).getCollectDao().getCollectList().isEmpty());
    }

    @Test
    public void collectScreenListsNewestFirstAndRemovesOnlyAfterConfirm() {
        var c = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView rv = c.findViewById(R.id.recycleView);
        assertEquals("暂无收藏", ((TextView) row(rv, 0)).getText().toString());

        var dao = BengaliDatabase.getInstance(app).getCollectDao();
        dao.collect(DataUtil.getData(app, R.array.emergency).get(0));
        dao.collect(DataUtil.getData(app, R.array.emergency).get(1));
        c = Robolectric.buildActivity(CollectActivity.class).setup().get();
        rv = c.findViewById(R.id.recycleView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("请叫救护车！", text(row(rv, 0), R.id.chineseName));
        assertEquals("救命！", text(row(rv, 1), R.id.chineseName));

        row(rv, 0).findViewById(R.id.collectIcon).performClick();
        tipsButton(c, R.id.tvCancel);
        assertEquals(2, rv.getAdapter().getItemCount());
        row(rv, 0).findViewById(R.id.collectIcon).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());
        tipsButton(c, R.id.tvSure);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("救命！", text(row(rv, 0), R.id.chineseName));
        assertEquals(1, dao.getCollectList().size());
        row(rv, 0).findViewById(R.id.collectIcon).performClick();
        tipsButton(c, R.id.tvSure);
        assertEquals("暂无收藏", ((TextView) row(rv, 0)).getText().toString());
        assertTrue(dao.getCollectList().isEmpty());
    }

    private static void tipsButton(CollectActivity c, int id) {
        idle();
        var d = (DialogFragment) c.getSupportFragmentManager().findFragmentByTag("aa");
        assertTrue(d.getDialog().isShowing());
        d.requireView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void backClosesOpenDrawerThenNeedsTwoPressesToExit() {
        var main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        main.findViewById(R.id.menuImg).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        var hint = app.getString(R.string.exit_hint);
        assertNotEquals(hint, toast());
        main.onBackPressed();
        assertEquals(hint, toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static void settle(DrawerLayout drawer) { // BUILD.md pitfall 6
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
    }
}
