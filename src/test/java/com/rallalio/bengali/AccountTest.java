/*
 * Robolectric tests of the account flows against the local BackendServer. They cover the first-run
 * consent dialog and its agreement links, copying the customer service number, and phone, WeChat
 * and QQ sign-in. They also cover logout, account cancellation, and the login-then-VIP gate on
 * paid categories. Each test drives the UI through AppTest helpers, which idle the main looper so
 * server answers land, then checks toasts, started intents, screen text and SPUtils state. Each
 * test uses its own phone number, as signIn asks, because VIP grants are keyed by that name.
 */
package com.rallalio.bengali;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.rallalio.bengali.wxapi.WXEntryActivity;
import com.rallalio.mylibrary.util.SPUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;

import backend.Vip;

public class AccountTest extends AppTest {
    @Test
    public void consentDialogLinksAgreeAndDisagree() {
        // Disagreeing finishes MainActivity. A new instance shows the consent dialog again because
        // nothing was accepted.
        var first = main();
        tap(first, "dialog", R.id.tvDisagree);
        assertTrue(first.isFinishing());
        var m = main();
        waitFor(() -> { // the page addresses come from the server
            // Each try clicks and pops one started intent, so no stale intent remains for the
            // assertPage calls below.
            click(m, R.id.agreementLayout);
            return started(m).getStringExtra("url") != null;
        });
        TextView tv = m.getSupportFragmentManager().findFragmentByTag("dialog").requireView()
                .findViewById(R.id.tvContent);
        // The dialog text holds the two clickable spans in order, user agreement first and privacy
        // policy second.
        ClickableSpan[] links = ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class);
        links[0].onClick(tv);
        assertPage(m, "用户协议", "page/user_agreement");
        links[1].onClick(tv);
        assertPage(m, "隐私协议", "page/privacy_policy");
        click(m, R.id.agreementLayout);
        assertPage(m, "用户协议", "page/user_agreement");
        click(m, R.id.privacyLayout);
        assertPage(m, "隐私协议", "page/privacy_policy");
        // With no active network, the click toasts a connection hint and starts no page.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(m, R.id.agreementLayout);
        assertEquals("请确认网络连接", toast());
        assertNull(started(m));

