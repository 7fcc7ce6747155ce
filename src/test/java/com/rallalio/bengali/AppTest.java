package com.rallalio.bengali;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallalio.bengali.dao.BengaliDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric with the backend stand-in on the app's base URL. The host's
 * part: the speech engine says it is ready, and every clip decodes as 300 ms of sound.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final int CLIP_MS = 300;
    protected App app;

    @Before
    public void setUpHost() {
        app = (App) RuntimeEnvironment.getApplication();
        BackendServer.start(Uri.parse(app.getString(R.string.base_url)).getPort());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                .onInit(TextToSpeech.SUCCESS);
        BengaliDatabase.getInstance(app).clearAllTables();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out a list so that its rows exist, and returns the row at that adapter position. */
    static View row(RecyclerView recyclerView, int adapterPosition) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return org.robolectric.Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity())
                .setup().get();
    }
}
