/*
 * Checks the membership switch and the ad dialog on the home screen through the UI. A signed-in
 * user without membership is sent to the membership center, where picking a plan moves the
 * selection mark and paying ends unpaid. Without sign-in, the switch asks for login. A member's
 * switch turns ads off, and later starts show no ad. The ad dialog's image opens the ad page and
 * its close button removes the dialog.
 */
package com.rallalio.bengali;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallalio.mylibrary.util.SPUtils;

import org.junit.Test;

import backend.Vip;

public class VipAdTest extends AppTest {
    @Test
    public void nonVipSwitchOpensVipCenterPayStaysUnpaid() {
        var m = main();
        signIn(m, "13800000001");
        click(m, R.id.imgSlide);
        var vip = next(m, VipCenterActivity.class);
        var rv = list(vip);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // plans renders each row as name, WeChat price and Alipay price, then * on the selected
        // row; the first plan starts selected.
        assertEquals("月度会员¥18¥18* 年度会员¥98¥98 永久会员¥198¥198 ", plans(rv));
        row(rv, 1).performClick();
        assertEquals("月度会员¥18¥18 年度会员¥98¥98* 永久会员¥198¥198 ", plans(rv));
        click(vip, R.id.wechatPay);
        waitFor(() -> "支付未完成，会员未开通".equals(toast()));
    }

    /** Each plan: name, prices, and * when selected. */
    private static String plans(RecyclerView rv) {
        var s = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            var r = row(rv, i);
            // A row counts as selected only when its background was built from the highlighted
            // drawable resource.
            int bg = shadowOf(r.findViewById(R.id.itemLayout).getBackground()).getCreatedFromResId();
            s.append(text(r, R.id.tvVipLevel)).append(text(r, R.id.tvWechatAmount))
                    .append(text(r, R.id.tvAliAmount)).append(bg == R.drawable.bg_232df_corners ? "* " : " ");
        }
        return s.toString();
    }

    @Test
    public void dialogAdOpensPageAndCloses() {
        var m = main();
        var decor = m.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(R.id.adImage) != null);
        decor.findViewById(R.id.adImage).performClick();
        assertEquals(app.getString(R.string.base_url) + "page/ad",
                opened(m, H5Activity.class).getStringExtra("url"));
        decor.findViewById(R.id.adClose).performClick();
        assertNull(decor.findViewById(R.id.adImage));
        m.findViewById(R.id.imgSlide).performClick();
        assertTrue(loginAsked());
        assertNull(started(m));
    }

    @Test
    public void vipSwitchesAdsOffForNextStart() {
        Vip.grant("13800000002", 30);
        var m = main();
        signIn(m, "13800000002");
        ImageView slide = m.findViewById(R.id.imgSlide);
        slide.performClick();
        // Tapping the switch as a member turns the saved ad flag off and swaps the switch icon to
        // its open image.
        assertFalse(SPUtils.isAdShow(app));
        assertEquals(R.mipmap.slide_open, shadowOf(slide.getDrawable()).getCreatedFromResId());
        var again = main();
        vipShown(again);
        vipShown(main()); // one more round trip, for a late ad
        assertNull(again.getWindow().getDecorView().findViewById(R.id.adImage));
    }
}
