package com.rallalio.bengali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.liys.dialoglib.LDialog;
import com.rallalio.bengali.dialog.NoVipTipsDialog;
import com.rallalio.bengali.dialog.UserAgreementDialog;
import com.rallalio.bengali.login.LoginActivity;
import com.rallalio.bengali.wxapi.WXEntryActivity;
import com.rallalio.mylibrary.util.SPUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

public class AccountTest extends AppTest {
    @Test
    public void consentDialogLinksAgreeAndDisagree() {
        MainActivity first = main();
        tap(first, "dialog", R.id.tvDisagree);
        assertTrue(first.isFinishing());
        MainActivity m = main();
        Fragment d = m.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(d instanceof UserAgreementDialog);
        waitFor(() -> {
            click(m, R.id.agreementLayout);
            return started(m).getStringExtra("url") != null;
        });
        TextView tv = d.requireView().findViewById(R.id.tvContent);
        ClickableSpan[] spans = ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class);
        spans[0].onClick(tv);
        assertH5(m, "用户协议", "page/user_agreement");
        spans[1].onClick(tv);
        assertH5(m, "隐私协议", "page/privacy_policy");
        click(m, R.id.agreementLayout);
        assertH5(m, "用户协议", "page/user_agreement");
        click(m, R.id.privacyLayout);
        assertH5(m, "隐私协议", "page/privacy_policy");

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(m, R.id.agreementLayout);
        assertEquals("请确认网络连接", toast());
        click(m, R.id.privacyLayout);
        spans[1].onClick(tv);
        assertNull(started(m));

