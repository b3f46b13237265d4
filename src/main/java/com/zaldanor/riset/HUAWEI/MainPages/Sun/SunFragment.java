/*
 * Drives a sun-information screen: it shows the stored place and time zone, a ticking clock, the
 * sun's current altitude, shadow ratio and azimuth, the day's rise, set and photography windows,
 * the Wx fields read from XmlData, and an optional compass fed by the magnetic and acceleration
 * sensors. A Handler loop started in onStart calls f5 about once a second. f5 recomputes current
 * sun data through SunAnswer every mPinlv seconds, and calls bigF5 to recompute the day's tags
 * when the stored day flag differs from today's number. Results are posted to SunViewModel, and
 * the two LiveData observers set in bindObserve repaint the views, so calculation and display stay
 * separate. The fragment registers itself as the host activity's ChangeAddress, and changeAddress
 * reloads the location and forces a refresh. onResume applies the VIP, compass and Wx settings;
 * onStop halts the sensor and the loop and sends a refresh broadcast.
 */
package com.zaldanor.riset.HUAWEI.MainPages.Sun;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zaldanor.riset.HUAWEI.Answer.SunAnswer;
import com.zaldanor.riset.HUAWEI.Answer.WxAnswer;
import com.zaldanor.riset.HUAWEI.Answer.WxData;
import com.zaldanor.riset.HUAWEI.ChangeAddress;
import com.zaldanor.riset.HUAWEI.MainActivity;
import com.zaldanor.riset.HUAWEI.MainPages.VipActivity;
import com.zaldanor.riset.HUAWEI.MyTool;
import com.zaldanor.riset.HUAWEI.MyView.SunView.MVSunFWJ;
import com.zaldanor.riset.HUAWEI.MyView.SunView.MVSunGDJ;
import com.zaldanor.riset.HUAWEI.MyView.SunView.MVSunLine;
import com.zaldanor.riset.HUAWEI.MyView.SunView.MVSunLineMark;
import com.zaldanor.riset.HUAWEI.MyView.SunView.MVSunLuo;
import com.zaldanor.riset.HUAWEI.MyView.SunView.MVSunName;
import com.zaldanor.riset.HUAWEI.R;
import com.zaldanor.riset.HUAWEI.SunTag;
import com.zaldanor.riset.HUAWEI.Widget.WidgetLine;
import com.zaldanor.riset.HUAWEI.XmlData;

import java.util.Calendar;
import java.util.List;

/**
 * Implements ChangeAddress so the host activity can reach it through mChangeAddress; most fields
 * are view references filled once in bindView and usable only while that view exists.
 */
public class SunFragment extends Fragment implements ChangeAddress {

    private MainActivity mContext;
    private WidgetLine mWidgetLine;

    /**
     * Longitude and latitude in degrees, negative for west and south as readMasterLocation shows,
     * and the zone offset printed after UTC; all three are reloaded from XmlData by
     * readMasterLocation.
     */
    private double mJing, mWei;
    private int mTz;

    private TextView mMasterTime,mMasterDate,mMasterJingName,mMasterJingValue,mMasterWeiName,mMasterWeiValue,mMasterTimeZone,mMasterF5;
    private LinearLayout mMasterF5Pan,mMasterF5Ing;

    private MVSunName mSunName;
    private MVSunLine mMVSunLine;
    private MVSunLineMark mMVSunLineMark;

    private TextView mSunRisetRise,mSunRisetSet,mSunBlueGoldBlue1,mSunBlueGoldBlue2,mSunBlueGoldGold1,
            mSunBlueGoldGold2,mSunGdj,mSunYyb,mSunFwj,mSUNLouText,mSunHighHigh,mSunHighTime,mSunBottomPl,
    mWxJl1,mWxJl2,mWxJl3,mWxGd1,mWxGd2,mWxGd3,mWxFw1,mWxFw2,mWxFw3;

    private Resources mResources;
    private SunTodayTimesView mSunTodayTimesView, mSunTomorrowTimesView;
    /**
     * Today as year*10000 + month*100 + day, so for month 3, day 7 the last four digits are 0307;
     * f5 compares it with the stored flag to detect a new day.
     */
    private int mTodayNum;

    private FrameLayout mSunLuoBody,mSunWxBody,mSunVipButton,mSunVipBuy;
    private LinearLayout mSunVipBody;
    private MVSunGDJ mMVSunGDJ;
    private MVSunFWJ mMVSunFWJ;
    private MVSunLuo mMVSunLuo;

    private float[] gravity;        //重力加速度数组
    private float[] geomagnetic;    //地磁场
    private float[] luo_r;          //旋转矩阵
    /**
     * Azimuth, pitch and roll in radians, written by getOrientation.
     */
    private float[] luo_values;
    /**
     * Sun azimuth in whole degrees from the latest current data, handed to the compass view beside
     * the heading; -1 until the first observer run.
     */
    private int mSunFWJTemp = -1;