        // Agreeing dismisses the dialog for good: the next MainActivity has no consent fragment.
        tap(m, "dialog", R.id.tvAgree);
        assertNull(main().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /**
     * Pops the next started intent, checks that it targets H5Activity, and checks that its url is
     * base_url plus the path, e.g. base_url + page/user_agreement.
     */
    private void assertPage(MainActivity m, String title, String path) {
        Intent page = opened(m, H5Activity.class);
        assertEquals(title, page.getStringExtra("title"));
        assertEquals(app.getString(R.string.base_url) + path, page.getStringExtra("url"));
    }

    @Test
    public void customerServiceCopiesQqNumber() {
        var m = main();
        // The number shows only after the server answers. The copied text must drop the QQ:
        // prefix.
        waitFor(() -> "QQ:800012345".equals(text(m, R.id.customerTv)));
        click(m, R.id.customerLayout);
        assertEquals("复制成功", toast());
        assertEquals("800012345", copied());
    }

    @Test
    public void phoneLoginChecksCodeAndShowsVipUser() {
        String phone = "13800000003";
        // The grant comes before sign-in, so the profile loaded at login already carries a due
        // date.
        Vip.grant(phone, 30);
        var m = main();
        var l = smsSent(m, phone);
        // A wrong code toasts an error, leaves the login screen open and saves no token.
        type(l, R.id.etCode, "abc");
        click(l, R.id.btnLogin);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(l.isFinishing() || SPUtils.isLogin(app));
        signIn(m, phone);
        // The due date renders as four-digit year, month and day followed by 到期.
        assertTrue(text(m, R.id.tvExpiredTime).matches("\\d{4}-\\d\\d-\\d\\d到期"));
    }

    @Test
    public void weChatLoginNeedsAppThenServerExchangesCode() {
        var m = main();
        // Without the WeChat app the choice only toasts, so the callback is then driven by calling
        // onResp directly.
        loginChoice(m, R.id.wxLogin);
        assertEquals("您还未安装微信客户端！", toast());
        var resp = new SendAuth.Resp();
        // A non-zero errCode takes the cancel branch: toast and finish.
        resp.errCode = -2;
        var w = start(WXEntryActivity.class, null);
        w.onResp(resp);
        assertEquals("微信登录已取消", toast());
        assertTrue(w.isFinishing());
        // errCode 0 passes the check. Code abc goes to the server, which names the user with a wx_
        // prefix.
        resp.errCode = 0;
        resp.code = "abc";
        var w2 = start(WXEntryActivity.class, null);
        w2.onResp(resp);
        waitFor(() -> w2.isFinishing() && text(m, R.id.tvUserName).startsWith("wx_"));
    }

    @Test
    public void qqLoginFailsWithoutQqThenSignsIn() {
        var m = main();
        loginChoice(m, R.id.qqLogin);
        assertEquals("未安装QQ客户端，无法使用QQ登录", toast());
        assertFalse(SPUtils.isLogin(app));
        // After Tencent.signInForTest, the same choice signs in, and the name becomes qq_ plus the
        // openid.
        Tencent.signInForTest("openid1", "tok");
        loginChoice(m, R.id.qqLogin);
        waitFor(() -> "qq_openid1".equals(text(m, R.id.tvUserName)));
    }

    @Test
    public void logoutAndCancelAccountAfterConfirm() {
        var m = main();
        signIn(m, "13800000061");
        click(m, R.id.loginOutLayout);
        // Cancel in the confirm dialog keeps the user signed in. Sure signs out.
        tap(m, "loginOut", R.id.tvCancel);
        assertTrue(SPUtils.isLogin(app));
        click(m, R.id.loginOutLayout);
        tap(m, "loginOut", R.id.tvSure);
        assertLoggedOut(m);
        SPUtils.setUser(app, "ended", "13800000062"); // a sign-in the server no longer knows
        // Cancelling the account with a token the server rejects toasts 请先登录 and keeps the local
        // sign-in. A real sign-in then replaces it.
        click(m, R.id.loginCancelLayout);
        tap(m, "loginOut", R.id.tvSure);
        waitFor(() -> "请先登录".equals(toast()));
        assertTrue(SPUtils.isLogin(app));
        signIn(m, "13800000062");
        click(m, R.id.loginCancelLayout);
        tap(m, "loginOut", R.id.tvSure);
        waitFor(() -> "注销成功".equals(toast()));
        assertLoggedOut(m);
    }

    /**
     * Signed out means no token and the home label showing 未登录.
     */
    private static void assertLoggedOut(MainActivity m) {
        assertFalse(SPUtils.isLogin(m));
        assertEquals("未登录", text(m, R.id.tvUserName));
    }

    @Test
    public void paidCategoriesNeedLoginThenVip() {
        String phone = "13800000071";
        var m = main();
        var grid = list(m);
        // Row 2 is a paid category. While signed out, it asks for login and starts nothing.
        row(grid, 2).performClick();
        assertTrue(loginAsked());
        assertNull(started(m));
        signIn(m, phone);
        row(grid, 2).performClick();
        idle();
        tap(m, "dialog", R.id.tvSure); // the no-VIP dialog
        opened(m, VipCenterActivity.class);

        // After the grant, a fresh MainActivity shows the due date, and the same row opens its
        // lesson titled 问候.
        Vip.grant(phone, 30);
        var vip = main();
        vipShown(vip);
        row(list(vip), 2).performClick();
        assertEquals("问候", opened(vip, SessionDetailActivity.class).getStringExtra("title"));
    }
}
