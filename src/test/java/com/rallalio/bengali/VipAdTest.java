package com.rallalio.bengali;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liys.dialoglib.LDialog;
import com.rallalio.bengali.login.LoginActivity;
import com.rallalio.bengali.net.HttpEngine;
import com.rallalio.mylibrary.bean.UserInfoResponse;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class VipAdTest extends AppTest {
    @Test
    public void nonVipSwitchOpensVipCenterPlansSelectAndPayStaysUnpaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("13800000001");
        main.findViewById(R.id.imgSlide).performClick();
        VipCenterActivity vip = next(main, VipCenterActivity.class);
        RecyclerView rv = vip.findViewById(R.id.recycleView);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("月度会员¥18¥18*- 年度会员¥98¥98+ 永久会员¥198¥198+ ", plans(rv));
        row(rv, 1).performClick();
        assertEquals("月度会员¥18¥18- 年度会员¥98¥98*+ 永久会员¥198¥198+ ", plans(rv));
        for (int id : new int[] {R.id.wechatPay, R.id.aliPay}) {
            int n = ShadowToast.shownToastCount();
            vip.findViewById(id).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > n);
            assertEquals("支付未完成，会员未开通", toast());
        }
        assertEquals(0, serverVip());
        assertFalse(SPUtils.isVip(app));
    }

    @Test
    public void dialogAdOpensPageAndCloses_loggedOutSwitchAsksLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(R.id.adImage) != null);
        decor.findViewById(R.id.adImage).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.getString(R.string.base_url) + "page/ad", page.getStringExtra("url"));
        decor.findViewById(R.id.adClose).performClick();
        assertNull(decor.findViewById(R.id.adImage));
        main.findViewById(R.id.imgSlide).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void vipSwitchesAdsOffForNextStart() {
        BackendServer.setVip("13800000002", 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("13800000002");
        waitFor(() -> SPUtils.isVip(app));
        ImageView slide = main.findViewById(R.id.imgSlide);
        slide.performClick();
        assertFalse(SPUtils.isAdShow(app));
        assertEquals(R.mipmap.slide_open, shadowOf(slide.getDrawable()).getCreatedFromResId());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView qq = again.findViewById(R.id.customerTv);
        waitFor(() -> qq.length() > 0);
        assertEquals(1, serverVip()); // one more round trip for a late ad
        assertNull(again.getWindow().getDecorView().findViewById(R.id.adImage));
    }

    private void login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.btnGetCode).performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        ((EditText) login.findViewById(R.id.etCode)).setText(BackendServer.smsCode(phone));
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
    }

    private static int serverVip() {
        int[] vip = {-1};
        HttpEngine.getUserInfo(new BaseObserver<UserInfoResponse>() {
            public void onSuccess(UserInfoResponse r) { vip[0] = r.getIs_vip(); }
            public void onFail(String msg) { }
        });
        waitFor(() -> vip[0] >= 0);
        return vip[0];
    }

    private static String plans(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View r = row(rv, i);
            int badge = r.findViewById(R.id.imgVip).getVisibility();
            int bg = shadowOf(r.findViewById(R.id.itemLayout).getBackground()).getCreatedFromResId();
            for (int id : new int[] {R.id.tvVipLevel, R.id.tvWechatAmount, R.id.tvAliAmount}) {
                s.append(((TextView) r.findViewById(id)).getText());
            }
            s.append(bg == R.drawable.bg_232df_corners ? "*" : "")
                    .append(badge == View.VISIBLE ? "+" : badge == View.INVISIBLE ? "-" : "?").append(' ');
        }
        return s.toString();
    }
}