        tap(m, "dialog", R.id.tvAgree);
        assertFalse(SPUtils.getIsFirstOpen(app));
        assertNull(main().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void customerServiceCopiesQqNumber() {
        MainActivity m = main();
        waitFor(() -> text(m, R.id.customerTv).length() > 0);
        assertEquals("QQ:800012345", text(m, R.id.customerTv));
        click(m, R.id.customerLayout);
        assertEquals("复制成功", toast());
        assertEquals("800012345", app.getSystemService(ClipboardManager.class)
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void phoneLoginChecksCodeAndShowsVipUser() {
        String phone = "13800000003";
        BackendServer.setVip(phone, 30);
        MainActivity m = main();
        LoginActivity l = codeSent(m, phone);
        type(l, R.id.etCode, "abc");
        click(l, R.id.btnLogin);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(l.isFinishing() || SPUtils.isLogin(app));
        type(l, R.id.etCode, BackendServer.smsCode(phone));
        click(l, R.id.btnLogin);
        waitFor(() -> l.isFinishing() && phone.equals(text(m, R.id.tvUserName)));
        TextView expiry = m.findViewById(R.id.tvExpiredTime);
        assertEquals(View.VISIBLE, expiry.getVisibility());
        assertTrue(expiry.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d到期"));
        assertEquals(View.VISIBLE, m.findViewById(R.id.loginOutLayout).getVisibility());
        assertTrue(SPUtils.isVip(app));
    }

    @Test
    public void weChatLoginNeedsAppThenServerExchangesCode() {
        MainActivity m = main();
        Dialog d = loginDialog(m, R.id.wxLogin);
        assertEquals("您还未安装微信客户端！", toast());
        assertFalse(d.isShowing());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = -2;
        WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        w.onResp(resp);
        assertEquals("微信登录已取消", toast());
        assertTrue(w.isFinishing());
        resp.errCode = 0;
        resp.code = "abc";
        WXEntryActivity w2 = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        w2.onResp(resp);
        waitFor(() -> w2.isFinishing() && text(m, R.id.tvUserName).startsWith("wx_"));
        assertTrue(SPUtils.isLogin(app));
    }

    @Test
    public void qqLoginFailsWithoutQqThenSignsIn() {
        Tencent.signInForTest(null, null);
        MainActivity m = main();
        loginDialog(m, R.id.qqLogin);
        assertEquals("未安装QQ客户端，无法使用QQ登录", toast());
        assertFalse(SPUtils.isLogin(app));
        Tencent.signInForTest("openid1", "tok");
        try {
            loginDialog(m, R.id.qqLogin);
            waitFor(() -> "qq_openid1".equals(text(m, R.id.tvUserName)));
            assertEquals("qq_openid1", SPUtils.getUserName(app));
        } finally {
            Tencent.signInForTest(null, null);
        }
    }

    @Test
    public void logoutAndCancelAccountAfterConfirm() {
        MainActivity m = main();
        signIn(m, "13800000061");
        click(m, R.id.loginOutLayout);
        tap(m, "loginOut", R.id.tvCancel);
        assertTrue(SPUtils.isLogin(app));
        assertEquals("13800000061", text(m, R.id.tvUserName));
        click(m, R.id.loginOutLayout);
        tap(m, "loginOut", R.id.tvSure);
        assertLoggedOut(m);
        signIn(m, "13800000062");
        click(m, R.id.loginCancelLayout);
        tap(m, "loginOut", R.id.tvSure);
        assertEquals("注销成功", toast());
        assertLoggedOut(m);
    }

    @Test
    public void paidCategoriesNeedLoginThenVip() {
        String phone = "13800000071";
        MainActivity m = main();
        RecyclerView grid = m.findViewById(R.id.recycleView);
        row(grid, 1).performClick();
        assertEquals(SessionDetailActivity.class.getName(), started(m).getComponent().getClassName());
        row(grid, 2).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LDialog);
        assertNull(started(m));
        ShadowDialog.getLatestDialog().dismiss();
        signIn(m, phone);
        row(grid, 2).performClick();
        idle();
        assertTrue(m.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NoVipTipsDialog);
        tap(m, "dialog", R.id.tvSure);
        assertEquals(VipCenterActivity.class.getName(), started(m).getComponent().getClassName());

        BackendServer.setVip(phone, 30);
        MainActivity vip = main();
        waitFor(() -> vip.findViewById(R.id.tvExpiredTime).getVisibility() == View.VISIBLE);
        RecyclerView vipGrid = vip.findViewById(R.id.recycleView);
        row(vipGrid, 2).performClick();
        Intent i = started(vip);
        assertEquals(SessionDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("问候", i.getStringExtra("title"));
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void tap(MainActivity m, String tag, int id) {
        m.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(id).performClick();
        idle();
    }

    private void assertH5(Activity a, String title, String path) {
        Intent i = started(a);
        assertEquals(H5Activity.class.getName(), i.getComponent().getClassName());
        assertEquals(title, i.getStringExtra("title"));
        assertEquals(app.getString(R.string.base_url) + path, i.getStringExtra("url"));
    }

    private static void assertLoggedOut(MainActivity m) {
        assertFalse(SPUtils.isLogin(m));
        assertEquals("未登录", text(m, R.id.tvUserName));
        assertEquals(View.INVISIBLE, m.findViewById(R.id.loginOutLayout).getVisibility());
    }

    private static Dialog loginDialog(MainActivity m, int choice) {
        click(m, R.id.loginLayout);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LDialog && d.isShowing());
        d.findViewById(choice).performClick();
        idle();
        return d;
    }

    private static LoginActivity codeSent(MainActivity m, String phone) {
        loginDialog(m, R.id.phoneLogin);
        LoginActivity l = next(m, LoginActivity.class);
        click(l, R.id.btnGetCode);
        assertEquals("请输入手机号", toast());
        type(l, R.id.etPhone, phone);
        click(l, R.id.btnGetCode);
        waitFor(() -> BackendServer.smsCode(phone) != null);
        return l;
    }

    /** Signs in through the app's own phone login (use a phone no other test uses). */
    private static void signIn(MainActivity m, String phone) {
        LoginActivity l = codeSent(m, phone);
        type(l, R.id.etCode, BackendServer.smsCode(phone));
        click(l, R.id.btnLogin);
        waitFor(() -> l.isFinishing() && phone.equals(text(m, R.id.tvUserName)));
    }
}
