/*
 * Hosts the app's bottom-navigation screens and runs first-launch consent, device location lookup
 * and the update check. onCreate applies the stored orientation and then, depending on the stored
 * state, shows the agreement dialog, shows the welcome dialog, or runs only the update check; once
 * the agreement is accepted, initAddress prepares an HMS fused-location client and callback.
 * setAddress is reached through addressF5, the permission result or the location-settings result,
 * and uses that client when it exists or the platform LocationManager when it does not; both paths
 * store coordinates, WxAnswer data and time zone in XmlData and report through mChangeAddress. The
 * mIsAddressGo flag keeps a single location request in flight, and the result and failure paths
 * clear it.
 */
package com.zaldanor.riset.HUAWEI;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.zaldanor.riset.HUAWEI.Answer.WxAnswer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.SettingsClient;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {
    //使用华为hms定位

    public ChangeAddress mChangeAddress;
    private Activity mContext;
    private XmlData mXmlData;

    /**
     * Back-press state: 1 during the 1600 ms after a first press, when a second press finishes the
     * activity; 0 otherwise.
     */
    private int exitDoor;//退出程序

    private ThePlay mPlay;

    /**
     * Shown whenever a permission request is issued, and hidden again in
     * onRequestPermissionsResult and in onActivityResult for code 777.
     */
    private FrameLayout mTip;//权限提示

    /**
     * setAddress checks this flag so overlapping calls return early, and sets it before starting a
     * request; callers that retry (addressF5, the permission grant, the settings resolution) clear
     * it first so their own call is not blocked.
     */
    public boolean mIsAddressGo;//是否正在定位

    public int mYear = -1;
    public int mMonth = -1;
    public int mDay = -1;

    public int mH = -1;
    public int mM = -1;
    public int mS = -1;
    public int mTZ = 999;
    public double mJing = 999, mWei = 999;

    /**
     * Set to true only by addressF5 in this class.
     */
    public boolean isFirstDone;
    public boolean isVip;
    public String vipDate = "";
    public String vipDateAll = "";

    //华为定位
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Built with default settings in initAddress and shared by the settings check and the update
     * request in setAddress.
     */
    private LocationRequest mLocationRequest;
    /**
     * Receives every fused-location update until onDestroy removes it, not only the first one.
     */
    private LocationCallback mLocationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mXmlData = new XmlData(mContext);
        // Stored orientation choice: 1 lets the system decide, 2 locks portrait, and any other
        // value locks landscape.
        int front = mXmlData.getHS();

        if (front == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (front == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Must be assigned before initPage, because the destination listener added there calls
        // mPlay.play(5), and navigation can report the current destination as soon as the listener
        // is added.
        mPlay = ThePlay.getInstance(mContext);

        exitDoor = 0;
        mIsAddressGo = false;
        isFirstDone = false;
        // The layout has to be set before initPage looks up main_tip, nav_view and main_fragment.
        setContentView(R.layout.activity_main);
        initPage();
        // State 0 means the agreement has not been accepted; 1 means it was accepted but the
        // welcome dialog was not answered; the welcome choices store 2, and for 2 or any other
        // value only the update check runs.
        int admitFlag = mXmlData.getState();
        if (admitFlag == 0) {
            // For state 0, hwInit and initAddress wait for the agreement dialog's accept button,
            // which is why the initAddress call below is skipped.
            doUser();
        } else if (admitFlag == 1) {
            hwInit();
            welcome();
        } else {
            hwInit();
        }

        //如果允许使用地址  则初始化“及时改变”方法
        if (admitFlag > 0) initAddress();
    }

    //回到前台
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the vip fields on every return to the foreground, so values changed while the
        // activity was paused are picked up.
        readXmlVip();
    }

    @Override
    protected void onDestroy() {
        // The location updates requested by setAddress end with the activity.
        if(fusedLocationProviderClient != null) fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * A stored vip flag above 0 marks the user as vip; the two date strings come from the same
     * stored date and differ only in the last argument passed to TheVip.getVipDate.
     */
    public void readXmlVip() {
        int vipFlag = mXmlData.getVip();
        isVip = vipFlag > 0;
        vipDate = TheVip.getVipDate(vipFlag, mXmlData.getVipDate(), false);
        vipDateAll = TheVip.getVipDate(vipFlag, mXmlData.getVipDate(), true);
    }

    /**
     * Start page 2 opens the moon destination and 3 the machine destination; any other value stays
     * on the navigation graph's start destination.
     */
    private void initPage() {
        mTip = findViewById(R.id.main_tip);
        mTip.setVisibility(View.GONE);
        BottomNavigationView navView = findViewById(R.id.nav_view);

        NavController navController = Navigation.findNavController(this, R.id.main_fragment);
        NavigationUI.setupWithNavController(navView, navController);
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> mPlay.play(5));
        int startPage = mXmlData.getStartPage();
        if (startPage == 2) {
            navController.navigate(R.id.navigation_moon);
        } else if (startPage == 3) {
            navController.navigate(R.id.navigation_machine);
        }
    }

    @Override
    public void onBackPressed() {
        // A stored towBack value of 0 turns off the confirmation, so the first press exits at
        // once.
        if(exitDoor==1 || mXmlData.getTowBack()==0){
            finish();//退出界面
            return;//退出方法 下面不需要执行
        }

        //提供退出程序提示
        exitDoor=1;
        MyTool.putToastOf5("再按一次退出程序",mContext);

        //1.6秒后恢复状态值0
        new Handler().postDelayed(() -> exitDoor = 0, 1600);

    }

    /**
     * The dialog cannot be dismissed without a choice; declining finishes the activity and leaves
     * the state at 0, so the dialog returns on the next launch.
     */
    private void doUser(){

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_help, findViewById(R.id.dialog_help_root));
        TextView tv = view.findViewById(R.id.dialog_tv);
        tv.setText(R.string.user_text);
        // LinkMovementMethod makes the links in user_text respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.MyHelpAlert);
        builder.setTitle("用户协议").setIcon(R.drawable.ic_baseline_info).setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton("同意并继续", (d, w) -> {
            // Order matters: initAddress must create the fused client before welcome can lead to
            // addressF5; without the client, setAddress uses the LocationManager branch.
            hwInit();
            //完成第一次相关设置
            mXmlData.setState(1);
            //静默，初始化地址，用于及时变更地址
            initAddress();
            welcome();
        });

        builder.setNegativeButton("不同意",(dialog, which) -> {
            MyTool.putToastOf5("不同意用户协议和隐私政策，您将无法使用日升月落APP",mContext);
            finish();
        });

        AlertDialog dialog = builder.create();
        // The window background is made transparent so only the inflated layout's own background
        // is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }

    /**
     * Both buttons store state 2, so the welcome dialog is not shown again after either choice;
     * automatic lookup goes through mChangeAddress, which must already be registered when the user
     * taps.
     */
    private void welcome(){
        //欢迎词
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_help, findViewById(R.id.dialog_help_root));
        TextView tv = view.findViewById(R.id.dialog_tv);
        tv.setText(Html.fromHtml("检测到第一次使用日升月落，是否自动获取当前位置信息？\n\n<font color='" + MyTool.get16Color(mContext,R.color.sun_high_time) + "'>( 默认北京 )</font>",Html.FROM_HTML_MODE_COMPACT));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.MyHelpAlert);
        builder.setTitle("欢迎").setIcon(R.drawable.ic_baseline_info).setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton("自动获取", (d, w) -> {
            mXmlData.setState(2);
            mChangeAddress.addressF5();
        });

        builder.setNegativeButton("手动设置",(dialog, which) -> {
            mXmlData.setState(2);
            // Manual entry starts from the currently stored longitude, latitude and time zone.
            MyTool.showJingWei(mChangeAddress,mXmlData,mXmlData.getNowJing(),mXmlData.getNowWei(), mXmlData.getTimeZone());
        });
        // show() creates and displays the dialog, so here the background is changed after display,
        // unlike in doUser.
        AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initAddress(){
        // When MyTool.checkApplication returns false for this package name, no fused client is
        // created, and setAddress later uses the LocationManager branch instead.
        if(!MyTool.checkApplication(mContext,"com.huawei.hwid")) return;

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationRequest = new LocationRequest();
        mLocationCallback = new LocationCallback(){

            @Override
            public void onLocationResult(LocationResult locationResult) {
                if(locationResult!=null){
                    try {
                        // Only the first entry is used; an empty list throws, and the catch
                        // reports this as a failure.
                        HWLocation hwLocation = locationResult.getHWLocationList().get(0);
                        double wei = hwLocation.getLatitude();
                        double jing = hwLocation.getLongitude();
                        //处理一下，保留小数点后2位
                        wei = Double.parseDouble(String.format(Locale.US,"%.2f",wei));
                        jing = Double.parseDouble(String.format(Locale.US,"%.2f",jing));
                        mXmlData.setNowWei(wei);
                        mXmlData.setNowJing(jing);
                        //附表
                        mXmlData.setWxData(WxAnswer.getData(jing,wei));
                        //设置时区
                        TimeZone currentS = TimeZone.getDefault();
                        // Whole hours of the standard offset; half-hour zones lose the minutes.
                        mXmlData.setTimeZone(currentS.getRawOffset() / 3600000);
                        //刷新日升月落缓存
                        mXmlData.setSunF5Flag("0");
                        mXmlData.setMoonF5Flag("0");

                        if(mChangeAddress!=null) mChangeAddress.changeAddress(true);
                        // Because mIsAddressGo is cleared after each result, only the first result
                        // of a request shows this toast; later updates store data and notify the
                        // listener silently.
                        if(mIsAddressGo) MyTool.putToastOf5("自动定位成功",mContext);
                    }catch (Exception e){
                        if(mChangeAddress!=null) mChangeAddress.changeAddress(false);
                        MyTool.putToastOf5("自动定位异常",mContext);
                    }
                }
                // Also cleared when locationResult is null, which skips storing and notifying.
                mIsAddressGo = false;
            }
        };

    }

    /**
     * Fine and coarse location must both be granted; if either is missing, both are requested with
     * code 1, the tip is shown and false is returned, and the flow continues in
     * onRequestPermissionsResult.
     */
    private boolean getQuanXian(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                                                Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

            mTip.setVisibility(View.VISIBLE);//显示权限提示
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The tip is hidden whatever the request code.
        mTip.setVisibility(View.GONE);

        if (requestCode == 1) {
            // An empty array, as after a cancelled request, counts as a refusal.
            if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {

                // On refusal the user can retry, because 确定 calls getQuanXian again and it
                // re-requests, or cancel, which reports failure to the listener.
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_help, findViewById(R.id.dialog_help_root));
                TextView tv = view.findViewById(R.id.dialog_tv);
                tv.setText("为实现自动定位功能，需要授予相关权限。");

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyHelpAlert);
                builder.setTitle("权限").setIcon(R.drawable.ic_baseline_info).setView(view);
                builder.setNegativeButton("取消", (dialog, which) -> {
                    MyTool.putToastOf5("未授予位置信息权限",mContext);
                    if(mChangeAddress!=null) mChangeAddress.changeAddress(false);
                    mIsAddressGo = false;
                });

                builder.setPositiveButton("确定", (dialog, which) -> getQuanXian());

                AlertDialog dialog = builder.show();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }else {
                //权限请求成功后第一次执行定位操作
                mIsAddressGo = false;
                // Clearing the flag first lets this setAddress call get past its guard.
                setAddress();
            }
        }

    }

    /**
     * Forces a fresh lookup: clears the in-progress flag even if an earlier request has not
     * finished, then calls setAddress.
     */
    public void addressF5(){
        isFirstDone = true;
        mIsAddressGo = false;
        setAddress();
    }

    public void setAddress(){
        // Returns while a request is already running or while permissions are missing; in the
        // second case getQuanXian has already issued the permission request.
        if(mIsAddressGo || !getQuanXian()) return;
        mIsAddressGo = true;
        if(fusedLocationProviderClient != null) {
            SettingsClient settingsClient = LocationServices.getSettingsClient(mContext);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();
            // The settings check runs before updates are requested; on success, updates are
            // delivered to mLocationCallback on the main looper.
            settingsClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(locationSettingsResponse ->
                            fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper())
                                    .addOnSuccessListener(aVoid -> {
                                        //没有用处，只是出于严密考虑
                                    })
                    ).addOnFailureListener(e -> {
                // A failure other than an ApiException with code 6 ends the request.
                int statusCode = e instanceof ApiException ? ((ApiException) e).getStatusCode() : 0;
                //6：需要用户处理，弹出开启位置服务的界面
                if (statusCode == 6) {
                    // mIsAddressGo stays true while the system dialog to enable location is open,
                    // until onActivityResult handles code 777.
                    try {
                        ResolvableApiException rae = (ResolvableApiException) e;
                        rae.startResolutionForResult(MainActivity.this, 777);
                    } catch (IntentSender.SendIntentException sie) {
                        if(mChangeAddress!=null) mChangeAddress.changeAddress(false);
                        mIsAddressGo = false;
                    }
                } else {
                    if(mChangeAddress!=null) mChangeAddress.changeAddress(false);
                    mIsAddressGo = false;
                }
            });
        }else {
            // Used when no fused client exists: it reads the last known network location once and
            // clears the flag at the end, so no further updates follow.
            LocationManager locationManager =  (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                try {

                    // getLastKnownLocation can return null, which throws here and goes to the
                    // catch. This branch does not round the values.
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    double wei = location.getLatitude();
                    double jing = location.getLongitude();

                    //设置经纬度
                    mXmlData.setNowWei(wei);
                    mXmlData.setNowJing(jing);
                    //附表
                    mXmlData.setWxData(WxAnswer.getData(jing,wei));
                    //设置时区
                    TimeZone currentS = TimeZone.getDefault();
                    // Same whole-hour conversion as in the callback: a raw offset of 28800000 ms
                    // gives 8.
                    mXmlData.setTimeZone(currentS.getRawOffset() / 3600000);
                    //刷新日升月落缓存
                    mXmlData.setSunF5Flag("0");
                    mXmlData.setMoonF5Flag("0");

                    if(mChangeAddress!=null) mChangeAddress.changeAddress(true);
                    // mIsAddressGo was set at the start of this call, so the success toast shows
                    // here unless the listener call above changed the flag.
                    if(mIsAddressGo) MyTool.putToastOf5("自动定位成功",mContext);
                }catch (Exception e){
                    if(mChangeAddress!=null) mChangeAddress.changeAddress(false);
                    MyTool.putToastOf5("自动定位异常",mContext);
                }
                mIsAddressGo = false;
            } else {
                try {
                    mContext.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 777);
                    mTip.setVisibility(View.VISIBLE);//显示权限提示
                }catch (Exception e){
                    if(mChangeAddress!=null) mChangeAddress.changeAddress(false);
                    mIsAddressGo = false;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 777 is the location-settings resolution started in setAddress: cancellation reports
        // failure, while RESULT_OK clears the flag and calls setAddress again so the settings
        // check runs once more.
        if (requestCode == 777) {

            mTip.setVisibility(View.GONE);

            //取消
            if (resultCode == Activity.RESULT_CANCELED) {
                MyTool.putToastOf5("手机未开启位置服务",mContext);
                if(mChangeAddress!=null) mChangeAddress.changeAddress(false);
                mIsAddressGo = false;
            }
            //确定
            else if(resultCode==Activity.RESULT_OK) {
                //来到这里说明已经成功开启了位置服务
                mIsAddressGo = false;
                setAddress();
            }
        }else if(requestCode == 66){
            // For code 66, TheVip.vipF5 receives readXmlVip as the action to run, so the vip
            // fields can be reloaded.
            TheVip.vipF5(mXmlData,mContext,this::readXmlVip);
        }
    }

    private  void hwInit(){
        // Runs only under the same package check as initAddress; the apps client is initialised
        // with the default auth parameters before the update check starts.
        if(!MyTool.checkApplication(mContext,"com.huawei.hwid")) return;
        JosAppsClient appsClient = JosApps.getJosAppsClient(this);
        appsClient.init(new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM));
        AppUpdateClient client = JosApps.getAppUpdateClient(this);
        client.checkAppUpdate(this, new MainActivity.Callback(this));
    }

    /**
     * Static and holding only a weak reference, so a pending update check does not keep the
     * activity in memory after it is destroyed.
     */
    private static class Callback implements CheckUpdateCallBack{

        private final WeakReference<Context> mContextWeakReference;

        public Callback(Context context) {
            mContextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if(intent != null) {
                // The update dialog appears only when the extra holds an ApkUpgradeInfo and the
                // activity is still reachable; other results are ignored.
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if(info instanceof ApkUpgradeInfo) {
                    Context context = mContextWeakReference.get();
                    if(context != null) {
                        JosApps.getAppUpdateClient(context).showUpdateDialog(context, (ApkUpgradeInfo) info, false);
                    }
                }
            }
        }
        /**
         * The market and store callbacks are empty, so those outcomes produce no visible response.
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {

        }

        @Override
        public void onMarketStoreError(int responseCode) {

        }

        @Override
        public void onUpdateStoreError(int responseCode) {
        }
    }
}