    private SensorManager mSM;
    private SensorEventListener mSMListener;

    private SunViewModel mSunViewModel;

    /**
     * isFirst forces the next f5 to compute current data whatever the second is; isWx mirrors the
     * Wx setting so bigF5 rebinds only shown fields; isBreathe keeps the Handler loop alive.
     */
    private boolean isFirst, isWx = true, isBreathe;
    private final Handler mBreatheHandler = new Handler();
    /**
     * Seconds between current-data recomputations; replaced from XmlData in startBreathe.
     */
    private int mPinlv = 5;
    /**
     * Last known day-high tag, passed to SunAnswer with each current-data computation; it starts
     * as a 12:00:00 placeholder until the day's tags supply code 0.
     */
    private SunTag mHighSTTemp;

    private XmlData mXmlData;
    /**
     * Tag of the Wx data last bound; bigF5 rebinds only when XmlData reports a different one.
     */
    private long mWxTag = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mHighSTTemp = new SunTag();
        mHighSTTemp.hour = 12;
        mHighSTTemp.minute = 0;
        mHighSTTemp.second = 0;

        // Scoped to this fragment, so the posted LiveData values outlive a recreation of the view.
        mSunViewModel = new ViewModelProvider(this).get(SunViewModel.class);

        // The cast requires the host to be MainActivity; registering as mChangeAddress gives the
        // activity a way back to this fragment.
        mContext = (MainActivity) getActivity();
        mContext.mChangeAddress = this;

        mXmlData  = new XmlData(mContext);
        // Layout choice: setting 1 uses fragment_sun_2 when MyTool.isHP is true and fragment_sun
        // otherwise, 2 always uses fragment_sun, and any other value uses fragment_sun_2.
        int mHS = mXmlData.getHS();
        View view ;
        if(mHS == 1){
            if(MyTool.isHP(mContext)){
                view = inflater.inflate(R.layout.fragment_sun_2,container,false);
            }else{
                view = inflater.inflate(R.layout.fragment_sun,container,false);
            }
        }else if(mHS == 2){
            view = inflater.inflate(R.layout.fragment_sun,container,false);
        }else{
            view = inflater.inflate(R.layout.fragment_sun_2,container,false);
        }

        mResources = getResources();
        // Two instances over the same root: false builds today's timetable and true tomorrow's,
        // matching the today and tomorrow tag lists bindObserve feeds them.
        mSunTodayTimesView = new SunTodayTimesView(view, mResources, false);
        mSunTomorrowTimesView = new SunTodayTimesView(view, mResources, true);

        Calendar nowTime = Calendar.getInstance();
        mTodayNum = nowTime.get(Calendar.YEAR) * 10000+(nowTime.get(Calendar.MONTH) + 1)*100+ nowTime.get(Calendar.DAY_OF_MONTH);

        // Order matters: bindView must fill the fields before buttons, help and Wx text use them,
        // and both time views must exist before bindView calls their bind.
        bindView(view);
        bindButton();
        bindHelp(view);
        bindWx(mXmlData.getWxTag());

        // Observers are attached before any value is posted, so the first f5 after onStart already
        // reaches them.
        bindObserve();

        // These fill the header at once, before the first breathe tick.
        readMasterLocation();
        readMasterTime(nowTime);
        // An automatic address refresh runs once the view is attached, after the activity's
        // onCreate has found its views, only when that setting is 2 and the activity has not yet
        // finished its first pass.
        view.post(() -> {
            if(mXmlData.getAddressF5() == 2 && !mContext.isFirstDone){
                this.addressF5();
            }
        });

