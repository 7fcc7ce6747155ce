/*
 * Runs the app's home screen: a three-column grid of phrase categories with a banner header and a
 * translate footer, plus a side drawer for account, VIP, ad switch, agreements and customer
 * contact. initData builds the grid, wires listeners and starts network requests; onResume
 * re-syncs the drawer from the login and VIP state kept in SPUtils. Login starts from a bottom
 * dialog (WeChat, phone or QQ), and completion arrives as a LoginResponse on the EventBus, which
 * triggers getUserInfo. getUserInfo stores the VIP flag that the grid click handler and ad switch
 * later read. The EventBus registration and the WeChat broadcast receiver set up in initData are
 * both released in onDestroy.
 */
package com.rallalio.bengali;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.liys.dialoglib.LDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rallalio.bengali.adapter.MainAdapter;
import com.rallalio.bengali.bean.MainBean;
import com.rallalio.bengali.databinding.ActivityMainBinding;
import com.rallalio.bengali.dialog.CustomerDialog;
import com.rallalio.bengali.dialog.NoVipTipsDialog;
import com.rallalio.bengali.dialog.UserAgreementDialog;
import com.rallalio.bengali.login.LoginActivity;
import com.rallalio.bengali.net.HttpEngine;
import com.rallalio.bengali.util.AdView;
import com.rallalio.bengali.util.AppUtil;
import com.rallalio.bengali.util.AudioPlayer;
import com.rallalio.bengali.util.BuildConfigUtil;
import com.rallalio.bengali.util.ChinePlayUtil;
import com.rallalio.bengali.util.QqUtils;
import com.rallalio.mylibrary.base.BaseActivity;
import com.rallalio.mylibrary.bean.AgreeMentResponse;
import com.rallalio.mylibrary.bean.CustomerServiceResponse;
import com.rallalio.mylibrary.bean.LoginResponse;
import com.rallalio.mylibrary.bean.UserInfoResponse;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.net.util.NetWorkUtil;
import com.rallalio.mylibrary.util.SPUtils;
import com.rallalio.mylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<ActivityMainBinding> {
    /**
     * Created in initView, which initData calls before initListener so the click listener has an
     * adapter to attach to.
     */
    private MainAdapter mainAdapter;
    private UserAgreementDialog agreementDialog;
    /**
     * Filled by getAgreementInfo and read only when a link is tapped, so a tap shows whatever the
     * request has stored by then.
     */
    private String privacyPolicy, userAgreement;
    /**
     * Created in regToWx; wxLogin and the refresh receiver both use this instance.
     */
    private IWXAPI api;
    /**
     * Kept so onDestroy can unregister the same receiver instance that regToWx registered.
     */
    private BroadcastReceiver wxReceiver;
    /**
     * The current login dialog; the button handlers in login dismiss it through this field.
     */
    LDialog dialog;
    /**
     * 广告是否展示
     */
    private boolean adIsShow = true;
    private boolean tuiJianIsShow = true;

    @Override
    protected void initData() {
        // Prefixes the build's version name with "V", so version name 1.2.0 shows as "V1.2.0".
        binding.leftMenu.tvVersion.setText("V" + BuildConfig.VERSION_NAME);
        Linkify.addLinks(binding.leftMenu.linkTv, Linkify.ALL);

        // Order matters: initView creates mainAdapter, which initListener needs, and regToWx
        // creates api before any login can reach wxLogin.
        initView();
        regToWx();
        // Paired with the unregister call in onDestroy; this lets receiveLoginInfo get
        // LoginResponse events.
        EventBus.getDefault().register(this);
        initListener();
        getAgreementInfo();
        getCustomer();

        // The first-open flag is cleared only when the user taps agree in showDialog, so the
        // dialog reappears on every launch until then.
        if (SPUtils.getIsFirstOpen(this)) {
            showDialog();
        }

        loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after LoginActivity or
        // VipCenterActivity, so the drawer shows current login state and getUserInfo refreshes the
        // stored VIP flag.
        if (SPUtils.isLogin(this)) {
            binding.leftMenu.tvUserName.setText(SPUtils.getUserName(this));
            binding.leftMenu.loginLayout.setClickable(false);
            binding.leftMenu.loginOutLayout.setVisibility(View.VISIBLE);
            getUserInfo();
        } else {
            binding.leftMenu.tvUserName.setText("未登录");
            binding.leftMenu.loginLayout.setClickable(true);
            binding.leftMenu.loginOutLayout.setVisibility(View.INVISIBLE);
            // Logged-out state: generic name, login row clickable, logout row hidden and the
            // launcher icon as avatar, the same look that loginOut sets.
            Glide.with(this).load(R.mipmap.ic_launcher).into(binding.leftMenu.userIcon);
        }
        checkShow();
    }

    private void checkMoveADIsShow() {
    }

    private void checkShow() {
        // The switch handler toggles adIsShow, so it starts from the saved state.
        adIsShow = SPUtils.isAdShow(this);
        // Image choice: slide_close when ads are on, slide_open when they are off, matching the
        // images the imgSlide handler sets.
        if (SPUtils.isAdShow(this)) {
            binding.leftMenu.imgSlide.setImageResource(R.mipmap.slide_close);
        } else {
            binding.leftMenu.imgSlide.setImageResource(R.mipmap.slide_open);
        }

        // Only the image follows the stored flag here; tuiJianSlide has no click handler in
        // initListener.
        if (SPUtils.isTuiJianShow(this)) {
            binding.leftMenu.tuiJianSlide.setImageResource(R.mipmap.slide_close);
        } else {
            binding.leftMenu.tuiJianSlide.setImageResource(R.mipmap.slide_open);
        }
    }

    private void initListener() {
        binding.mainLayout.menuImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.getRoot().openDrawer(binding.leftMenu.getRoot());
            }
        });
        mainAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // When the build config says not to show the time gate, every category opens
                // directly with no login or VIP check.
                if (!BuildConfigUtil.isShowTime()) {
                    SessionDetailActivity.goToSessionDetailActivity(MainActivity.this, mainAdapter.getItem(position).getAudioRes(), mainAdapter.getItem(position).getTitle());
                    return;
                }
                // Position 0 stays free; any other position needs a login first and then the VIP
                // flag that getUserInfo stored.
                if (position == 0) {
                    SessionDetailActivity.goToSessionDetailActivity(MainActivity.this, mainAdapter.getItem(position).getAudioRes(), mainAdapter.getItem(position).getTitle());
                } else {
                    if (SPUtils.isLogin(MainActivity.this)) {
                        if (SPUtils.isVip(MainActivity.this)) {
                            SessionDetailActivity.goToSessionDetailActivity(MainActivity.this, mainAdapter.getItem(position).getAudioRes(), mainAdapter.getItem(position).getTitle());
                        } else {
                            showNoVipDialog();
                        }
                    } else {
                        // Not logged in: the login dialog opens instead of the session.
                        login();
                    }
                }
            }
        });
        binding.mainLayout.collectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CollectActivity.class));
            }
        });
        binding.leftMenu.agreementLayout.setOnClickListener(view -> {
            // Checks connectivity before opening the agreement page and shows a toast instead when
            // there is no network.
            if (!NetWorkUtil.currentNetConn(MainActivity.this)) {
                ToastUtils.show("请确认网络连接");
                return;
            }
            H5Activity.startH5Activity(this, "用户协议", userAgreement);
        });
        binding.leftMenu.privacyLayout.setOnClickListener(view -> {
            if (!NetWorkUtil.currentNetConn(MainActivity.this)) {
                ToastUtils.show("请确认网络连接");
                return;
            }
            H5Activity.startH5Activity(this, "隐私协议", privacyPolicy);
        });
        binding.leftMenu.customerLayout.setOnClickListener(view -> {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
            // getCustomer and getUserInfo both set this text as "QQ:" plus the contact, so
            // substring(3) drops the three-character prefix; "QQ:12345" copies "12345".
            String customerTxt = binding.leftMenu.customerTv.getText().toString();
            if (!TextUtils.isEmpty(customerTxt)) {
                AppUtil.copyTxt(this, customerTxt.substring(3, customerTxt.length()));
                Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
            }
        });
        // onResume and loginOut make this row clickable only when logged out, so the handler opens
        // the login dialog only then.
        binding.leftMenu.loginLayout.setOnClickListener(view -> login());

        binding.leftMenu.loginOutLayout.setOnClickListener(view -> showLoginOutDialog());

        binding.leftMenu.vipLayout.setOnClickListener(view -> {
            if (!SPUtils.isLogin(this)) {
                login();
                return;
            }
            startActivity(new Intent(this, VipCenterActivity.class));
        });

        // Logged-in users go to the VIP center; everyone else gets the login dialog first.
        binding.leftMenu.vipRemoveAd.setOnClickListener(view -> {
            if (SPUtils.isLogin(this)) {
                startActivity(new Intent(this, VipCenterActivity.class));
            } else {
                login();
            }
        });

        binding.leftMenu.imgSlide.setOnClickListener(view -> {
            if (!SPUtils.isLogin(this)) {
                login();
                return;
            }

            // Only VIP users can flip the ad switch; others are sent to the VIP center. Each tap
            // inverts adIsShow, swaps the image, and persists the new value so checkShow restores
            // it on the next onResume.
            if (SPUtils.isVip(this)) {
                if (adIsShow) {
                    binding.leftMenu.imgSlide.setImageResource(R.mipmap.slide_open);
                    adIsShow = false;
                } else {
                    binding.leftMenu.imgSlide.setImageResource(R.mipmap.slide_close);
                    adIsShow = true;
                }
                SPUtils.setAdShow(this, adIsShow);
            } else {
                startActivity(new Intent(this, VipCenterActivity.class));
            }

        });

        // Account deletion goes through a confirm dialog and a server call before any local state
        // changes.
        binding.leftMenu.loginCancelLayout.setOnClickListener(view -> {
            showReleaseDialog();
        });


    }

    private void showLoginOutDialog() {
        CustomerDialog customerDialog = new CustomerDialog();
        customerDialog.setContent("确认退出登陆?");
        customerDialog.setCancelName("取消");
        customerDialog.setSureName("确认");
        customerDialog.setDialogClickListener(new CustomerDialog.DialogClickListener() {
            @Override
            public void cancelClick() {
                // Both buttons dismiss with state loss allowed, so a tap after the activity has
                // saved its state does not throw.
                customerDialog.dismissAllowingStateLoss();
            }

            @Override
            public void sureClick() {
                customerDialog.dismissAllowingStateLoss();
                // Dismisses first, then clears the stored user and resets the drawer.
                loginOut();
            }
        });
        customerDialog.show(getSupportFragmentManager(), "loginOut");
    }

    private void showReleaseDialog() {
        CustomerDialog customerDialog = new CustomerDialog();
        customerDialog.setContent("确认注销账号?");
        customerDialog.setCancelName("取消");
        customerDialog.setSureName("确认");
        customerDialog.setDialogClickListener(new CustomerDialog.DialogClickListener() {
            @Override
            public void cancelClick() {
                customerDialog.dismissAllowingStateLoss();
            }

            @Override
            public void sureClick() {
                customerDialog.dismissAllowingStateLoss();
                // The server deletes the account first; only then the same local logout as the
                // logout dialog runs and the toast reports success.
                HttpEngine.cancelAccount(new BaseObserver<Object>() {
                    @Override
                    public void onFail(String msg) {
                        // On failure the server message is shown and the local login stays as it
                        // is.
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        loginOut();
                        ToastUtils.show("注销成功");
                    }
                });
            }
        });
        customerDialog.show(getSupportFragmentManager(), "loginOut");
    }

    private void showNoVipDialog() {
        NoVipTipsDialog vipTipsDialog = new NoVipTipsDialog();
        vipTipsDialog.setTipsContent("开通会员才可以学习哦！！！");
        vipTipsDialog.setCancelText("取消");
        vipTipsDialog.setSureText("开通会员");
        vipTipsDialog.setDialogClickInterface(new NoVipTipsDialog.DialogClickInterface() {
            @Override
            public void cancelIsClick() {
                vipTipsDialog.dismissAllowingStateLoss();
            }

            @Override
            public void sureIsClick() {
                startActivity(new Intent(MainActivity.this, VipCenterActivity.class));

            }
        });
        // Added through a transaction committed with state loss allowed, so it can be shown even
        // after onSaveInstanceState.
        getSupportFragmentManager().beginTransaction().add(vipTipsDialog, "dialog").commitAllowingStateLoss();
    }

    private void initView() {
        mainAdapter = new MainAdapter();
        // Three columns; the header banner, the 29 category items and the translate footer all go
        // through this one adapter.
        binding.mainLayout.recycleView.setLayoutManager(new GridLayoutManager(this, 3));
        binding.mainLayout.recycleView.setAdapter(mainAdapter);
        // Header and footer are added before setList fills the category data.
        mainAdapter.addHeaderView(getBannerView());
        mainAdapter.addFooterView(getBottomView());
        mainAdapter.setList(getMainList());
    }


    private View getBannerView() {
        // Inflated with the RecyclerView as parent for layout params but not attached (false),
        // because the adapter adds it as a header.
        return LayoutInflater.from(this).inflate(R.layout.main_banner, binding.mainLayout.recycleView, false);
    }

    private List<MainBean> getMainList() {
        // Each entry pairs a title, a grid icon and a string-array resource; the click handler
        // passes getAudioRes and getTitle of the tapped entry to SessionDetailActivity.
        List<MainBean> mainBeanList = new ArrayList<>();
        mainBeanList.add(new MainBean("紧急", R.mipmap.jinji, R.array.emergency));
        mainBeanList.add(new MainBean("问候", R.mipmap.wenhou, R.array.greetings));
        mainBeanList.add(new MainBean("表达", R.mipmap.biaoda, R.array.expressions));
        mainBeanList.add(new MainBean("旅行", R.mipmap.lvxing, R.array.travel));
        mainBeanList.add(new MainBean("日历", R.mipmap.rili, R.array.calendar));
        mainBeanList.add(new MainBean("数字", R.mipmap.shuzi, R.array.numbers));
        mainBeanList.add(new MainBean("购物", R.mipmap.gouwu, R.array.shopping));
        mainBeanList.add(new MainBean("工作/办公室", R.mipmap.bangongshi, R.array.work));
        mainBeanList.add(new MainBean("食物", R.mipmap.shiwu, R.array.food));
        mainBeanList.add(new MainBean("厨房", R.mipmap.chufang, R.array.kitchen));
        mainBeanList.add(new MainBean("水果", R.mipmap.shuiguo, R.array.fruits));
        mainBeanList.add(new MainBean("蔬菜", R.mipmap.shucai, R.array.vegetables));
        mainBeanList.add(new MainBean("香料", R.mipmap.xiangliao, R.array.spices));
        mainBeanList.add(new MainBean("浪漫", R.mipmap.langman, R.array.romance));
        mainBeanList.add(new MainBean("身体", R.mipmap.shenti, R.array.body));
        mainBeanList.add(new MainBean("时间", R.mipmap.shijian, R.array.time));
        mainBeanList.add(new MainBean("健康", R.mipmap.jiankang, R.array.health));
        mainBeanList.add(new MainBean("感觉", R.mipmap.ganjue, R.array.feelings));
        mainBeanList.add(new MainBean("友谊", R.mipmap.youyi, R.array.friendship));
        mainBeanList.add(new MainBean("普遍的", R.mipmap.pubiande, R.array.general));
        mainBeanList.add(new MainBean("对话", R.mipmap.duihua, R.array.conversation));
        mainBeanList.add(new MainBean("关系", R.mipmap.guanxi, R.array.relations));
        mainBeanList.add(new MainBean("方向", R.mipmap.fangxiang, R.array.directions));
        mainBeanList.add(new MainBean("驾驶", R.mipmap.jiashi, R.array.driving));
        mainBeanList.add(new MainBean("天气", R.mipmap.tianqi, R.array.weather));
        mainBeanList.add(new MainBean("住所", R.mipmap.zhusuo, R.array.accommodation));
        mainBeanList.add(new MainBean("动物", R.mipmap.dongwu, R.array.animals));
        mainBeanList.add(new MainBean("运动", R.mipmap.yundong, R.array.sports));
        mainBeanList.add(new MainBean("学习", R.mipmap.xuexi, R.array.study));
        return mainBeanList;
    }

    private void getCustomer() {
        HttpEngine.getCustomerService(new BaseObserver<CustomerServiceResponse>() {
            @Override
            public void onFail(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(CustomerServiceResponse customerServiceResponse) {
                // An empty contact from the server leaves the current text as is; otherwise the
                // "QQ:" prefix is added, which the copy handler later removes.
                if (!TextUtils.isEmpty(customerServiceResponse.getInfo())) {
                    binding.leftMenu.customerTv.setText("QQ:" + customerServiceResponse.getInfo());
                }

            }
        });
    }

    private void showDialog() {
        // Builds the first-launch notice; the two agreement names are made tappable and coloured
        // with spans over their exact character ranges.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("\u3000本产品尊重并保护所有使用本产品的用户的个人信息及个人隐私。\n");

        builder.append("\u3000我们承诺：");
        builder.append("我们回严格按照《网络安全法》，《信息网络传播保护条例》等保护您的个人信息。在未征得您事先许可的情况下，本产品不会将这些信息对外透漏或向第三方提供。\n");
        builder.append("为保障我们的APP正常功能使用，我们将会申请：存储权限，摄像头权限，相册权限。\n");
        builder.append("\u3000在使用本产品之前，请您阅读本产品的");
        // start and end bracket the six characters of 《用户协议》: if the builder held 100 characters,
        // the spans cover 100 to 106.
        int start = builder.length();
        builder.append("《用户协议》");
        int end = builder.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when "和" and later text are
        // appended right after it.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (!NetWorkUtil.currentNetConn(MainActivity.this)) {
                    ToastUtils.show("请确认网络连接");
                    return;
                }
                H5Activity.startH5Activity(MainActivity.this, "用户协议", userAgreement);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的前景色
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append("和");
        // Same pattern for 《隐私协议》, measured after "和" has been appended so the range skips it.
        int start1 = builder.length();
        builder.append("《隐私协议》");
        int end1 = builder.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (!NetWorkUtil.currentNetConn(MainActivity.this)) {
                    ToastUtils.show("请确认网络连接");
                    return;
                }
                H5Activity.startH5Activity(MainActivity.this, "隐私协议", privacyPolicy);
            }
        }, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的前景色
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("，点击“同意”表示您已同意我们按照本协议来收集，存储，使用，共享和保护您的个人信息。");

        agreementDialog = new UserAgreementDialog(builder, new UserAgreementDialog.OnClickListener() {
            @Override
            public void cancelClick() {
                // Declining closes the home screen; the first-open flag stays set, so the notice
                // appears again on the next launch.
                MainActivity.this.finish();
            }

            @Override
            public void sureClick() {
                // Accepting clears the first-open flag, which initData checks before calling
                // showDialog.
                SPUtils.setIsFirstOpen(MainActivity.this, false);
            }
        });
        // Committed with state loss allowed, so the notice can be added even if state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().add(agreementDialog, "dialog").commitAllowingStateLoss();
    }

    private void getAgreementInfo() {
        HttpEngine.getAgreementInfo(new BaseObserver<AgreeMentResponse>() {
            @Override
            public void onFail(String msg) {
                // On failure both fields keep their previous values and only a toast is shown.
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(AgreeMentResponse agreeMentResponse) {
                // Stored for later use: the drawer links and the notice spans read these fields at
                // tap time.
                privacyPolicy = agreeMentResponse.getPrivacy_policy();
                userAgreement = agreeMentResponse.getUser_agreement();
            }
        });
    }

    private View getBottomView() {
        // Footer row of the grid; tapping anywhere on it opens TranslateActivity.
        View mainBottom = LayoutInflater.from(this).inflate(R.layout.home_translate_view, binding.mainLayout.recycleView, false);
        //添加点击跳转翻译界面
        mainBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, TranslateActivity.class));
            }
        });

        return mainBottom;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to QqUtils as well, so the QQ login started from the login dialog
        // gets its callback.
        QqUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void loadAd() {
        // The window's decor view is passed as the container for the dialog ad.
        AdView.loadDialogAd(this, (ViewGroup) getWindow().getDecorView());
    }

    @Override
    public void onBackPressed() {
        // Back closes the open drawer first; only with the drawer closed does the exit check run.
        if (binding.getRoot().isDrawerOpen(Gravity.START)) {
            binding.getRoot().closeDrawer(Gravity.START);
        } else {
            long secondTime = System.currentTimeMillis();
            // Exit needs two presses within 2000 ms: a press at 10000 after firstTime 0 shows the
            // hint and stores 10000; a press at 11500 (1500 later) finishes.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, getString(R.string.exit_hint), Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
            } else {
                finish();
            }

        }
    }

    /**
     * 注册到微信
     */
    public void regToWx() {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // The receiver listens for the WeChat refresh broadcast and registers the app with api
        // again each time one arrives.
        registerReceiver(wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // 将该app注册到微信
                api.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }

    private void login() {
        // Bottom dialog with three login buttons; the ids listed after the listener are the views
        // that get click handling.
        dialog = LDialog.newInstance(this, R.layout.login_dialog)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new LDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(View v, LDialog dialog) {
                        int id = v.getId();
                        if (id == R.id.wxLogin) {
                            wxLogin();
                            // Uses the field rather than the lambda's dialog parameter; both refer
                            // to the dialog built here.
                            MainActivity.this.dialog.dismiss();
                        } else if (id == R.id.phoneLogin) {
                            // Phone login opens LoginActivity; its result reaches this screen
                            // through onResume or a LoginResponse event.
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            MainActivity.this.dialog.dismiss();
                        } else if (id == R.id.qqLogin) {
                            QqUtils.getInstance().login(MainActivity.this);
                            MainActivity.this.dialog.dismiss();
                        }
                    }
                }, R.id.wxLogin, R.id.phoneLogin, R.id.qqLogin);
        dialog.show();
    }

    public void wxLogin() {
        // Without the WeChat app installed only a toast is shown and no auth request is sent.
        if (!api.isWXAppInstalled()) {
            // 提醒用户没有按照微信
            Toast.makeText(this, "您还未安装微信客户端！", Toast.LENGTH_LONG).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks WeChat for user-info authorization; state is sent along with the request and comes
        // back with the auth result.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     * 登录成功后接收信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginInfo(LoginResponse loginResponse) {
        // Runs on the main thread because of ThreadMode.MAIN, so the views can be changed
        // directly.
        ToastUtils.show("登陆成功");
        binding.leftMenu.loginLayout.setClickable(false);
        binding.leftMenu.loginOutLayout.setVisibility(View.VISIBLE);

        // The user name, avatar, VIP flag and expiry come from getUserInfo rather than from the
        // event.
        getUserInfo();
    }

    private void getUserInfo() {
        HttpEngine.getUserInfo(new BaseObserver<UserInfoResponse>() {
            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onSuccess(UserInfoResponse userInfoResponse) {
                binding.leftMenu.tvUserName.setText(userInfoResponse.getUsername());

                // Persists the VIP flag that the grid click handler and the ad switch read through
                // SPUtils.isVip.
                SPUtils.setVip(MainActivity.this, userInfoResponse.getIs_vip());
                // Non-VIP hides the expiry line; for VIP it shows only when the text field is
                // non-empty, with the formatted due time plus "到期".
                if (userInfoResponse.getIs_vip() == 0) {
                    binding.leftMenu.tvExpiredTime.setVisibility(View.INVISIBLE);
                } else {
                    if (userInfoResponse.getVip_due_time_text() != null && !TextUtils.isEmpty(userInfoResponse.getVip_due_time_text())) {
                        binding.leftMenu.tvExpiredTime.setVisibility(View.VISIBLE);
                        binding.leftMenu.tvExpiredTime.setText(AppUtil.formatTime(userInfoResponse.getVip_due_time()) + "到期");
                    }
                }
                // Overwrites the contact set by getCustomer with the one from the user info, with
                // the same "QQ:" prefix that the copy handler strips.
                binding.leftMenu.customerTv.setText("QQ:" + userInfoResponse.getCustomer_service());
                Glide.with(MainActivity.this).load(userInfoResponse.getAvatar()).into(binding.leftMenu.userIcon);
            }
        });
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // Clears stored user data first, then resets the drawer to the same logged-out look
        // onResume uses, also hiding the VIP expiry.
        SPUtils.clearUser(this);
        binding.leftMenu.tvUserName.setText("未登录");
        binding.leftMenu.loginLayout.setClickable(true);
        binding.leftMenu.loginOutLayout.setVisibility(View.INVISIBLE);
        binding.leftMenu.tvExpiredTime.setVisibility(View.INVISIBLE);
        Glide.with(this).load(R.mipmap.ic_launcher).into(binding.leftMenu.userIcon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try
        {
            // Any exception from the synthesizer release is swallowed so the unregister and
            // release calls below still run.
            if (null != ChinePlayUtil.synthesizer)
            {
                ChinePlayUtil.synthesizer.release();
            }
        }
        catch (Exception e)
        {
        }

        EventBus.getDefault().unregister(this);
        // Balances the registerReceiver call in regToWx.
        unregisterReceiver(wxReceiver);
        AudioPlayer.getPlayer().release();
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
     * always shows the hint.
     */
    private long firstTime = 0;
}
