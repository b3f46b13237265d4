/*
 * Runs the membership purchase screen on top of Huawei ID sign-in and in-app purchases. onCreate
 * sets the orientation from hs, registers the sign-in result launcher, hides every state-dependent
 * view, and then lets seeState show either the login button or the buy panel for the stored user
 * name. Sign-in tries silentSignIn first and falls back to the full-screen flow through mARL; both
 * paths end in dealWithResultOfSignIn. Each onResume queries the price of THE.BUY_ID, and a
 * successful query enables the buy tap. buy launches the checkout with request code 55, and
 * onActivityResult handles the outcome. A successful purchase, a tap on the restore link, and
 * every logged-in seeState call all go through seeVip, which refreshes membership in mXmlData and
 * updates the header.
 */
package com.zaldanor.riset.HUAWEI.MainPages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.riset.HUAWEI.MyTool;
import com.zaldanor.riset.HUAWEI.R;
import com.zaldanor.riset.HUAWEI.THE;
import com.zaldanor.riset.HUAWEI.TheVip;
import com.zaldanor.riset.HUAWEI.XmlData;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.ui.HuaweiIdAuthButton;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends AppCompatActivity {
    private Context mContext;
    private XmlData mXmlData;
    private TextView mTvHeadText, nowBodyYuan, vipHelp, vipRe;
    private TextView buyBodyPrice;
    private FrameLayout buyBodyPan;

    private TextView mTvUser, mTvZhuxiao;
    private HuaweiIdAuthButton mButLogin;
    private LinearLayout mPanBuy;
    private ProgressBar vipPB;

    /**
     * Seeded from the intent extras in onCreate, then overwritten each time the seeVip callback
     * runs.
     */
    private boolean isVip;
    private String vipDate;
    /**
     * Price of THE.BUY_ID in whole currency units from the latest query; 0 means no price is
     * known, and then the buy panel gets no click listener.
     */
    private float nowBody = 0;
    /**
     * True only while seeState is showing a non-empty user name; the sign-out tap does nothing
     * while it is false.
     */
    private boolean isUserOk = false;

    /**
     * Created lazily with the default auth params on the first login or sign-out tap, then reused.
     */
    private AccountAuthService mAuthService;
    private ActivityResultLauncher mARL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = VipActivity.this;
        mXmlData = new XmlData(mContext);
        // Same hs-to-orientation mapping as the about screen, but this screen always uses a single
        // layout.
        int hs = mXmlData.getHS();
        if (hs == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//随重力变化
        } else {
            if (hs == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            }
        }

        setContentView(R.layout.activity_vip);
        // registerForActivityResult has to be called before the activity reaches STARTED, so this
        // registration must stay in onCreate.
        initARL();
        bindView();
        bindButton();

        // On the UI thread, runOnUiThread runs its block at once, so a stored user already
        // triggers seeVip here. The header set below from the extras can later be replaced when
        // that refresh's callback runs.
        seeState();

        isVip = getIntent().getExtras().getBoolean("isVip");
        vipDate = getIntent().getExtras().getString("vipDate");
        if (isVip) {
            mTvHeadText.setVisibility(View.VISIBLE);
            mTvHeadText.setText("您已经是会员  截止时间：" + vipDate);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The price is re-queried on every resume, including the return from the checkout screen.
        showNowPrice();
    }

    private void seeState() {
        seeState("");
    }

    /**
     * An empty argument falls back to the stored user; if that is empty as well, the login state
     * is shown. For example, seeState("") with no stored user shows the login button and hides the
     * buy panel.
     */
    private void seeState(String userName) {
        if (userName.equals("")) {
            userName = mXmlData.getUser();
        }
        if (userName.equals("")) {
            // UI changes are posted with runOnUiThread because seeState is also reached from
            // sign-in task callbacks.
            runOnUiThread(() -> {
                mButLogin.setVisibility(View.VISIBLE);
                mTvUser.setText("请先登录华为账号");
                mPanBuy.setVisibility(View.GONE);
                mTvZhuxiao.setVisibility(View.GONE);
                isUserOk = false;
            });
        } else {
            String finalUserName = userName;
            runOnUiThread(() -> {
                mButLogin.setVisibility(View.GONE);
                mTvUser.setText("当前账号:" + finalUserName);
                mPanBuy.setVisibility(View.VISIBLE);
                mTvZhuxiao.setVisibility(View.VISIBLE);
                isUserOk = true;
                //刷新会员信息
                seeVip();
            });
        }
    }

    private void initARL() {
        mARL = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The launcher result intent is parsed back into an AuthAccount task; success means
            // the user finished the full-screen authorization.
            Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(result.getData());
            if (task.isSuccessful()) {
                // The sign-in is successful, and the user's account information is obtained.
                dealWithResultOfSignIn(task.getResult());
            } else {
                // The sign-in failed.
                int statusCode = ((ApiException) task.getException()).getStatusCode();
                // Known status codes are replaced by readable messages; any other code keeps the
                // generic text, so code 2099 would show as 错误2099.
                String te = "错误" + statusCode;
                switch (statusCode) {
                    case 2012:
                        te = "用户已取消登录";
                        break;
                    case 2005:
                        te = "网络异常";
                        break;
                    case 2009:
                        te = "请求华为帐号服务器失败";
                        break;
                    case 2026:
                        te = "儿童帐号不支持独立授权";
                        break;
                    case 2013:
                        te = "正在登录中，请不要重复登录";
                        break;
                    case 2002:
                        te = "应用尚未授权";
                        break;
                    default:
                        break;
                }
                // te is reassigned in the switch, so it is copied into a final variable for the
                // lambda.
                String finalTe = te;
                runOnUiThread(() -> MyTool.putToastOf5("登录失败 - " + finalTe, mContext));
            }
        });
    }

    /**
     * 处理登录成功后的账号信息
     *
     * @param authAccount
     */
    private void dealWithResultOfSignIn(AuthAccount authAccount) {
        // The display name is stored before seeState reads it. Any exception is caught and
        // ignored, which leaves the screen in its previous state.
        try {
            String displayName = authAccount.getDisplayName();
            mXmlData.setUser(displayName);
            seeState(displayName);
        } catch (Exception e) {
        }
    }

    private void bindView() {
        mTvHeadText = findViewById(R.id.vip_head_text);
        buyBodyPan = findViewById(R.id.buy_body_pan);
        buyBodyPrice = findViewById(R.id.buy_body_price);
        vipPB = findViewById(R.id.vip_pb);
        vipRe = findViewById(R.id.vip_re);
        vipHelp = findViewById(R.id.vip_help);
        nowBodyYuan = findViewById(R.id.buy_body_yuan);
        mButLogin = findViewById(R.id.vip_login);
        mPanBuy = findViewById(R.id.vip_pan_buy);
        mTvUser = findViewById(R.id.vip_user);
        mTvZhuxiao = findViewById(R.id.vip_zhuxiao);

        // All state-dependent views start hidden; seeState and the price query reveal the ones
        // that apply.
        mTvHeadText.setVisibility(View.GONE);
        vipRe.setVisibility(View.GONE);
        mButLogin.setVisibility(View.GONE);
        mPanBuy.setVisibility(View.GONE);
        mTvZhuxiao.setVisibility(View.GONE);
    }

    private void bindButton() {
        vipHelp.setOnClickListener(v -> {
            MyTool.showHelp((Activity) mContext, "关于购买", "" +
                    "1. 拥有会员身份时可享受日升月落APP所提供的全部功能。\n\n" +
                    "2. 如果已经购买过会员，但软件没有正确调整为会员状态的，请点击会员购买页面的 “检查并恢复购买记录” 。\n\n" +
                    "3. 若需激活华为运动手表，但手机设备不是华为手机，请先确保手机中安装了最新版本的 华为运动健康 和 HMS Core。", false);
        });

        //登录
        mButLogin.setOnClickListener(v -> {
            if (mAuthService == null) {
                // Created with default auth params on first use only; later taps reuse
                // mAuthService.
                AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
                mAuthService = AccountAuthManager.getService(mContext, authParams);
            }
            // Silent sign-in.
            Task<AuthAccount> task = mAuthService.silentSignIn();
            // Add the callback for the call result.
            task
                    .addOnSuccessListener(this::dealWithResultOfSignIn)
                    // Silent sign-in failed: start the authorization screen.
                    .addOnFailureListener(e -> {
                        try {
                            // Only an ApiException failure opens the full-screen sign-in; its
                            // result arrives in the callback registered in initARL.
                            if (e instanceof ApiException) {
                                Intent signInIntent = mAuthService.getSignInIntent();
                                signInIntent.putExtra("intent.extra.isfullscreen", true);
                                mARL.launch(signInIntent);
                            }
                        } catch (Exception e1) {
                        }
                    });
        });
        //注销
        mTvZhuxiao.setOnClickListener(view -> {
            // The sign-out tap only acts while a user is shown.
            if (isUserOk) {
                if (mAuthService == null) {
                    AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
                    mAuthService = AccountAuthManager.getService(mContext, authParams);
                }
                // The signOut task is not awaited; local state is cleared straight away whether or
                // not it succeeds.
                mAuthService.signOut();

                mXmlData.setUser("");
                // The stored membership is zeroed together with the user, so the next account
                // starts as a non-member until seeVip refreshes it.
                mXmlData.setVip(0);
                mButLogin.setVisibility(View.VISIBLE);
                mTvUser.setText("请先登录华为账号");
                mPanBuy.setVisibility(View.GONE);
                mTvZhuxiao.setVisibility(View.GONE);
                mTvHeadText.setVisibility(View.GONE);
                isUserOk = false;

                MyTool.putToastOf5("注销成功", mContext);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 55 is the request code that buy passes to startResolutionForResult; other results only
        // reach super.
        if (requestCode == 55) {
            vipPB.setVisibility(View.GONE);
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(VipActivity.this).parsePurchaseResultInfoFromIntent(data);
            // 60000 shows a cancelled toast, 60051 shows an already-purchased toast, and 0 shows a
            // success toast and then refreshes via seeVip; any other code only hides the progress
            // bar.
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    MyTool.putToastOf5("购买已取消", mContext);
                    break;
                case 60051:
                    MyTool.putToastOf5("已经购买了", mContext);
                    break;
                case 0:
                    MyTool.putToastOf5("购买成功", mContext);
                    seeVip();
                    break;
                default:
                    break;
            }
        }
    }

    private void seeVip() {
        // The progress bar stays visible until the vipF5 callback hides it.
        vipPB.setVisibility(View.VISIBLE);
        TheVip.vipF5(mXmlData, (Activity) mContext, () -> {
            int vip = mXmlData.getVip();
            // A stored vip greater than 0 means member; 0 hides the header.
            isVip = vip > 0;
            vipDate = TheVip.getVipDate(vip, mXmlData.getVipDate(), true);
            vipPB.setVisibility(View.GONE);
            if (isVip) {
                mTvHeadText.setVisibility(View.VISIBLE);
                mTvHeadText.setText("您已经是会员  截止时间：" + vipDate);
            } else {
                mTvHeadText.setVisibility(View.GONE);
            }
        });
    }

    private void showNowPrice() {
        Activity activity = (Activity) mContext;
        // Reset so that, if no product matches, the 0 leaves the buy panel without a click
        // listener.
        nowBody = 0;
        List<String> proList = new ArrayList<>();
        proList.add(THE.BUY_ID);

        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(1);//非消耗商品
        req.setProductIds(proList);

        // 调用obtainProductInfo接口获取商品信息
        Task<ProductInfoResult> task;
        task = Iap.getIapClient(activity).obtainProductInfo(req);
        task.addOnSuccessListener(result -> {
            // 获取商品信息
            List<ProductInfo> list = result.getProductInfoList();
            for (ProductInfo productInfo : list) {
                if (productInfo.getProductId().equals(THE.BUY_ID)) {
                    // Micros are millionths of a unit: 12000000 becomes 12.0, and 6500000 becomes
                    // 6.5.
                    nowBody = (float) (productInfo.getMicrosPrice() / 1000000.00);
                    String currency = productInfo.getCurrency();
                    // CNY is shown as 元; any other currency code is shown unchanged.
                    if (currency.equals("CNY")) currency = "元";
                    nowBodyYuan.setText(currency);
                }
            }
            // Called even when no product matched, so the restore link still appears while buying
            // stays disabled.
            bindBuyBodyButton();
        }).addOnFailureListener(e -> {
            // On failure bindBuyBodyButton is not called, so the restore link stays hidden.
            if (e instanceof IapApiException) {
                int statusCode = ((IapApiException) e).getStatusCode();
                // 60050: 未登录华为账号
                if (statusCode == 60050) {
                    MyTool.putToastOf5("请先登录华为账号", mContext);
                } else {
                    MyTool.putToastOf5("获取商品价格失败 " + statusCode, mContext);
                }
            } else {
                MyTool.putToastOf5("获取商品价格失败", mContext);
            }
        });
    }

    private String getFormatPrice(float price) {
        // Two decimals are kept, and a trailing ".00" is dropped: 12.0 gives "12.00", which
        // becomes "12", while 12.5 stays "12.50".
        String sa = String.format("%.2f", price);
        if (sa.contains(".00")) {
            sa = sa.replaceAll("\\.00", "");
        }
        return sa;
    }

    private void bindBuyBodyButton() {
        vipPB.setVisibility(View.GONE);
        // Buying is enabled only when the price is positive.
        if (nowBody > 0) {
            buyBodyPrice.setText(getFormatPrice(nowBody));
            buyBodyPan.setOnClickListener(v -> buy());
        }
        vipRe.setVisibility(View.VISIBLE);
        // The restore link re-runs seeVip to re-check membership.
        vipRe.setOnClickListener(v -> seeVip());
    }

    private void buy() {
        // The progress bar is hidden again in onActivityResult once the checkout returns with
        // request code 55.
        vipPB.setVisibility(View.VISIBLE);
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(THE.BUY_ID);
        req.setPriceType(1);//非消耗商品
        Activity context = (Activity) mContext;
        Task<PurchaseIntentResult> task = Iap.getIapClient(context).createPurchaseIntent(req);
        task.addOnSuccessListener(result -> {
            Status status = result.getStatus();
            // 拉起收银台
            if (status.hasResolution()) {
                try {
                    // 55 为自定义请求码，结果在 onActivityResult 中处理
                    status.startResolutionForResult(context, 55);
                } catch (IntentSender.SendIntentException exp) {
                }
            }
        }).addOnFailureListener(e -> {
            // 处理error
            if (e instanceof IapApiException) {
                // IAP failures show their status code in the toast; any other exception shows the
                // plain message.
                int returnCode = ((IapApiException) e).getStatusCode();
                MyTool.putToastOf5("购买失败 " + returnCode, mContext);
            } else {
                MyTool.putToastOf5("购买失败", mContext);
            }
        });
    }
}
