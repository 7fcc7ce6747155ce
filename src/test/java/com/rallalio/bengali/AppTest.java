/*
 * Base for the Robolectric UI tests. Before each test it starts the local BackendServer on the
 * base_url port, fixes every media clip at CLIP_MS and completes text-to-speech init. It also
 * empties BengaliDatabase and resets playback statics and the QQ test sign-in. The static helpers
 * drive activities and read back results: clicks and taps idle the main looper afterwards, and
 * started and opened pop intents queued on a shadow activity. waitFor polls with real sleeps
 * because server answers are posted back to the main looper. Helpers chain, e.g. signIn calls
 * smsSent, which calls loginChoice, so their preconditions stack.
 */
package com.rallalio.bengali;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.liys.dialoglib.LDialog;
import com.rallalio.bengali.dao.BengaliDatabase;
import com.rallalio.bengali.login.LoginActivity;
import com.rallalio.bengali.util.*;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every clip reports this length in milliseconds, and clip() advances both clocks by it.
     */
    static final int CLIP_MS = 300;
    protected App app;

    @Before
    public void setUpHost() {
        app = (App) RuntimeEnvironment.getApplication();
        // The port comes from the base_url resource, so the app's requests reach this server.
        BackendServer.start(Uri.parse(app.getString(R.string.base_url)).getPort());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        // Reports text-to-speech as ready, so speech is recorded from the first tap.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                .onInit(TextToSpeech.SUCCESS);
        BengaliDatabase.getInstance(app).clearAllTables();
        Constant.isPlaying = false; // statics outlive a test
        // Drops any clip left over from the previous test.
        AudioPlayer.getPlayer().release();
        // Clears the QQ test sign-in, so QQ login starts unavailable in every test.
        Tencent.signInForTest(null, null);
    }

    /** Idles the main looper until the condition holds: server answers arrive on it. */
    static void waitFor(BooleanSupplier condition) {
        // A 10 s budget. Each round idles the looper, then sleeps 10 ms so background responses
        // get real time to post.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            sleep(10);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the helpers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One clip's length, in real time too: the chain's isNotFastClick reads the real clock. */
    static void clip() {
        // Sleeping first means the real time has already passed when the looper runs the callbacks
        // that check it.
        sleep(CLIP_MS);
        idleFor(CLIP_MS);
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycleView);
    }

    static View row(RecyclerView list, int position) {
        // A 20000 px tall layout binds every row at once, e.g. all 31 home items. That way
        // findViewHolderForAdapterPosition finds positions that would otherwise be off screen.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(20000, EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    String copied() {
        // Reads the first item of the current primary clip, the one AppUtil.copyTxt writes.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void tap(FragmentActivity a, String tag, int id) {
        // Finds the dialog fragment by tag and clicks inside its view. If no fragment has the tag,
        // this throws instead of returning false.
        a.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(id).performClick();
        idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the lifecycle through resume and makes the activity visible, so its views are
        // laid out when returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity main() {
        return start(MainActivity.class, null);
    }

    static Intent started(Activity from) {
        // Pops the intent, so each started activity is seen once. Returns null when none is
        // queued.
        return shadowOf(from).getNextStartedActivity();
    }

    static Intent opened(Activity from, Class<?> type) {
        var intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Starts the next screen with the exact intent the previous one fired, extras included.
        return start(type, started(from));
    }

    static void star(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.collectIcon).performClick();
        idle();
    }

    static SessionDetailActivity firstLesson() {
        var m = main();
        // Row 1 is the first category after the banner, and it opens without login.
        row(list(m), 1).performClick();
        return start(SessionDetailActivity.class, opened(m, SessionDetailActivity.class));
    }

    static boolean loginAsked() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing LDialog is how the app asks for login.
        return d instanceof LDialog && d.isShowing();
    }

    static void loginChoice(MainActivity m, int choice) {
        click(m, R.id.loginLayout);
        assertTrue(loginAsked());
        // The choice buttons live in the latest dialog's view, not the activity's.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idle();
    }

    static LoginActivity smsSent(MainActivity m, String phone) {
        loginChoice(m, R.id.phoneLogin);
        var l = next(m, LoginActivity.class);
        type(l, R.id.etPhone, phone);
        click(l, R.id.btnGetCode);
        // Returns only after the server has confirmed the SMS.
        waitFor(() -> "验证码已发送".equals(toast()));
        return l;
    }

    /** Phone login (use a phone no other test uses). */
    static void signIn(MainActivity m, String phone) {
        var l = smsSent(m, phone);
        // The correct code is read from the backend's record for this phone.
        type(l, R.id.etCode, BackendServer.smsCode(phone));
        click(l, R.id.btnLogin);
        // Done when LoginActivity has finished and the home screen shows the phone as the
        // username.
        waitFor(() -> l.isFinishing() && phone.equals(text(m, R.id.tvUserName)));
    }

    static void vipShown(MainActivity m) {
        waitFor(() -> m.findViewById(R.id.tvExpiredTime).getVisibility() == View.VISIBLE);
    }
}
