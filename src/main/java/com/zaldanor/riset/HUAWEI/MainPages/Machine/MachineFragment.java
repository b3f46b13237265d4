/*
 * A fragment that lets the user pick a date, time, longitude, latitude and whole-hour time zone,
 * shows them in a header, and fills result TextViews with sun and moon data from SunAnswer and
 * MoonAnswer. The working values live in this fragment's fields: dataInit loads them from
 * MainActivity's fields, or from the clock and XmlData when those hold their unset markers, and
 * onStop writes them back so the next instance resumes where this one stopped. onCreateView must
 * bind views, load data, draw the header and only then attach listeners. machineGo(true)
 * recomputes everything and shows the results after a delay, while machineGo(false) refreshes only
 * the current-moment sun and moon values after a seek bar is released.
 */
package com.zaldanor.riset.HUAWEI.MainPages.Machine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zaldanor.riset.HUAWEI.Answer.MoonAnswer;
import com.zaldanor.riset.HUAWEI.Answer.SunAnswer;
import com.zaldanor.riset.HUAWEI.MainActivity;
import com.zaldanor.riset.HUAWEI.MainPages.VipActivity;
import com.zaldanor.riset.HUAWEI.MyTool;
import com.zaldanor.riset.HUAWEI.MyView.MachineView.MVMacHeadText;
import com.zaldanor.riset.HUAWEI.R;
import com.zaldanor.riset.HUAWEI.SunTag;
import com.zaldanor.riset.HUAWEI.ThePlay;
import com.zaldanor.riset.HUAWEI.XmlData;

import java.util.Calendar;
import java.util.List;

public class MachineFragment extends Fragment {
    /**
     * Host activity cast once in onCreateView; besides being the Context, it carries the shared
     * fields read by dataInit and written by dataSave, plus isVip and vipDateAll.
     */
    private MainActivity mContext;
    private ThePlay mPlay;
    private XmlData mXmlData;

    /**
     * Working date and time. mMonth is 1-based (3 is March), so it is shifted by one wherever it
     * meets Calendar.MONTH or the DatePicker, which are 0-based.
     */
    private int mYear, mMonth, mDay, mHour, mMin, mSec;
    /**
     * Whole-hour offset; the dialog only accepts -12 to 12, and bindHead shows it signed, for
     * example "+8" or "-5".
     */
    private int mTimeZone;
    /**
     * Longitude and latitude in degrees, negative meaning west and south; the dialog keeps them
     * within -180..180 and -90..90.
     */
    private double mJing, mWei;

    /**
     * Set while the apply button is showing so showYingyong animates it only once; machineGo
     * clears it and hides the button again.
     */
    private boolean isYingYongShow;

    private FrameLayout mHeadPan;
    private MVMacHeadText mHeadYear, mHeadMonth, mHeadDay, mHeadHour, mHeadMin, mHeadSec, mHeadJing, mHeadWei, mHeadTimeZone;
    private TextView mHeadJingName, mHeadWeiName;
    private FrameLayout mJingWeiButton, mYingyongButton, mMacVipButton;
    private TextView mYingyongButtonText;
    private DatePicker mDatePicker;
    private TextView mHourText, mMinText, mSecText;
    private SeekBar mHourSeek, mMinSeek, mSecSeek;

    private ProgressBar mAProgressBar;
    private TextView mASunGdj, mASunYyb, mASunFwj, mAMoonName, mAMoonHjc, mAMoonZmb, mASunRise, mASunSet, mAMoonRise, mAMoonSet;
    private TextView mATime1, mATime2, mATime3, mATime4, mATime5, mATime6, mAMoonNextFull;


    /**
     * Exactly one of these two is visible, chosen by mContext.isVip in every onResume.
     */
    private LinearLayout mMacVipBody;
    private FrameLayout mMacVipBuy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The host must be a MainActivity or this cast throws ClassCastException.
        mContext = (MainActivity) getActivity();
        mContext.mChangeAddress = null;
        mXmlData = new XmlData(mContext);