        return view;
    }

    private void initReceiver(){
        // The receiver of the previous resume is replaced, so only one is registered at a time.
        if(mWidgetLine != null) mContext.unregisterReceiver(mWidgetLine);
        // A WidgetLine listening for the same action that onStop broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaldanor.riset.w.f5");
        mWidgetLine = new WidgetLine();
        mContext.registerReceiver(mWidgetLine,intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set so the first f5 recomputes current data even when the second is not a multiple of
        // mPinlv.
        isFirst = true;
        startBreathe();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The sensor and the 500 ms loop both stop while the fragment is not visible.
        luoStop();
        stopBreathe();
        // The receiver from initReceiver is still registered here, since it is only replaced on
        // the next resume or unregistered in onDestroy.
        Intent sendIntent = new Intent("com.zaldanor.riset.w.f5");
        mContext.sendBroadcast(sendIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mWidgetLine is null when the fragment never reached onResume.
        if(mWidgetLine != null) mContext.unregisterReceiver(mWidgetLine);
    }

    @Override
    public void onResume() {
        super.onResume();
        // VIP state is read on every resume, so a change of mContext.isVip made elsewhere shows
        // when the fragment comes back.
        if(mContext.isVip){
            mSunVipBody.setVisibility(View.VISIBLE);
            mSunVipBuy.setVisibility(View.GONE);
        }else{
            mSunVipBody.setVisibility(View.GONE);
            mSunVipBuy.setVisibility(View.VISIBLE);
        }
        initReceiver();
        // The compass runs only when the setting is 1; any other value hides its panel and
        // unregisters the listener.
        if(mXmlData.getLuo() == 1){
            mSunLuoBody.setVisibility(View.VISIBLE);
            luoRun();
        }else{
            mSunLuoBody.setVisibility(View.GONE);
            luoStop();
        }

        // isWx follows the same setting, so bigF5 skips rebinding Wx fields that are hidden.
        if(mXmlData.getWx() == 1){
            mSunWxBody.setVisibility(View.VISIBLE);
            isWx = true;
        }else{
            mSunWxBody.setVisibility(View.GONE);
            isWx = false;
        }

        WxAnswer.getData(2.0,1.0);
    }

    private void luoRun(){
        // A resume without a stop in between must not leave the previous listener registered.
        luoStop();
        try{
            mSM = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            mSMListener = new MySensorEventListener();
            // Both sensors feed one listener, which tells them apart by sensor type.
            mSM.registerListener(mSMListener,mSM.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_UI);
            mSM.registerListener(mSMListener, mSM.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_UI);
            gravity = new float[3];
            geomagnetic = new float[3];
            luo_r = new float[9];
            luo_values = new float[3];
        }catch (Exception e){}
    }
    private void luoStop(){
        // Before the first luoRun mSM is null; the exception that raises is caught, so this can be
        // called before any registration.
        try{
            mSM.unregisterListener(mSMListener);
        }catch (Exception e){}
    }
    private class MySensorEventListener implements SensorEventListener{

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            try{
                // Magnetic readings are only stored; the orientation is computed on accelerometer
                // events, using the latest magnetic values.
                if(sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
                    geomagnetic = sensorEvent.values;
                }
                if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
                    gravity = sensorEvent.values;
                    // Builds the rotation matrix from gravity and field, then extracts azimuth,
                    // pitch and roll in radians.
                    SensorManager.getRotationMatrix(luo_r, null, gravity, geomagnetic);
                    SensorManager.getOrientation(luo_r, luo_values);
                    double mAzimuth = Math.toDegrees(luo_values[0]);
                    // After conversion the azimuth lies in -180..180 degrees; negatives wrap, so
                    // -30 becomes 330.
                    mAzimuth = mAzimuth < 0 ? mAzimuth + 360 : mAzimuth;
                    final int[] angles = new int[]{(int)mAzimuth, (int)Math.toDegrees(luo_values[1]), (int)Math.toDegrees(luo_values[2])};
                    // The compass view receives both the device heading and the sun's azimuth
                    // mSunFWJTemp.
                    mMVSunLuo.animateTo(angles[0],mSunFWJTemp);
                    // Text is shown only while pitch and roll are both within ±30°; otherwise the
                    // hold-level prompt appears.
                    if(angles[1] <= 30 && angles[1] >= -30 && angles[2] <= 30 && angles[2] >= -30){
                        String mLouValue = "";
                        // Eight sectors: north takes 340–360 and 0–20 across the wrap, cardinal
                        // sectors are 41 values wide and diagonal ones 49; 330, for example, falls
                        // in 291–339. Since angles are ints, the ranges leave no gaps.
                        if(angles[0] >= 340 && angles[0] <= 360 || angles[0] >= 0 && angles[0] <= 20){
                            mLouValue = "北";
                        } else if (angles[0] >= 21 && angles[0] <= 69) {
                            mLouValue = "东北";
                        }else if (angles[0] >= 70 && angles[0] <= 110) {
                            mLouValue = "东";
                        }else if (angles[0] >= 111 && angles[0] <= 159) {
                            mLouValue = "东南";
                        }else if (angles[0] >= 160 && angles[0] <= 200) {
                            mLouValue = "南";
                        }else if (angles[0] >= 201 && angles[0] <= 249) {
                            mLouValue = "西南";
                        }else if (angles[0] >= 250 && angles[0] <= 290) {
                            mLouValue = "西";
                        }else if (angles[0] >= 291 && angles[0] <= 339) {
                            mLouValue = "西北";
                        }

                        mSUNLouText.setText(mLouValue + " " + angles[0] + "°");
                    }else{
                        mSUNLouText.setText("请将手机保持水平" );
                    }
                }
            }catch (Exception e){
                // Any failure in the reading path unregisters the listener, so the compass stays
                // off until the next luoRun.
                luoStop();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    }

    /**
     * Every id here must exist in both fragment_sun and fragment_sun_2, since either may be
     * inflated.
     */
    private void bindView(View view){
        mSUNLouText = view.findViewById(R.id.sun_luo_text);
        mMasterTime = view.findViewById(R.id.mv_master_time_text);
        mMasterDate = view.findViewById(R.id.mv_master_date_text);
        mMasterJingName = view.findViewById(R.id.mv_master_jing_text);
        mMasterJingValue = view.findViewById(R.id.mv_master_jing_value_text);
        mMasterWeiName = view.findViewById(R.id.mv_master_wei_text);
        mMasterWeiValue = view.findViewById(R.id.mv_master_wei_value_text);
        mMasterTimeZone = view.findViewById(R.id.mv_master_timezone_text);
        mMasterF5 = view.findViewById(R.id.mv_master_f5);
        mMasterF5Pan = view.findViewById(R.id.mv_master_f5_pan);
        mMasterF5Ing = view.findViewById(R.id.mv_master_f5_ing);

        mSunName = view.findViewById(R.id.sun_name);

        mMVSunLine = view.findViewById(R.id.mv_sunline);
        mMVSunLineMark = view.findViewById(R.id.mv_sunlineMark);
        mSunRisetRise = view.findViewById(R.id.sun_riset_rise);
        mSunRisetSet = view.findViewById(R.id.sun_riset_set);

        mSunBlueGoldBlue1 = view.findViewById(R.id.sun_bluegold_blue_1);
        mSunBlueGoldBlue2 = view.findViewById(R.id.sun_bluegold_blue_2);
        mSunBlueGoldGold1 = view.findViewById(R.id.sun_bluegold_gold_1);
        mSunBlueGoldGold2 = view.findViewById(R.id.sun_bluegold_gold_2);

        mSunGdj = view.findViewById(R.id.sun_jd_gdj);
        mSunYyb = view.findViewById(R.id.sun_jd_yyb);
        mSunFwj = view.findViewById(R.id.sun_jd_fwj);
        mSunLuoBody = view.findViewById(R.id.sun_luo_body);
        mSunWxBody = view.findViewById(R.id.sun_wx_body);
        mMVSunGDJ = view.findViewById(R.id.sun_jd_mv_gdj);
        mMVSunFWJ = view.findViewById(R.id.sun_jd_mv_fwj);
        mMVSunLuo = view.findViewById(R.id.sun_luo_mv_luo);

        mSunHighHigh = view.findViewById(R.id.sun_high_high);
        mSunHighTime = view.findViewById(R.id.sun_high_time);

        mSunBottomPl = view.findViewById(R.id.sun_bottom_pl);

        mSunVipBody = view.findViewById(R.id.sun_vip_body);
        mSunVipBuy = view.findViewById(R.id.sun_vip_buy);
        mSunVipButton = view.findViewById(R.id.vip_button);

        mWxJl1 = view.findViewById(R.id.wx_jl1);
        mWxJl2 = view.findViewById(R.id.wx_jl2);
        mWxJl3 = view.findViewById(R.id.wx_jl3);
        mWxGd1 = view.findViewById(R.id.wx_gd1);
        mWxGd2 = view.findViewById(R.id.wx_gd2);
        mWxGd3 = view.findViewById(R.id.wx_gd3);
        mWxFw1 = view.findViewById(R.id.wx_fw1);
        mWxFw2 = view.findViewById(R.id.wx_fw2);
        mWxFw3 = view.findViewById(R.id.wx_fw3);

        mSunTodayTimesView.bind();
        mSunTomorrowTimesView.bind();

        // The progress indicator starts hidden; addressF5 and changeAddress swap it with
        // mMasterF5.
        mMasterF5Ing.setVisibility(View.GONE);
    }
    private void bindButton(){
        // Opens the location dialog, passing this fragment and the current longitude, latitude and
        // zone.
        mMasterF5Pan.setOnClickListener(view -> MyTool.showJingWei(SunFragment.this,mXmlData,mJing,mWei,mTz));
        mSunVipButton.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, VipActivity.class);
            intent.putExtra("isVip",mContext.isVip);
            intent.putExtra("vipDate",mContext.vipDateAll);
            startActivity(intent);
            // Zero for both animations suppresses the transition into VipActivity.
            mContext.overridePendingTransition(0,0);
        });
    }

    private void bindHelp( View view){
        // Setting 0 disables all help; 1 binds taps, and any other value binds long presses.
        if(mXmlData.getPanClick() == 0) return;
        ImageView headSun = view.findViewById(R.id.head_sun);
        LinearLayout panLine = view.findViewById(R.id.sun_pan_line);
        // Markup text with one color per resource from MyTool.get16Color; the three strings built
        // this way are shown with the last argument true, the plain strings with false.
        String line = "<font color='"+MyTool.get16Color(mContext,R.color.sun_sleep)+"'>夜晚</font> - " +
                "太阳在地平线之下，没有曙/暮光的时段。<br/><br/>" +
                "<font color='"+MyTool.get16Color(mContext,R.color.sun_3)+"'>天文曙/暮光</font> - " +
                "太阳在地平线之下，高度角在 -18° ~ -12°之间的时段。<br/><br/>" +
                "<font color='"+MyTool.get16Color(mContext,R.color.sun_2)+"'>航海曙/暮光</font> - " +
                "太阳在地平线之下，高度角在 -12° ~ -6°之间的时段。<br/><br/>" +
                "<font color='"+MyTool.get16Color(mContext,R.color.sun_1)+"'>民用曙/暮光</font> - " +
                "太阳在地平线之下，高度角在 -6° ~ -0.833°之间的时段。<br/><br/>" +
                "<font color='"+MyTool.get16Color(mContext,R.color.sun_blue)+"'>蓝调时段</font> - " +
                "太阳在地平线之下，高度角在 -6° ~ -4°之间的时段。<br/><br/>" +
                "<font color='"+MyTool.get16Color(mContext,R.color.sun_gold)+"'>黄金时段</font> - " +
                "太阳高度角在 -4° ~ 6°之间的时段。<br/><br/>" +
                "<font color='"+MyTool.get16Color(mContext,R.color.sun_white)+"'>白天</font> - " +
                "太阳高度角 > -0.833° 的时段。<br/><br/>" +
                "<font color='"+MyTool.get16Color(mContext,R.color.sun_high_time)+"'>太阳最高点</font> - " +
                "太阳最高的时刻。";
        FrameLayout panGDJ = view.findViewById(R.id.sun_pan_gdj);
        String gdj = "<font color='"+MyTool.get16Color(mContext,R.color.sun_gdj)+"'>高度角</font> - " +
                "太阳光入射方向和地平面的夹角。<br/><br/>" +
                "<font color='"+MyTool.get16Color(mContext,R.color.sun_yyb)+"'>阴影比</font> - " +
                "阳光下物体高度与投影的比值，由高度角计算得出。<br/><br/>" +
                "<font color='"+MyTool.get16Color(mContext,R.color.sun_fwj)+"'>方位角</font> - " +
                "太阳的方位，以正北为0°，正东为90°。";
        LinearLayout panMF5 = view.findViewById(R.id.sun_pan_riset);
        LinearLayout panBandG = view.findViewById(R.id.sun_pan_BandG);
        String bandgColor = "<font color='"+MyTool.get16Color(mContext,R.color.sun_blue)+"'>蓝调时刻</font> " +
                "是太阳高度角在 -6° ~ -4°之间的时段，此时天空主体呈现蓝、紫的冷色调，" +
                "散射的太阳光面积较少，城市景观灯也开始亮起，如果角度掌握得当，可以拍出“渐变蓝”、“冷暖对比”等美丽效果。<br/><br/>" +
                "<font color='"+MyTool.get16Color(mContext,R.color.sun_gold)+"'>黄金时刻</font> " +
                "是太阳高度角在 -4° ~ 6°之间，" +
                "覆盖日落前后的整个阶段。这个时候光线柔和，偏红、橙、黄等暖色调。并且太阳在天空中的角度比较低，照射下来的光线赋予景物丰富的阴影，使照片更加有质感和立体感。";
        LinearLayout panHigh = view.findViewById(R.id.sun_pan_high);

        LinearLayout panTodayTime = view.findViewById(R.id.sun_pan_todaytime);
        LinearLayout panTomorrowTime = view.findViewById(R.id.sun_pan_tomorrowtime);

        FrameLayout panLuo = view.findViewById(R.id.sun_luo_pan);

        if(mXmlData.getPanClick() == 1){
            headSun.setOnClickListener(view1 -> MyTool.showHelp(mContext,"太阳","太阳系的中心天体，占有太阳系总体质量的99.86%。\n\n太阳系中的八大行星、小行星、流星、彗星、外海王星天体以及星际尘埃等，都围绕着太阳公转，而太阳则围绕着银河系的中心公转。",false));
            panLine.setOnClickListener(view1 -> MyTool.showHelp(mContext,"时间轴",line,true));
            panGDJ.setOnClickListener(view1 -> MyTool.showHelp(mContext,"高度角/方位角",gdj,true));
            panMF5.setOnClickListener(view1 -> MyTool.showHelp(mContext,"日出日落","日出日落时刻，为太阳高度角等于 -0.833° 时。此时太阳上缘与地平线重合。",false));
            panBandG.setOnClickListener(view1 -> MyTool.showHelp(mContext,"摄影时刻",bandgColor,true));
            panHigh.setOnClickListener(view1 -> MyTool.showHelp(mContext,"太阳最高点","今日太阳最高的时刻，一般在正午左右。",false));
            panTodayTime.setOnClickListener(view1 -> MyTool.showHelp(mContext,"今日时间表","今日的各个特殊时段/时刻",false));
            panTomorrowTime.setOnClickListener(view1 -> MyTool.showHelp(mContext,"明日时间表","明日的各个特殊时段/时刻",false));

            panLuo.setOnClickListener(view1 -> MyTool.showHelp(mContext,"电子罗盘","实时检测东西南北朝向。可以在选项中关闭或开启此功能。\n\n数据来源于设备的磁场传感器，仅供参考。\n在个别缺少传感器的低端机型中可能不起作用。",false));
        }else{
            // Each long-press handler returns false, so the long press is reported as not
            // consumed.
            headSun.setOnLongClickListener(view1 -> {
                MyTool.showHelp(mContext,"太阳","太阳系的中心天体，占有太阳系总体质量的99.86%。\n\n太阳系中的八大行星、小行星、流星、彗星、外海王星天体以及星际尘埃等，都围绕着太阳公转，而太阳则围绕着银河系的中心公转。",false);
                return false;
            });
            panLine.setOnLongClickListener(view1 -> {
                MyTool.showHelp(mContext,"时间轴",line,true);
                return false;
            });
            panGDJ.setOnLongClickListener(view1 -> {
                MyTool.showHelp(mContext,"高度角/方位角",gdj,true);
                return false;
            });
            panMF5.setOnLongClickListener(view1 -> {
                MyTool.showHelp(mContext,"日出日落","日出日落时刻，为太阳高度角等于 -0.833° 时。此时太阳上缘与地平线重合。",false);
                return false;
            });
            panBandG.setOnLongClickListener(view1 -> {
                MyTool.showHelp(mContext,"摄影时刻",bandgColor,true);
                return false;
            });
            panHigh.setOnLongClickListener(view1 -> {
                MyTool.showHelp(mContext,"太阳最高点","今日太阳最高的时刻，一般在正午左右。",false);
                return false;
            });
            panTodayTime.setOnLongClickListener(view1 -> {
                MyTool.showHelp(mContext,"今日时间表","今日的各个特殊时段/时刻",false);
                return false;
            });
            panTomorrowTime.setOnLongClickListener(view1 -> {
                MyTool.showHelp(mContext,"明日时间表","明日的各个特殊时段/时刻",false);
                return false;
            });

            panLuo.setOnLongClickListener(view1 -> {
                MyTool.showHelp(mContext,"电子罗盘","实时检测东西南北朝向。可以在选项中关闭或开启此功能。\n\n数据来源于设备的磁场传感器，仅供参考。\n在个别缺少传感器的低端机型中可能不起作用。",false);
                return false;
            });
        }
    }

    /**
     * When jl1 contains a minus sign, all three distance fields show the out-of-range text instead
     * of their values; the height and direction fields are copied as they are. Recording wxTag
     * lets bigF5 skip rebinding unchanged data.
     */
    private void bindWx(long wxTag){
        WxData wxData = mXmlData.getWxData();
        if(wxData.jl1.contains("-")){
            mWxJl1.setText("距离约\n超计算范围");
            mWxJl2.setText("距离约\n超计算范围");
            mWxJl3.setText("距离约\n超计算范围");
        }else{
            mWxJl1.setText(wxData.jl1);
            mWxJl2.setText(wxData.jl2);
            mWxJl3.setText(wxData.jl3);
        }

        mWxGd1.setText(wxData.gd1);
        mWxGd2.setText(wxData.gd2);
        mWxGd3.setText(wxData.gd3);
        mWxFw1.setText(wxData.fw1);
        mWxFw2.setText(wxData.fw2);
        mWxFw3.setText(wxData.fw3);
        mWxTag = wxTag;
    }

    private void bindObserve(){
        // Current-data observer: runs for each setSunNowData while the view lifecycle is active.
        mSunViewModel.getSunNowData().observe(getViewLifecycleOwner(),sunNowData -> {
            Calendar currentTime = Calendar.getInstance();

            String mName = sunNowData.getNowName();
            String mStringGdj = String.format("%.2f",sunNowData.getNowGDJ());
            double yyb = sunNowData.getNowYYB();
            String mStringYyb ;
            // Shadow ratio: 0 or below shows the set-sun text, above 999 shows >999, else two
            // decimals, so 1.234 becomes 1.23.
            if(yyb <= 0) mStringYyb = "日已落"; else if(yyb > 999 ) mStringYyb = ">999"; else mStringYyb = String.format("%.2f",yyb);
            String mStringFwj = String.format("%.2f",sunNowData.getNowFWJ());

            // Truncated sun azimuth, so 123.9 becomes 123; the sensor listener reads it on its
            // next event.
            mSunFWJTemp = (int) sunNowData.getNowFWJ();

            mMVSunLineMark.setMark();

            mSunGdj.setText(mStringGdj + "°");
            mSunYyb.setText(mStringYyb);
            mSunFwj.setText(mStringFwj + "°");
            mMVSunGDJ.setAngle((float) sunNowData.getNowGDJ() );
            mMVSunFWJ.setAngle((float) sunNowData.getNowFWJ());

            mSunName.setName(mName,mContext);

            // Both timetables refresh against the same instant.
            mSunTodayTimesView.f5(currentTime);
            mSunTomorrowTimesView.f5(currentTime);
        });
        // Day-tag observer: runs when bigF5 posts a new SunTodayFlag; the tags themselves are
        // reread from XmlData rather than taken from the posted value.
        mSunViewModel.getSunTodayFlag().observe(getViewLifecycleOwner(),sunTodayFlag -> {
            List<SunTag> tags = mXmlData.getSunTags();
            List<SunTag> tomorrowTags = mXmlData.getSunTomorrowTags();

            SunTag tagRise = null;
            SunTag tagSet = null;
            SunTag tagBlueStart = null;
            SunTag tagBlueEnd = null;
            SunTag tagBlueStart2 = null;
            SunTag tagBlueEnd2 = null;
            SunTag tagGoldStart = null;
            SunTag tagGoldEnd = null;
            SunTag tagGoldStart2 = null;
            SunTag tagGoldEnd2 = null;
            String maxGdj = "--.--°";
            SunTag tagHigh = null;

            // Only the first tag of each code is kept. Code 4 both ends the first blue window and
            // starts the first gold one; code 9 both ends the second gold window and starts the
            // second blue one. Codes 1 and 2 and any others are ignored, and an absent code leaves
            // null for the MyTool formatters.
            for(SunTag sunTag : tags) {
                switch (sunTag.tag) {
                    case 0:
                        if (tagHigh == null) {
                            maxGdj = String.format("%.2f", sunTag.gdj);
                            // The day's high point also replaces the noon placeholder used by
                            // later current-data calls.
                            mHighSTTemp = sunTag;
                            tagHigh = sunTag;
                        }
                        break;
                    case 3:
                        if (tagBlueStart == null) tagBlueStart = sunTag;
                        break;
                    case 4:
                        if (tagBlueEnd == null) tagBlueEnd = sunTag;
                        if (tagGoldStart == null) tagGoldStart = sunTag;
                        break;
                    case 5: //日出
                        if (tagRise == null) tagRise = sunTag;
                        break;
                    case 6:
                        if (tagGoldEnd == null) tagGoldEnd = sunTag;
                        break;
                    case 7:
                        if (tagGoldStart2 == null) tagGoldStart2 = sunTag;
                        break;
                    case 8:
                        if (tagSet == null) tagSet = sunTag;
                        break;
                    case 9:
                        if (tagGoldEnd2 == null) tagGoldEnd2 = sunTag;
                        if (tagBlueStart2 == null) tagBlueStart2 = sunTag;
                        break;
                    case 10:
                        if (tagBlueEnd2 == null) tagBlueEnd2 = sunTag;
                        break;
                }
            }

            // The line view reads the tags from XmlData itself.
            mMVSunLine.setSunTags(mXmlData);

            mSunRisetRise.setText(MyTool.get6LongTimeBySunTag(tagRise));
            mSunRisetSet.setText(MyTool.get6LongTimeBySunTag(tagSet));
            mSunBlueGoldBlue1.setText(MyTool.getTimeBySunTag(tagBlueStart) + " ~ " +MyTool.getTimeBySunTag(tagBlueEnd) );
            mSunBlueGoldBlue2.setText(MyTool.getTimeBySunTag(tagBlueStart2) + " ~ " +MyTool.getTimeBySunTag(tagBlueEnd2) );
            mSunBlueGoldGold1.setText(MyTool.getTimeBySunTag(tagGoldStart) + " ~ " +MyTool.getTimeBySunTag(tagGoldEnd) );
            mSunBlueGoldGold2.setText(MyTool.getTimeBySunTag(tagGoldStart2) + " ~ " +MyTool.getTimeBySunTag(tagGoldEnd2) );

            mSunHighHigh.setText(maxGdj + "°");
            mSunHighTime.setText(MyTool.getTimeBySunTag(tagHigh));

            mSunTodayTimesView.bigF5(tags);
            mSunTomorrowTimesView.bigF5(tomorrowTags);
        });
    }

    @Override
    public MainActivity getMain() {
        return mContext;
    }

    @Override
    public void addressF5() {
        mMasterF5.setVisibility(View.GONE);
        mMasterF5Ing.setVisibility(View.VISIBLE);
        mContext.addressF5();
    }

    @Override
    public void changeAddress(boolean newPosition) {
        // Only a new position triggers an immediate refresh for the stored place and zone. Either
        // way, the progress indicator is swapped back to the refresh button.
        if(newPosition) {
            readMasterLocation();
            // Forces f5 to recompute current data at once for the new place.
            isFirst = true;
            f5();
        }

        mMasterF5Ing.setVisibility(View.GONE);
        mMasterF5.setVisibility(View.VISIBLE);
    }

    /**
     * The hemisphere is shown by its label and the value as an absolute with two decimals, so
     * -73.985 gives the western label and 73.99. The zone text adds + for zero and above: 8 gives
     * UTC+8, -5 gives UTC-5 and 0 gives UTC+0.
     */
    private void readMasterLocation(){
        mJing = mXmlData.getNowJing();
        mWei = mXmlData.getNowWei();
        mTz = mXmlData.getTimeZone();

        String jingName = mJing < 0 ? "西经" : "东经";
        String weiName = mWei < 0 ? "南纬" : "北纬";
        String jingValue = mJing < 0 ? String.format("%.2f",-mJing) : String.format("%.2f",mJing);
        String weiValue = mWei < 0 ? String.format("%.2f",-mWei) : String.format("%.2f",mWei);

        mMasterJingName.setText(jingName);
        mMasterWeiName.setText(weiName);
        mMasterJingValue.setText(jingValue);
        mMasterWeiValue.setText(weiValue);
        String timeZoneText = "UTC" + (mTz < 0 ? "" : "+") + mTz;
        mMasterTimeZone.setText(timeZoneText);
    }
    /**
     * Minutes and seconds are zero-padded but the hour and the date parts are not, so 9 h 5 min 3
     * s shows 9:05:03; the month is +1 because Calendar months start at 0.
     */
    private void readMasterTime(Calendar currentTime){
        int mMinute = currentTime.get(Calendar.MINUTE);
        String mS1 = mMinute < 10 ? "0" + mMinute : "" + mMinute;
        int mSecond = currentTime.get(Calendar.SECOND);
        String mS2 = mSecond < 10 ? "0" + mSecond : "" + mSecond;
        String timeText = currentTime.get(Calendar.HOUR_OF_DAY) + ":" + mS1 + ":" + mS2 ;
        mMasterTime.setText(timeText);
        mMasterDate.setText(currentTime.get(Calendar.YEAR) + "."+ (currentTime.get(Calendar.MONTH) + 1)+ "." + currentTime.get(Calendar.DAY_OF_MONTH));
    }
    /**
     * Runs once per wall-clock second from breathe: it recomputes today's number, shows the time,
     * recomputes current data when due, and runs bigF5 on a new day.
     */
    private void f5(){
        Calendar currentTime = Calendar.getInstance();
        mTodayNum = currentTime.get(Calendar.YEAR)*10000+(currentTime.get(Calendar.MONTH) + 1)*100+currentTime.get(Calendar.DAY_OF_MONTH);

        readMasterTime(currentTime);
        // With mPinlv 5 this fires at seconds 0, 5, 10 … 55; the previous LiveData value and
        // mHighSTTemp go into SunAnswer.
        if (currentTime.get(Calendar.SECOND) % mPinlv == 0 || isFirst) {
            SunNowData sunNowData = SunAnswer.getSunNowData(mSunViewModel.getSunNowData().getValue(), mJing, mWei, mTz, currentTime, mHighSTTemp);
            mSunViewModel.setSunNowData(sunNowData);
            isFirst = false;
        }

        // bigF5 stores today's number as the flag, so this check holds for the rest of the day and
        // bigF5 runs again only once the date or the stored flag changes.
        boolean isF5 = mXmlData.getSunF5Flag().equals(String.valueOf(mTodayNum));
        if(!isF5){
            bigF5(currentTime);
        }
    }
    /**
     * Rebinds the Wx fields when they are shown and changed, rereads the location, computes the
     * day's tags through SunAnswer, posts them for the observer, then marks today as done.
     */
    private void bigF5(Calendar currentTime){
        long mWxNewTag = mXmlData.getWxTag();
        if(isWx && mWxTag != mWxNewTag) {
            bindWx(mWxNewTag);
        }
        readMasterLocation();
        SunTodayFlag sunTodayFlag = SunAnswer.getSunTags(mSunViewModel.getSunTodayFlag().getValue(), mXmlData, mJing, mWei, mTz, currentTime, false);
        // A second call with the last argument true uses the same inputs; its return value is not
        // posted.
        SunAnswer.getSunTags(mSunViewModel.getSunTodayFlag().getValue(), mXmlData, mJing, mWei, mTz, currentTime, true);
        mSunViewModel.setSunTodayFlag(sunTodayFlag);
        mXmlData.setSunF5Flag(String.valueOf(mTodayNum));
    }

    private void breathe(int mLastSecond){
        int mNowSecond = Calendar.getInstance().get(Calendar.SECOND);
        if(mNowSecond != mLastSecond) f5();
        // The loop polls every 500 ms but calls f5() only when the wall-clock second has changed,
        // so the display updates about once per second. Halving the period means a second boundary
        // is seen within half a second. Each pass passes on the second it just read. stopBreathe
        // clears isBreathe and removes the pending post, so a quick restart runs one chain.
        if(isBreathe) mBreatheHandler.postDelayed(() -> breathe(mNowSecond),500);
    }
    /**
     * The frequency is read on each start, so a changed setting applies the next time the fragment
     * starts.
     */
    private void startBreathe(){
        isBreathe = true;
        mPinlv = mXmlData.getSunPinLv();
        String pinlvText = "更新频率：每 " + mPinlv + " 秒";
        mSunBottomPl.setText(pinlvText);
        // -1 never matches a real second 0–59, so the first pass always calls f5.
        breathe(-1);
    }
    private void stopBreathe(){
        isBreathe = false;
        // A null token removes every pending callback and message on this Handler.
        mBreatheHandler.removeCallbacksAndMessages(null);
    }

}
