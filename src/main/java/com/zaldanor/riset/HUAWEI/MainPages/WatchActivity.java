/*
 * Runs an activation handshake with a companion app on a paired watch. Each tap starts a run
 * stamped with the current time in THE.WATCH_TIME. The run checks the device-manager permission,
 * lists bonded connected devices and pings the peer app on each. It then opens a channel to the
 * first device that answers 202, sends two "-" messages and one "@", and closes the activity when
 * the watch replies "@". Every delayed task, handler and receiver keeps that stamp and does
 * nothing once it differs, so a new run or onStop cancels older work; failures end in over(),
 * which re-enables the button.
 */
package com.zaldanor.riset.HUAWEI.MainPages;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.riset.HUAWEI.MyTool;
import com.zaldanor.riset.HUAWEI.R;
import com.zaldanor.riset.HUAWEI.THE;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.auth.AuthCallback;
import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.auth.Permission;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;
import com.huawei.wearengine.p2p.SendCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WatchActivity extends AppCompatActivity {

    //组件
    private FrameLayout         mPanJH;                 //激活按钮
    private TextView            mTvBut;                 //激活按钮文字
    private LinearLayout        mPanIng;                //激活中
    private TextView            mTVText;                //进行中文本

    //变量
    private Context             mContext;               //上下文
    private P2pClient           mP2pClient;             //P2P客户端
    private List<Device>        mFindDevices;           //设备列表
    /**
     * Ping replies still outstanding; HandlerGo decrements it per reply and ends the run when it
     * reaches zero without a match.
     */
    private int                 mFindNum    = 0;        //待发现的手表数量
    /**
     * Set by the first successful ping reply, after which later replies and the 10-second timeout
     * do nothing.
     */
    private boolean             mFindOk     = false;    //是否已找到手表
    private WatchEcho           mEcho;                  //消息接收器
    /**
     * Shared by all sends; results and progress are ignored, so only the watch's "@" reply or the
     * 4-second timeout decides the outcome.
     */
    private final SendCallback  mSC         = new SendCallback() {
        @Override
        public void onSendResult(int i) { }
        @Override
        public void onSendProgress(long l) { }
    };
    /**
     * Makes taps during a run do nothing; only over() clears it.
     */
    private boolean             mIsIng      = false;    //是否处于激活进行中


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        mContext = this;
        bindView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //检查必要组件
        if (!MyTool.checkApplication(mContext, "com.huawei.hwid")) {
            if (!MyTool.checkApplication(mContext, "com.huawei.health")) {
                MyTool.putLongToastOf5("必要组件缺失，请安装HMS Core与华为运动健康。", mContext);
            } else {
                MyTool.putLongToastOf5("必要组件缺失，请安装HMS Core。", mContext);
            }
        }
    }

    @Override
    protected void onStop() {
        // Setting the token to 0 makes every pending timeout, ping reply and receiver from the
        // current run discard itself, so the run is ended here and the button can start another.
        THE.WATCH_TIME = 0;
        if (mIsIng) over("激活已中断，请重试");
        try {
            // Before the first ping mP2pClient is null, so this call throws and the exception is
            // swallowed.
            mP2pClient.unregisterReceiver(mEcho);
        } catch (Exception e) { }
        super.onStop();
    }

    //绑定组件
    private void bindView() {
        mPanJH          = findViewById(R.id.watch_js_pan);
        mTvBut          = findViewById(R.id.watch_but_text);
        mPanIng         = findViewById(R.id.watch_ing_pan);
        mTVText         = findViewById(R.id.watch_text);

        //初始化
        mPanIng.setVisibility(View.INVISIBLE);

        //检查授权激活
        mPanJH.setOnClickListener(view -> {
            if (!mIsIng) startJS();
        });
    }


    /***************************************************
     * 【激活】相关
     *************************************************/

    //开始激活
    private void startJS() {
        mIsIng = true;
        mTvBut.setVisibility(View.INVISIBLE);
        mPanIng.setVisibility(View.VISIBLE);
        mTVText.setText("正在查找手表...");
        // Discovery state is reset so each run starts fresh; leftovers from an earlier run are
        // filtered by the new stamp set below.
        mP2pClient = null;
        mFindDevices = new ArrayList<>();
        mFindNum    = 0;
        mFindOk     = false;

        // Passed down as now and compared by every asynchronous step to tell whether it still
        // belongs to the current run.
        THE.WATCH_TIME = System.currentTimeMillis();
        long now = THE.WATCH_TIME;

        //验证是否权限
        checkAuthorization(now);
    }

    private void checkAuthorization(long now) {
        AuthClient authClient = HiWear.getAuthClient(mContext);
        // Only used when the permission has to be requested; the grant counts only if the returned
        // list holds DEVICE_MANAGER by name.
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public void onOk(Permission[] permissions) {
                boolean hasPermission = false;
                for (Permission permission : permissions) {
                    if (permission.getName().equals(Permission.DEVICE_MANAGER.getName())) {
                        hasPermission = true;
                        break;
                    }
                }
                if (hasPermission) {
                    findBondedDevices(now);
                } else {
                    over("未授权");
                }
            }

            @Override
            public void onCancel() {
                over("未授权");
            }

        };
        authClient.checkPermission(Permission.DEVICE_MANAGER).addOnSuccessListener(ok -> {
            if (ok) {
                //已授权
                findBondedDevices(now);
            } else {
                //未授权，必须显式调用requestPermission接口授权
                MyTool.putToastOf5("需要授权", mContext);
                authClient.requestPermission(authCallback, Permission.DEVICE_MANAGER).addOnFailureListener(e -> over("请求授权失败"));
            }
        }).addOnFailureListener(e -> {
            e.printStackTrace();
            over("鸿蒙智能穿戴设备权限查询失败。\n\n1：请确保安装了最新版本的华为运动健康，华为运动健康中显示手表已连接。\n\n2：请检查华为运动健康 -> 我的 -> 设置 -> 设备能力开放 -> 快扫二维码 中是否开启了“设备基础信息”。如果没有此项，请卸载并重新安装此软件。");
        });
    }

    //扫描配对设备的信息
    private void findBondedDevices(long now) {
        HiWear.getDeviceClient(mContext).getBondedDevices().addOnSuccessListener(devices -> {
            //判断是否有绑定手表设备
            boolean haveWear = false;
            if (null != devices && !devices.isEmpty()) {
                for (Device device : devices) {
                    // Keeps connected devices whose P2P capability is not 1; a device's index in
                    // this list later identifies it in the ping reply.
                    if (device.isConnected() && device.getP2pCapability() != 1) {
                        //不区分是【心率手环】还是【华为手机】，连接的就添加自验证
                        mFindDevices.add(device);
                        haveWear = true;
                    }
                }
            }
            if (haveWear) {
                //通过ping验证是否已安装手表客户端
                mFindNum = mFindDevices.size();
                //10秒超时
                new Handler().postDelayed(() -> {
                    if (now != THE.WATCH_TIME) return;
                    if (!mFindOk) over("通信超时，请先连接到手表设备");
                }, 10000);
                // One handler per run collects all ping replies and carries now so replies
                // reaching an older run's handler are dropped.
                Handler handlerGo = new HandlerGo(now);
                int i = 0;
                for (Device device : mFindDevices) {
                    String name = device.getName();
                    // Devices whose name contains one of these model strings are not pinged, yet
                    // they stay in mFindNum and still advance i.
                    if (!name.contains("WATCH 3") && !name.contains("WATCH 4") && !name.contains("WATCH 5") && !name.contains("WATCH 6") && !name.contains("WATCH 7")) {
                        // A client is built per pinged device with the peer package and
                        // fingerprint from THE; after the loop mP2pClient holds the last one
                        // built, which openChannel and later sends use.
                        mP2pClient = HiWear.getP2pClient(mContext).setPeerPkgName(THE.WATCH_BAO_GT).setPeerFingerPrint(THE.WATCH_KEY_GT);
                        int index = i;
                        mP2pClient.ping(device, errorCode -> {
                            // Success posts the device's list index, any other code posts -1;
                            // HandlerGo tells the two apart by sign.
                            if (errorCode == 202) {
                                //通过验证，通知响应码【CODE_OK = 202】，可以与Device设备的PeerPkgName端正常通信
                                handlerGo.sendEmptyMessage(index);
                            } else {
                                //未通过验证
                                handlerGo.sendEmptyMessage(-1);
                            }

                        }).addOnFailureListener(e -> {
                            //通信结果异常，不应该出现
                        });
                    }
                    //序号与mFindDevices中的位置保持一致
                    i++;
                }
            } else {
                //通信结果异常，不应该出现
                over("请先连接到手表设备");
            }
        }).addOnFailureListener(e -> {
            //通信结果异常
            over("通信失败，请先连接到手表设备");
        });
    }

    //建立通道
    private void openChannel(Device device, long now) {
        mTVText.setText("正在通信...");
        try {
            // A run that has been replaced or stopped opens no channel.
            if (now != THE.WATCH_TIME) return;
            // The receiver of an earlier run is released before this run's replaces it.
            if (mEcho != null) mP2pClient.unregisterReceiver(mEcho);
            mEcho = new WatchEcho(device, now);
            // The sends start only after registration succeeds, so WatchEcho is listening before
            // the watch can answer "@".
            mP2pClient.registerReceiver(device, mEcho).addOnFailureListener(e -> {
                //通信结果异常，不应该出现
                over("通信异常，请重试");
            }).addOnSuccessListener(aVoid -> {
                //发送指令
                sendActivationMessages(device, now);
            });
        } catch (Exception e) {
            over("与手表端应用通信异常，请重试");
        }
    }

    //发送两次“-”与一次“@”，等待手表端回复“@”
    private void sendActivationMessages(Device device, long now) {
        //超时提示
        new Handler().postDelayed(() -> {
            // Like the other callbacks of a run, the timeout is dropped once a new run or onStop
            // has changed THE.WATCH_TIME.
            if (now == THE.WATCH_TIME) {
                runOnUiThread(() -> over("手表端未准备好。\n请在手表端 “当前经纬度” 页面点击 “解锁功能” 后再进行解锁。"));
            }
        }, 4000);
        Message dashMessage = new Message.Builder().setPayload("-".getBytes(StandardCharsets.UTF_8)).build();
        Message atMessage = new Message.Builder().setPayload("@".getBytes(StandardCharsets.UTF_8)).build();
        mP2pClient.send(device, dashMessage, mSC);    //1
        // The three sends go out at about 0, 500 and 1500 ms, all before the 4000 ms timeout
        // fires.
        new Handler().postDelayed(() -> {
            mP2pClient.send(device, dashMessage, mSC);    //2
            new Handler().postDelayed(() -> {
                mP2pClient.send(device, atMessage, mSC);    //3
            }, 1000);
        }, 500);
    }


    //结束激活流程
    private void over(String text) {
        // Runs on the UI thread so any callback may call it; it leaves THE.WATCH_TIME unchanged,
        // so pending callbacks of the same run stay live.
        runOnUiThread(() -> {
            mTVText.setText(text);
            mTvBut.setVisibility(View.VISIBLE);
            mPanIng.setVisibility(View.INVISIBLE);
            mIsIng = false;
        });
    }

    //非阻塞方式接收自定义Data数据
    private class WatchEcho implements Receiver {
        /**
         * The device and stamp of the run that created this receiver.
         */
        private Device device;
        private long now;
        public WatchEcho(Device device, long now) {
            this.device = device;
            this.now = now;
        }
        @Override
        public void onReceiveMessage(Message message) {
            try {
                if (now != THE.WATCH_TIME) return;
                // Only a payload that decodes in UTF-8 to exactly "@" counts; any other message is
                // ignored.
                if (new String(message.getData(), StandardCharsets.UTF_8).equals("@")) {
                    runOnUiThread(() -> {
                        // Unregisters before finish() so no further messages reach this receiver.
                        mP2pClient.unregisterReceiver(mEcho);
                        MyTool.putToastOf5("激活成功", mContext);
                        finish();
                    });
                }
            } catch (Exception e) {
                // An exception in decoding or handling ends the run with a retry message.
                over("通信异常，请重试");
            }
        }
    }

    //搜索结果处理
    private class HandlerGo extends Handler {

        private long now;

        public HandlerGo(long now) {
            this.now = now;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (now != THE.WATCH_TIME) return;
            if (mFindOk) return;
            // With three devices mFindNum starts at 3: a -1 reply leaves 2, a reply of 1 sets
            // mFindOk and opens the channel to mFindDevices.get(1), and the third reply returns
            // early. If all three reply -1 the count reaches 0 and the run ends.
            mFindNum --;
            if (msg.what > -1) {
                mFindOk = true;
                Device device = mFindDevices.get(msg.what);
                //建立通道
                openChannel(device, now);
            }
            if (mFindNum == 0 && !mFindOk) {
                over("请先连接到手表设备，并启动手表端的日升月落。");
            }
        }
    }

}
