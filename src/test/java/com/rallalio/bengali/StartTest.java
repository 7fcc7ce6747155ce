/*
 * Checks the launch sequence and clean shutdown. The splash finishes and opens MainActivity
 * between 2900 and 3100 ms, and the home grid has three columns and 31 items. A splash that is not
 * task root, or is backed out of and destroyed, starts nothing. A destroyed MainActivity leaves no
 * receiver registered.
 */
package com.rallalio.bengali;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class StartTest extends AppTest {
    @Test
    public void splashOpensHomeGridAfterThreeSeconds() {
        var s = start(SplashActivity.class, null);
        idleFor(2900);
        assertFalse(s.isFinishing());
        idleFor(200);
        assertTrue(s.isFinishing());
        var m = start(MainActivity.class, opened(s, MainActivity.class));
        var grid = list(m);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(31, grid.getAdapter().getItemCount()); // banner, 29 categories, translate footer
        // Row 29 is the last category, and row 30 is the translate footer.
        assertEquals("学习", text(row(grid, 29), R.id.title));
        assertNotNull(((ImageView) row(grid, 1).findViewById(R.id.imgIcon)).getDrawable());
        assertEquals("V24.06.18", text(m, R.id.tvVersion));
    }

    @Test
    public void closedScreensLeaveNothingRunning() {
        var c = Robolectric.buildActivity(SplashActivity.class);
        // When not task root, the splash finishes without opening home.
        shadowOf(c.get()).setIsTaskRoot(false);
        c.setup();
        idleFor(4000);
        assertTrue(c.get().isFinishing());
        assertNull(started(c.get()));
        var back = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back, then destroy: the pending hand-over must not fire later.
        back.get().onBackPressed();
        back.pause().stop().destroy();
        idleFor(4000);
        assertNull(started(back.get()));
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // Every receiver MainActivity registered must be gone after destroy.
        assertEquals(List.of(), shadowOf(app).getRegisteredReceivers());
    }
}