        //版本
        int thisHS = mXmlData.getHS();
        // Layout choice: HS 1 picks fragment_machine_2 when MyTool.isHP is true and
        // fragment_machine otherwise, HS 2 always picks fragment_machine, and any other value
        // picks fragment_machine_2. Both layouts need every id that bindView looks up.
        if (thisHS == 1) {
            if (MyTool.isHP(mContext)) view = inflater.inflate(R.layout.fragment_machine_2, container, false);
            else view = inflater.inflate(R.layout.fragment_machine, container, false);
        } else if (thisHS == 2) {
            view = inflater.inflate(R.layout.fragment_machine, container, false);
        } else view = inflater.inflate(R.layout.fragment_machine_2, container, false);

        mPlay = ThePlay.getInstance(mContext);
        isYingYongShow = false;

        // The order matters: bindHead needs both the views and the loaded values, and bindButton
        // comes last so the first DatePicker.updateDate in bindHead happens before the date
        // listener exists and cannot pop up the apply button.
        bindView(view);
        dataInit();
        bindHead();
        bindButton();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on stop lets a fresh MachineFragment restore the same date, time and place
        // through dataInit instead of falling back to now.
        dataSave();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The seek bars are synced before the full run; their change callbacks write mHour, mMin
        // and mSec back from the bars, but no touch-stop callback fires, so no partial run
        // follows.
        bindSeekValue();
        machineGo(true);

        if (mContext.isVip) {
            mMacVipBody.setVisibility(View.VISIBLE);
            mMacVipBuy.setVisibility(View.GONE);
        } else {
            mMacVipBody.setVisibility(View.GONE);
            mMacVipBuy.setVisibility(View.VISIBLE);
        }
    }

    private void bindSeekValue() {
        // Runs 100 ms later on the looper of the thread that built the Handler. Animated
        // setProgress reaches onProgressChanged, which flashes the header fields, and any
        // exception thrown here is dropped.
        new Handler().postDelayed(() -> {
            try{
                mHourSeek.setProgress(mHour, true);
                mMinSeek.setProgress(mMin, true);
                mSecSeek.setProgress(mSec, true);
            }catch (Exception ignored){ }
        }, 100);
    }

    //控件初始化
    private void bindView(View view) {
        //头
        mHeadPan = view.findViewById(R.id.mac_head_pan);
        mHeadYear = view.findViewById(R.id.mac_head_year);
        mHeadMonth = view.findViewById(R.id.mac_head_month);
        mHeadDay = view.findViewById(R.id.mac_head_day);
        mHeadHour = view.findViewById(R.id.mac_head_hour);
        mHeadMin = view.findViewById(R.id.mac_head_min);
        mHeadSec = view.findViewById(R.id.mac_head_sec);
        mHeadJing = view.findViewById(R.id.mac_head_jing);
        mHeadWei = view.findViewById(R.id.mac_head_wei);
        mHeadJingName = view.findViewById(R.id.mac_head_jing_name);
        mHeadWeiName = view.findViewById(R.id.mac_head_wei_name);
        mHeadTimeZone = view.findViewById(R.id.mac_head_timezone);
        //按键
        mJingWeiButton = view.findViewById(R.id.mac_jingwei_button);
        mYingyongButton = view.findViewById(R.id.mac_yingyong_button);
        mYingyongButtonText = view.findViewById(R.id.mac_yingyong_button_text);
        //时间转动
        mDatePicker = view.findViewById(R.id.mac_datepicker);
        mHourText = view.findViewById(R.id.mac_hour_text);
        mMinText = view.findViewById(R.id.mac_min_text);
        mSecText = view.findViewById(R.id.mac_sec_text);
        mHourSeek = view.findViewById(R.id.mac_hour_seekbar);
        mMinSeek = view.findViewById(R.id.mac_min_seekbar);
        mSecSeek = view.findViewById(R.id.mac_sec_seekbar);
        //推算结果
        mAProgressBar = view.findViewById(R.id.mac_answer_pb);
        mASunGdj = view.findViewById(R.id.mac_answer_sun_gdj);
        mASunYyb = view.findViewById(R.id.mac_answer_sun_yyb);
        mASunFwj = view.findViewById(R.id.mac_answer_sun_fwj);
        mAMoonName = view.findViewById(R.id.mac_answer_moon_name);
        mAMoonHjc = view.findViewById(R.id.mac_answer_moon_hjc);
        mAMoonZmb = view.findViewById(R.id.mac_answer_moon_zmb);
        mASunRise = view.findViewById(R.id.mac_answer_sun_rise);
        mASunSet = view.findViewById(R.id.mac_answer_sun_set);
        mAMoonRise = view.findViewById(R.id.mac_answer_moon_rise);
        mAMoonSet = view.findViewById(R.id.mac_answer_moon_set);
        mATime1 = view.findViewById(R.id.mac_answer_time_1);
        mATime2 = view.findViewById(R.id.mac_answer_time_2);
        mATime3 = view.findViewById(R.id.mac_answer_time_3);
        mATime4 = view.findViewById(R.id.mac_answer_time_4);
        mATime5 = view.findViewById(R.id.mac_answer_time_5);
        mATime6 = view.findViewById(R.id.mac_answer_time_6);
        mAMoonNextFull = view.findViewById(R.id.mac_answer_moon_next_full);

        mMacVipBody = view.findViewById(R.id.mac_vip_body);
        mMacVipBuy = view.findViewById(R.id.mac_vip_buy);
        mMacVipButton = view.findViewById(R.id.vip_button);


        // Both start hidden; machineGo(true) shows the progress bar until its delayed update ends,
        // and showYingyong shows the apply button.
        mAProgressBar.setVisibility(View.GONE);
        mYingyongButton.setVisibility(View.GONE);
    }

    //数据初始化
    private void dataInit() {
        //时间
        Calendar calendar = Calendar.getInstance();
        // -1 in the activity means unset for each date and time field, and 999 marks unset time
        // zone and coordinates. For example, on first launch mContext.mYear is -1 so the current
        // year is used, and after an onStop the saved year is used. Calendar.MONTH counts from 0,
        // hence the +1.
        mYear = mContext.mYear != -1 ? mContext.mYear : calendar.get(Calendar.YEAR);
        mMonth = mContext.mMonth != -1 ? mContext.mMonth : calendar.get(Calendar.MONTH) + 1;
        mDay = mContext.mDay != -1 ? mContext.mDay : calendar.get(Calendar.DAY_OF_MONTH);
        mHour = mContext.mH != -1 ? mContext.mH : calendar.get(Calendar.HOUR_OF_DAY);
        mMin = mContext.mM != -1 ? mContext.mM : calendar.get(Calendar.MINUTE);
        mSec = mContext.mS != -1 ? mContext.mS : calendar.get(Calendar.SECOND);
        // 999 lies outside every range the dialog accepts, so it cannot collide with a real time
        // zone or coordinate.
        mTimeZone = mContext.mTZ != 999 ? mContext.mTZ : mXmlData.getTimeZone();
        mJing = mContext.mJing != 999 ? mContext.mJing : mXmlData.getNowJing();
        mWei = mContext.mWei != 999 ? mContext.mWei : mXmlData.getNowWei();
    }

    //存储当前状态
    private void dataSave() {
        mContext.mYear = mYear;
        mContext.mMonth = mMonth;
        mContext.mDay = mDay;
        mContext.mH = mHour;
        mContext.mM = mMin;
        mContext.mS = mSec;
        mContext.mTZ = mTimeZone;
        mContext.mJing = mJing;
        mContext.mWei = mWei;
    }

    //绑定头
    private void bindHead() {
        //年月日  时分秒
        mHeadYear.setText(MyTool.getXLongText(4, mYear + ""));
        mHeadMonth.setText(MyTool.getXLongText(2, mMonth + ""));
        mHeadDay.setText(MyTool.getXLongText(2, mDay + ""));
        mHeadHour.setText(MyTool.getXLongText(2, mHour + ""));
        mHeadMin.setText(MyTool.getXLongText(2, mMin + ""));
        mHeadSec.setText(MyTool.getXLongText(2, mSec + ""));
        //经纬  时区
        String textJ, textW, textLJ, textLW;
        // Sign picks the hemisphere label and the magnitude is shown with two decimals; for
        // example mJing = -73.9856 gives "西经" (west) and "73.99", and 0 counts as east or north.
        textJ = mJing < 0 ? "西经" : "东经";
        textW = mWei < 0 ? "南纬" : "北纬";
        textLJ = mJing < 0 ? String.format("%.2f", -mJing) : String.format("%.2f", mJing);
        textLW = mWei < 0 ? String.format("%.2f", -mWei) : String.format("%.2f", mWei);
        mHeadJingName.setText(textJ);
        mHeadWeiName.setText(textW);
        mHeadJing.setText(textLJ);
        mHeadWei.setText(textLW);

        //时间滚动条应该显示的时间
        String hourString = mHour + " 时";
        String minString = mMin + " 分";
        String secString = mSec + " 秒";
        mHourText.setText(hourString);
        mMinText.setText(minString);
        mSecText.setText(secString);

        //日期面板应该显示的时间
        mDatePicker.updateDate(mYear, mMonth - 1, mDay);

        // Zero and positive zones get an explicit plus sign: 8 gives "+8", 0 gives "+0" and -5
        // stays "-5".
        String timeString = mTimeZone < 0 ? "" + mTimeZone : "+" + mTimeZone;
        mHeadTimeZone.setText(timeString);
    }

    //按键绑定
    private void bindButton() {
        //VIP
        mMacVipButton.setOnClickListener(v -> {
            // VIP screen receives the activity's VIP flag and date; overridePendingTransition(0,
            // 0) suppresses the switch animation.
            Intent intent =new Intent(mContext, VipActivity.class);
            intent.putExtra("isVip", mContext.isVip);
            intent.putExtra("vipDate", mContext.vipDateAll);
            startActivity(intent);

            mContext.overridePendingTransition(0, 0);
        });

        //主体面板
        mHeadPan.setOnClickListener(v-> {
            // Set first so that any showYingyong call made while the header and picker are redrawn
            // does nothing; machineGo at the end clears it again.
            isYingYongShow = true;

            //回复初始数据
            Calendar calendar = Calendar.getInstance();
            // Resets every field, date, time, zone and coordinates, to the clock and XmlData
            // defaults, ignoring the values saved in the activity.
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH) + 1;
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mHour = calendar.get(Calendar.HOUR_OF_DAY);
            mMin = calendar.get(Calendar.MINUTE);
            mSec = calendar.get(Calendar.SECOND);
            mTimeZone = mXmlData.getTimeZone();
            mJing = mXmlData.getNowJing();
            mWei = mXmlData.getNowWei();

            //重绘钟表数据
            bindHead();
            bindSeekValue();

            //闪动变化
            mHeadYear.doFlash();
            mHeadMonth.doFlash();
            mHeadDay.doFlash();
            mHeadHour.doFlash();
            mHeadMin.doFlash();
            mHeadSec.doFlash();
            mHeadJing.doFlash();
            mHeadWei.doFlash();
            mHeadTimeZone.doFlash();

            machineGo(true);
        });

        //应用
        mYingyongButton.setOnClickListener(v-> {
            // Recomputes everything from the current fields; machineGo also hides this button
            // again.
            machineGo(true);
        });

        //设置 经纬度
        mJingWeiButton.setOnClickListener(v->{
            mPlay.play(6);

            //显示对话框
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_jingwei, mContext.findViewById(R.id.dialog_jingwei_root));
            final EditText et1 = view.findViewById(R.id.dialog_et1);
            final EditText et2 = view.findViewById(R.id.dialog_et2);
            final EditText et3 = view.findViewById(R.id.dialog_et3);
            // Hints show the current values; a field left empty keeps its value.
            et1.setHint(String.format("%.2f", mJing));
            et2.setHint(String.format("%.2f", mWei));
            et3.setHint(mTimeZone + "");

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyAlert);
            builder.setTitle("设定经纬度").setIcon(R.drawable.ic_bottom_machine).setView(view);
            builder.setNeutralButton("重置",((dialog, which) -> {
                // Restores only the XmlData zone and coordinates, leaving the chosen date and time
                // untouched, then runs the full computation.
                mTimeZone = mXmlData.getTimeZone();
                mJing = mXmlData.getNowJing();
                mWei = mXmlData.getNowWei();
                bindHead();

                mHeadJing.doFlash();
                mHeadWei.doFlash();
                mHeadTimeZone.doFlash();

                //机械运动
                machineGo(true);
            }));
            builder.setNegativeButton("取消",null);
            builder.setPositiveButton("确定",((dialog, which) -> {
                //返回数据
                String jingS = et1.getText().toString();
                String weiS = et2.getText().toString();
                String timeS = et3.getText().toString();

                //是否需要重新运行
                int isGo = 0;

                //经度
                try {
                    // Compared against the two-decimal text, so entering "116.40" while mJing is
                    // 116.4 counts as no change.
                    if (jingS.length() != 0 && !jingS.equals(String.format("%.2f", mJing))) {
                        // Both bounds are inclusive: -180 and 180 are accepted, 180.01 is
                        // rejected.
                        if (Float.parseFloat(jingS) >= -180 && Float.parseFloat(jingS) <= 180) {
                            mJing = Float.parseFloat(jingS);
                            //显示
                            String jingString = mJing < 0 ? String.format("%.2f", -mJing) : String.format("%.2f", mJing);
                            mHeadJing.setText(jingString);
                            mHeadJing.doFlash();
                            String jStr = mJing < 0 ? "西经" : "东经";
                            mHeadJingName.setText(jStr);
                            isGo = 1;
                        } else MyTool.putToastOf5("经度输入有误", mContext);
                    }
                } catch (Exception ignored) {
                    MyTool.putToastOf5("经度输入有误", mContext);
                }

                //纬度
                try {
                    if (weiS.length() != 0 && !weiS.equals(String.format("%.2f", mWei))) {
                        // Same inclusive check for latitude, from -90 to 90.
                        if (Float.parseFloat(weiS) >= -90 && Float.parseFloat(weiS) <= 90) {
                            mWei = Float.parseFloat(weiS);
                            //显示
                            String weiString = mWei < 0 ? String.format("%.2f", -mWei) : String.format("%.2f", mWei);
                            mHeadWei.setText(weiString);
                            mHeadWei.doFlash();
                            String wStr = mWei < 0 ? "南纬" : "北纬";
                            mHeadWeiName.setText(wStr);
                            isGo = 1;
                        } else MyTool.putToastOf5("纬度输入有误", mContext);
                    }
                } catch (Exception ignored) {
                    MyTool.putToastOf5("纬度输入有误", mContext);
                }

                //时区
                try {
                    if (timeS.length() != 0 && !timeS.equals(mTimeZone + "")) {
                        // Integer.parseInt accepts whole hours only, so "5.5" throws and ends in
                        // the catch with the time-zone toast.
                        if (Integer.parseInt(timeS) >= -12 && Integer.parseInt(timeS) <= 12) {
                            mTimeZone = Integer.parseInt(timeS);
                            //显示
                            String tString = mTimeZone < 0 ? timeS : "+" + timeS;
                            mHeadTimeZone.setText(tString);
                            mHeadTimeZone.doFlash();
                            isGo = 1;
                        } else MyTool.putToastOf5("时区输入有误", mContext);
                    }
                } catch (Exception ignored) {
                    MyTool.putToastOf5("时区输入有误", mContext);
                }

                // Recomputes only when at least one field actually changed; the header updates
                // above have already been made either way.
                if (isGo == 1) machineGo(true);
            }));
            AlertDialog dialog = builder.show();
            // The window exists once show() has returned, so the transparent background is set
            // after showing and lets the dialog layout's own drawing show through.
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
        });

        //时间转动 日期
        mDatePicker.setOnDateChangedListener((view, year, monthOfYear, dayOfMonth) -> {
            showYingyong();
            // 日期改变时地处理操作
            if (dayOfMonth != mDay) {
                mDay = dayOfMonth;
                mHeadDay.setText(MyTool.getXLongText(2, mDay + ""));
                mHeadDay.doFlash();
            }
            // monthOfYear is 0-based, so it is compared with mMonth - 1 and stored plus one.
            if (monthOfYear != mMonth - 1) {
                mMonth = monthOfYear + 1;
                mHeadMonth.setText(MyTool.getXLongText(2, mMonth + ""));
                mHeadMonth.doFlash();
            }

            if (year != mYear) {
                mYear = year;
                mHeadYear.setText(MyTool.getXLongText(4, mYear + ""));
                mHeadYear.doFlash();
            }
        });

        //时间转动 时
        mHourSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //显示
                String hourString = progress + " 时";
                mHourText.setText(hourString);
                //内部赋值
                mHour = seekBar.getProgress();
                mHeadHour.setText(MyTool.getXLongText(2, mHour + ""));
                mHeadHour.doFlash();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recomputes only on release, in partial mode, so sunrise, sunset, the period
                // lines and the moon rise/set keep their previous text; it also hides the apply
                // button.
                machineGo(false);
            }
        });
        //时间转动 分
        mMinSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //显示
                String minString = progress + " 分";
                mMinText.setText(minString);
                //内部赋值
                mMin = seekBar.getProgress();
                mHeadMin.setText(MyTool.getXLongText(2, mMin + ""));
                mHeadMin.doFlash();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { machineGo(false); }
        });
        //时间转动 秒
        mSecSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //显示
                String secString = progress + " 秒";
                mSecText.setText(secString);
                //内部赋值
                mSec = seekBar.getProgress();
                mHeadSec.setText(MyTool.getXLongText(2, mSec + ""));
                mHeadSec.doFlash();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { machineGo(false); }
        });
    }

    //重新运行机械
    public void machineGo(boolean isBt) {
        // Cleared first in both modes, so a pending apply button disappears whenever any
        // recomputation runs.
        isYingYongShow = false;
        mYingyongButton.setVisibility(View.GONE);
        mYingyongButtonText.setText("- - -");

        //太阳时刻相关
        SunTag zhongTag = new SunTag();
        zhongTag.hour = 12;
        zhongTag.minute = 0;
        zhongTag.second = 0;
        List<SunTag> sunTagList = SunAnswer.getSunTagsMac(mJing, mWei, mTimeZone, mYear, mMonth, mDay);
        // Placeholders stay as they are when no tag fills them. They contain no "~", which is how
        // the loop below tells untouched text from text it has already built.
        String sunRise = "-- : -- : -- ~ -- : -- : --", sunSet = "-- : -- : -- ~ -- : -- : --";
        String moonRise = "-- : -- : -- ~ -- : -- : --", moonSet = "-- : -- : -- ~ -- : -- : --";
        String moonNextFull = "-- - -- - -- ~ -- : -- : --  ( -- . -- 天后 )";
        String t1 = "-- : -- : -- · -- : -- : --  |  -- : -- : -- · -- : -- : --";
        String t2 = "-- : -- : -- · -- : -- : --  |  -- : -- : -- · -- : -- : --";
        String t3 = "-- : -- : -- · -- : -- : --  |  -- : -- : -- · -- : -- : --";
        String t4 = "-- : -- : -- · -- : -- : --  |  -- : -- : -- · -- : -- : --";
        String t5 = "-- : -- : -- · -- : -- : --  |  -- : -- : -- · -- : -- : --";
        String t6 = "-- : -- : --  ( -- . ---- ° )";
        // Partial mode only looks for the tag-0 entry to get a real noon for the current-position
        // values.
        if (!isBt) {
            for (SunTag s : sunTagList) {
                if (s.tag == 0) {
                    zhongTag = s;
                    t6 = MyTool.get6LongTimeBySunTag(s) + " ( " + s.gdj + "° )";
                    break;
                }
            }
        } else {
            //一会是异步
            mAProgressBar.setVisibility(View.VISIBLE);

            // i is the 1-based position of sT1, so sunTagList.get(i) is the next entry and get(i +
            // 1) the one after. A read past the end throws and is caught, which puts "明天"
            // (tomorrow) in place of the end time.
            int i = 0;
            for (SunTag sT1 : sunTagList) {
                i++;
                // The first entry closes a period that began the previous day, so its line is
                // prefilled as "昨天 ~ " (yesterday) followed by that entry's time; the general
                // switch below still processes the same entry.
                if (i == 1) {  //第一个时刻从昨天开始
                    switch (sT1.tag) {
                        case 2 : case 12 :
                            t1 = "昨天 ~ " + MyTool.get6LongTimeBySunTag(sT1);
                            break;
                        case 6 : case 8 :
                            t5 = "昨天 ~ " + MyTool.get6LongTimeBySunTag(sT1);
                            break;
                        case 9 :
                            t3 = "昨天 ~ 明天";
                            try { t3 = "昨天 ~ " + MyTool.get6LongTimeBySunTag(sunTagList.get(i)); } catch (Exception ignored) { }
                            break;
                        case 3 : case 11:
                            t2 = "昨天 ~ " + MyTool.get6LongTimeBySunTag(sT1);
                            break;
                        case 4 : case 10:
                            t4 = "昨天 ~ " + MyTool.get6LongTimeBySunTag(sT1);
                            // Civil dawn runs on past tag 4 to the next tag; civil dusk ends at 10.
                            try { t3 = "昨天 ~ " + MyTool.get6LongTimeBySunTag(sT1.tag == 4 ? sunTagList.get(i) : sT1); } catch (Exception e) { t3 = "昨天 ~ 明天"; }
                            break;
                        case 5 :
                            t3 = "昨天 ~ " + MyTool.get6LongTimeBySunTag(sT1);
                            break;
                    }
                }

                // Each tag opens a period running from its own time to a later entry. When the
                // line already holds a "~" the new period is appended after "  |  ", otherwise the
                // placeholder is replaced. For example, with t1 prefilled as "昨天 ~ A", a tag 1 at
                // position 4 gives "昨天 ~ A  |  B ~ C", where B and C are the times of positions 4
                // and 5.
                switch (sT1.tag) {
                    case 1 : case 11:
                        t1 = t1.contains("~") ? t1 + "  |  " : "";
                        t1 += MyTool.get6LongTimeBySunTag(sT1) + " ~ ";
                        try { t1 += MyTool.get6LongTimeBySunTag(sunTagList.get(i)); } catch (Exception e) { t1 += "明天"; }
                        break;
                    case 2 : case 10 :
                        t2 = t2.contains("~") ? t2 + "  |  " : "";
                        t2 += MyTool.get6LongTimeBySunTag(sT1) + " ~ ";
                        try { t2 += MyTool.get6LongTimeBySunTag(sunTagList.get(i)); } catch (Exception e) { t2 += "明天"; }
                        break;
                    // Tag 3 opens two lines at once: t3 ends two entries later and t4 ends at the
                    // next entry.
                    case 3 :
                        t3 = t3.contains("~") ? t3 + "  |  " : "";
                        t3 += MyTool.get6LongTimeBySunTag(sT1) + " ~ ";
                        try { t3 += MyTool.get6LongTimeBySunTag(sunTagList.get(i + 1)); } catch (Exception e) { t3 += "明天"; }

                        t4 = t4.contains("~") ? t4 + "  |  " : "";
                        t4 += MyTool.get6LongTimeBySunTag(sT1) + " ~ ";
                        try { t4 += MyTool.get6LongTimeBySunTag(sunTagList.get(i)); } catch (Exception e) { t4 += "明天"; }
                        break;
                    // Tags 4 and 7 end their t5 period two entries ahead, skipping the next entry.
                    case 4 : case 7 :
                        t5 = t5.contains("~") ? t5 + "  |  " : "";
                        t5 += MyTool.get6LongTimeBySunTag(sT1) + " ~ ";
                        try { t5 += MyTool.get6LongTimeBySunTag(sunTagList.get(i + 1)); } catch (Exception e) { t5 += "明天"; }
                        break;
                    case 5 : //日出
                        sunRise = MyTool.get6LongTimeBySunTag(sT1);
                        break;
                    case 0 :  //日中
                        // The noon entry replaces the 12:00:00 fallback, and its gdj value is
                        // shown in t6.
                        zhongTag = sT1;
                        t6 = MyTool.get6LongTimeBySunTag(sT1) + " ( " + sT1.gdj + "° )";
                        break;
                    case 8 : //日落
                        // Sunset is recorded and also opens a t3 period that ends two entries
                        // later.
                        sunSet = MyTool.get6LongTimeBySunTag(sT1);
                        t3 = t3.contains("~") ? t3 + "  |  " : "";
                        t3 += MyTool.get6LongTimeBySunTag(sT1) + " ~ ";
                        try { t3 += MyTool.get6LongTimeBySunTag(sunTagList.get(i + 1)); } catch (Exception e) { t3 += "明天"; }
                        break;
                    case 9 :
                        // Tag 9 adds a t4 period ending at the next entry.
                        t4 = t4.contains("~") ? t4 + "  |  " : "";
                        t4 += MyTool.get6LongTimeBySunTag(sT1) + " ~ ";
                        try { t4 += MyTool.get6LongTimeBySunTag(sunTagList.get(i)); } catch (Exception ignored) { t4 += "明天"; }
                        break;
                }
            }

            //接下来干月亮的
            List<String> moonTDataList = MoonAnswer.getMoonTodayDataMac(mJing, mWei, mTimeZone, mYear, mMonth, mDay);
            // Entries 0, 1 and 2 are used as moon rise, moon set and next full-moon time. The wait
            // is counted from the device's current time, not the chosen date, and shown with two
            // decimals.
            moonRise = moonTDataList.get(0);
            moonSet = moonTDataList.get(1);
            moonNextFull = moonTDataList.get(2) + "  ( " + String.format("%.2f", MyTool.getWaitDay(Calendar.getInstance(), moonTDataList.get(2))) + " 天后 )";
        }
        //用日中时刻推算太阳此刻数据
        List<String> sunNDataList = SunAnswer.getSunNowDataMac(mJing, mWei, mTimeZone, mYear, mMonth, mDay, mHour, mMin, mSec, zhongTag);
        //用前半段获取太阳此刻事物
        String sunGdj = sunNDataList.get(0);
        String sunYyb = sunNDataList.get(1);
        String sunFwj = sunNDataList.get(2);
        //月亮当前事物
        List<String> moonNDataList = MoonAnswer.getMoonNowDataMac(mTimeZone, mYear, mMonth, mDay, mHour, mMin, mSec);
        String moonName = moonNDataList.get(0);
        String moonHjc = moonNDataList.get(1);
        // Any third value containing "-" is shown as "0.00" instead, for example "-0.01".
        String moonZmb = moonNDataList.get(2).contains("-") ? "0.00" : moonNDataList.get(2);

        if (isBt) {
            //一会是异步
            String finalSunRise = sunRise, finalSunSet = sunSet, finalMoonRise = moonRise, finalMoonSet = moonSet, finalMoonNextFull = moonNextFull;
            String finalT1 = t1, finalT2 = t2, finalT3 = t3, finalT4 = t4, finalT5 = t5, finalT6 = t6;
            // The 17 result views and the hidden progress bar are updated together 500 ms later;
            // any exception thrown there is dropped.
            new Handler().postDelayed(() -> {
                try {
                    //太阳
                    mASunGdj.setText(sunGdj);
                    mASunYyb.setText(sunYyb);
                    mASunFwj.setText(sunFwj);

                    //月亮
                    mAMoonName.setText(moonName);
                    mAMoonHjc.setText(moonHjc);
                    mAMoonZmb.setText(moonZmb);

                    //太阳月亮 升落
                    mASunRise.setText(finalSunRise);
                    mASunSet.setText(finalSunSet);
                    mAMoonRise.setText(finalMoonRise);
                    mAMoonSet.setText(finalMoonSet);

                    //时间
                    mATime1.setText(finalT1);
                    mATime2.setText(finalT2);
                    mATime3.setText(finalT3);
                    mATime4.setText(finalT4);
                    mATime5.setText(finalT5);
                    mATime6.setText(finalT6);

                    //下一次满月
                    mAMoonNextFull.setText(finalMoonNextFull);

                    //因为是异步才需要这个
                    mAProgressBar.setVisibility(View.GONE);
                } catch (Exception ignored) { }
            }, 500);
        } else {
            // Partial mode updates only the six current-moment views at once, with no delay and no
            // progress bar.
            mASunGdj.setText(sunGdj);
            mASunYyb.setText(sunYyb);
            mASunFwj.setText(sunFwj);
            mAMoonName.setText(moonName);
            mAMoonHjc.setText(moonHjc);
            mAMoonZmb.setText(moonZmb);
        }
    }

    //显示应用按键
    private void showYingyong() {
        // The guard stops repeated date changes from restarting the 250 ms grow-from-centre
        // animation while the button is already showing.
        if (!isYingYongShow) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(250);

            isYingYongShow = true;
            mYingyongButton.setVisibility(View.VISIBLE);
            mYingyongButton.startAnimation(scaleAnimation);
            mYingyongButtonText.setText("应用");
        }
    }
}
