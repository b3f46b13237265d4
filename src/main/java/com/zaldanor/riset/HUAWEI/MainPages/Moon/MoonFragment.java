/*
 * Shows moon information for the stored location: a header with the clock, date, longitude,
 * latitude and UTC offset, then the phase face, horizon timeline, rise and set times, the next
 * full moon and three days of rise and set times. onCreateView picks a layout, finds the views,
 * wires the help and button listeners, and observes two LiveData values from MoonViewModel.
 * Between onStart and onStop a 500 ms handler loop calls refreshMoonData whenever the second
 * changes. That method recomputes the current data every mPinlv seconds, and recomputes the daily
 * data once per date or after the stored next full moon has passed. The fragment registers itself
 * as the activity's ChangeAddress, so a location refresh started in addressF5 ends in
 * changeAddress.
 */
package com.zaldanor.riset.HUAWEI.MainPages.Moon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zaldanor.riset.HUAWEI.Answer.MoonAnswer;
import com.zaldanor.riset.HUAWEI.ChangeAddress;
import com.zaldanor.riset.HUAWEI.MainActivity;
import com.zaldanor.riset.HUAWEI.MainPages.VipActivity;
import com.zaldanor.riset.HUAWEI.MyTool;
import com.zaldanor.riset.HUAWEI.MyView.MoonView.MVMoonHeadFace;
import com.zaldanor.riset.HUAWEI.MyView.MoonView.MVMoonLine;
import com.zaldanor.riset.HUAWEI.MyView.MoonView.MVMoonLineMark;
import com.zaldanor.riset.HUAWEI.MyView.MoonView.MVMoonRoll;
import com.zaldanor.riset.HUAWEI.R;
import com.zaldanor.riset.HUAWEI.XmlData;

import java.util.Calendar;
import java.util.List;

public class MoonFragment extends Fragment implements ChangeAddress {

    private XmlData mXmlData;
    private MainActivity mContext;
    /**
     * When true, the next refreshMoonData recomputes the current moon data whatever the second is;
     * onStart and changeAddress set it, and the recompute clears it.
     */
    private boolean isFirst;

    private MoonViewModel mMoonViewModel;

    private TextView mMasterTime;
    private TextView mMasterDate;
    private TextView mMasterJingName;
    private TextView mMasterWeiName;
    private TextView mMasterJingValue;
    private TextView mMasterWeiValue;
    private TextView mMasterTimeZone;
    private TextView mMasterF5;
    private LinearLayout mMasterF5Pan;
    private LinearLayout mMasterF5Ing;
    private MVMoonHeadFace mMVMoonHeadFace;
    private MVMoonLine mMVMoonLine;
    private MVMoonLineMark mMVMoonLineMark;
    private TextView mMoonSmallName;
    private TextView mMoonName;
    private TextView mMoonHjc;
    private TextView mMoonZmb;
    private TextView mMoonNextFull;
    private TextView mMoonRise;
    private TextView mMoonSet;
    private MVMoonRoll mMVMoonRoll;
    private TextView mMoonBottomPl;
    private TextView mMoonNT1;
    private TextView mMoonNT2;
    private TextView mMoonNT3;
    private TextView mMoonNTT1;
    private TextView mMoonNTT2;
    private TextView mMoonNTT3;
    private TextView mMoonNTT4;
    private TextView mMoonNTT5;
    private TextView mMoonNTT6;
    private TextView mMoonNTW1;
    private TextView mMoonNTW2;
    private TextView mMoonNTW3;
    private TextView mMoonNTW4;
    private TextView mMoonNTW5;
    private TextView mMoonNTW6;
    private TextView mMoonNextFullWaitDay;
    private LinearLayout mMoonVipBody;
    private FrameLayout mMoonVipBuy;
    private FrameLayout mMoonVipButton;

    /**
     * Longitude, latitude and UTC offset filled by readMasterLocation and handed to MoonAnswer and
     * to the coordinate dialog.
     */
    private double mJing;
    private double mWei;
    private int mTz;
    /**
     * Today's date as year*10000 + month*100 + day, so month 3, day 7 ends in ...0307; it is
     * compared as a string with the stored daily-refresh flag.
     */
    private int mTodayNum;
    /**
     * Seconds between recomputations of the current data; only seconds divisible by it trigger
     * one, so 30 means seconds 0 and 30. startBreathe replaces the default 30 with the stored
     * setting.
     */
    private int mPinlv = 30;
    /**
     * Keeps the breathing loop rescheduling itself while true.
     */
    private boolean isBreathe;
    private final Handler mBreatheHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMoonViewModel = new ViewModelProvider(this).get(MoonViewModel.class);
        mContext = (MainActivity) getActivity();
        // Lets the activity call back changeAddress and getMain on this fragment when an address
        // refresh finishes.
        mContext.mChangeAddress = this;
        mXmlData = new XmlData(mContext);

        View view;
        // A setting of 1 lets MyTool.isHP decide (true gives fragment_moon_2), 2 forces
        // fragment_moon, and any other value gives fragment_moon_2.
        int isHS = mXmlData.getHS();
        if (isHS == 1) {
            if (MyTool.isHP(mContext)) {
                view = inflater.inflate(R.layout.fragment_moon_2, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_moon, container, false);
            }
        } else {
            if (isHS == 2) {
                view = inflater.inflate(R.layout.fragment_moon, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_moon_2, container, false);
            }
        }

        Calendar nowTime = Calendar.getInstance();
        mTodayNum = nowTime.get(Calendar.YEAR) * 10000 + (nowTime.get(Calendar.MONTH) + 1) * 100 +
                nowTime.get(Calendar.DAY_OF_MONTH);

        // bindView must run first, because the other bind steps and the readMaster methods all use
        // the fields it fills.
        bindView(view);
        bindButton();
        bindHelp(view);
        bindObserve();

        // The header is filled right away, so it shows before the first loop tick.
        readMasterLocation();
        readMasterTime(nowTime);

        // An automatic location refresh on open happens once the view is attached, after the
        // activity's onCreate has found its views, only when the setting is 2 and the activity
        // has not finished its first refresh yet.
        view.post(() -> {
            if (mXmlData.getAddressF5() == 2 && !mContext.isFirstDone) {
                addressF5();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces the first refresh after each start to recompute the current data at once rather
        // than waiting for a multiple of mPinlv.
        isFirst = true;

        startBreathe();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopBreathe();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so a purchase made in VipActivity shows on return.
        if (mContext.isVip) {
            mMoonVipBody.setVisibility(View.VISIBLE);
            mMoonVipBuy.setVisibility(View.GONE);
        } else {
            mMoonVipBody.setVisibility(View.GONE);
            mMoonVipBuy.setVisibility(View.VISIBLE);
        }
    }

    private void bindView(View view) {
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
        // The refreshing indicator stays hidden until addressF5 swaps it in.
        mMasterF5Ing.setVisibility(View.GONE);
        mMVMoonHeadFace = view.findViewById(R.id.moon_head_img);
        mMVMoonLine = view.findViewById(R.id.mv_moonline);
        mMVMoonLineMark = view.findViewById(R.id.mv_moonlineMark);
        mMoonSmallName = view.findViewById(R.id.moon_small_name);
        mMoonName = view.findViewById(R.id.moon_name);
        mMoonHjc = view.findViewById(R.id.moon_jd_hjc);
        mMoonZmb = view.findViewById(R.id.moon_jd_zmb);
        mMoonRise = view.findViewById(R.id.moon_riset_rise);
        mMoonSet = view.findViewById(R.id.moon_riset_set);
        mMVMoonRoll = view.findViewById(R.id.mv_moon_roll);
        mMoonNextFull = view.findViewById(R.id.moon_next_full);
        mMoonNextFullWaitDay = view.findViewById(R.id.moon_next_full_wait_day);
        mMoonBottomPl = view.findViewById(R.id.moon_bottom_pl);
        mMoonNT1 = view.findViewById(R.id.moon_next_time_t1);
        mMoonNT2 = view.findViewById(R.id.moon_next_time_t2);
        mMoonNT3 = view.findViewById(R.id.moon_next_time_t3);
        mMoonNTT1 = view.findViewById(R.id.moon_next_1_time);
        mMoonNTT2 = view.findViewById(R.id.moon_next_2_time);
        mMoonNTT3 = view.findViewById(R.id.moon_next_3_time);
        mMoonNTT4 = view.findViewById(R.id.moon_next_4_time);
        mMoonNTT5 = view.findViewById(R.id.moon_next_5_time);
        mMoonNTT6 = view.findViewById(R.id.moon_next_6_time);
        mMoonNTW1 = view.findViewById(R.id.moon_next_1_wait);
        mMoonNTW2 = view.findViewById(R.id.moon_next_2_wait);
        mMoonNTW3 = view.findViewById(R.id.moon_next_3_wait);
        mMoonNTW4 = view.findViewById(R.id.moon_next_4_wait);
        mMoonNTW5 = view.findViewById(R.id.moon_next_5_wait);
        mMoonNTW6 = view.findViewById(R.id.moon_next_6_wait);
        mMoonVipBody = view.findViewById(R.id.moon_vip_body);
        mMoonVipBuy = view.findViewById(R.id.moon_vip_buy);
        mMoonVipButton = view.findViewById(R.id.vip_button);
    }

    private void bindButton() {
        mMasterF5Pan.setOnClickListener(v -> {
            // Opens the coordinate dialog with the values currently shown in the header.
            MyTool.showJingWei(this, mXmlData, mJing, mWei, mTz);
        });

        mMoonVipButton.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, VipActivity.class);
            intent.putExtra("isVip", mContext.isVip);
            intent.putExtra("vipDate", mContext.vipDateAll);
            startActivity(intent);
            // Passing 0 for both animations makes the switch to VipActivity appear without a
            // transition.
            mContext.overridePendingTransition(0, 0);
        });
    }

    private void bindHelp(View view) {
        // A setting of 0 wires no help at all; 1 shows help on tap and any other value on long
        // press.
        if (mXmlData.getPanClick() == 0){
            return;
        }

        // The help texts are built with font tags whose colours come from resources as hex
        // strings; these two are passed to showHelp with true, and the plain texts with false.
        String moon = "<font color='" + MyTool.get16Color(mContext, R.color.moon_sleep) +
                "'>地平线之下</font> - 月球在地平线之下的时段。<br/><br/><font color='" +
                MyTool.get16Color(mContext, R.color.moon_white) + "'>地平线之上</font> - 月球在地平线" +
                "之上的时段。";
        String moonPhv = "<font color='" + MyTool.get16Color(mContext, R.color.moon_name) +
                "'>月相</font>  是以 <font color='" + MyTool.get16Color(mContext, R.color.moon_hjc) +
                "'>日月黄经差</font>  度数来计算的，如新月时，差度 = 0°；满月时，差度 = 180°。<br/><br/><font color='" + MyTool.get16Color(mContext, R.color.moon_zmb) +
                "'>照明比</font>  是指月球面被阳光照亮的比例，满月时为 100%。";
        LinearLayout moonLine = view.findViewById(R.id.moon_pan_line);
        FrameLayout moonFace = view.findViewById(R.id.moon_pan_face);
        LinearLayout moonRiset = view.findViewById(R.id.moon_pan_riset);
        FrameLayout moonRoll = view.findViewById(R.id.moon_pan_roll);
        FrameLayout moonNext = view.findViewById(R.id.moon_pan_next_full);
        LinearLayout moonNext3 = view.findViewById(R.id.moon_pan_next_3);
        if (mXmlData.getPanClick() == 1) {
            mMVMoonHeadFace.setOnClickListener(v -> MyTool.showHelp(mContext, "月球", "围绕地球旋转的球形天体，同时也是地球唯一的天然卫星。", false));
            moonLine.setOnClickListener(v -> MyTool.showHelp(mContext, "时间轴", moon, true));
            moonFace.setOnClickListener(v -> MyTool.showHelp(mContext, "月相", moonPhv, true));
            moonRiset.setOnClickListener(v -> MyTool.showHelp(mContext, "月出月落", "今日的月出月落时刻。", false));
            moonRoll.setOnClickListener(v -> MyTool.showHelp(mContext, "日月黄经差", "" +
                    "此为日月黄经差度变化表。\n由史至今，按顺时针旋转，每360°为一个轮回。", false));
            moonNext.setOnClickListener(v -> MyTool.showHelp(mContext, "下次满月", "下一次满月的时间。", false));
            moonNext3.setOnClickListener(v -> MyTool.showHelp(mContext, "月出月落", "今天、明天、后天的月出月落时刻。", false));
        } else {
            mMVMoonHeadFace.setOnLongClickListener(v -> {
                MyTool.showHelp(mContext, "月球", "围绕地球旋转的球形天体，同时也是地球唯一的天然卫星。", false);
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling still runs afterwards.
                return false;
            });
            moonLine.setOnLongClickListener(v -> {
                MyTool.showHelp(mContext, "时间轴", moon, true);
                return false;
            });
            moonFace.setOnLongClickListener(v -> {
                MyTool.showHelp(mContext, "月相", moonPhv, true);
                return false;
            });
            moonRiset.setOnLongClickListener(v -> {
                MyTool.showHelp(mContext, "月出月落", "今日的月出月落时刻。", false);
                return false;
            });
            moonRoll.setOnLongClickListener(v -> {
                MyTool.showHelp(mContext, "日月黄经差", "" +
                        "此为日月黄经差度变化表。\n由史至今，按顺时针旋转，每360°为一个轮回。", false);
                return false;
            });
            moonNext.setOnLongClickListener(v -> {
                MyTool.showHelp(mContext, "下次满月", "下一次满月的时间。", false);
                return false;
            });
            moonNext3.setOnLongClickListener(v -> {
                MyTool.showHelp(mContext, "月出月落", "今天、明天、后天的月出月落时刻。", false);
                return false;
            });
        }
    }

    private void bindObserve() {
        // Runs each time refreshMoonData posts new current data.
        mMoonViewModel.getMoonNowData().observe(getViewLifecycleOwner(), mData -> {
            String name = mData.getNowName();
            String hjc = mData.getNowHJC();
            String zmb = mData.getNowZMB();

            Calendar mCalendar = Calendar.getInstance();

            // The ecliptic-difference string is parsed to a double and drives both the phase face
            // here and the roll angle below.
            mMVMoonHeadFace.setFace(Double.valueOf(hjc));
            mMVMoonLineMark.setMark();

            // From how it is used: entries 0 and 1 are today's rise and set, 2–3 tomorrow's, 4–5
            // the day after's, and 6 the next full moon.
            List<String> todayData = mXmlData.getMoonTodayData();
            int STTime;
            // An entry containing "-" means no event that day, so a missing rise counts as
            // midnight (0) and a missing set as end of day (240000).
            if (todayData.get(0).contains("-")) {
                STTime = 0;
            } else {
                // Turns "HH:mm:ss" into an HHmmss integer, e.g. "07:45:30" gives 74530, so it can
                // be compared with moonTime.
                STTime = Integer.parseInt(todayData.get(0).replaceAll(":", ""));
            }
            int SETime;
            if (todayData.get(1).contains("-")) {
                SETime = 240000;
            } else {
                SETime = Integer.parseInt(todayData.get(1).replaceAll(":", ""));
            }
            int moonTime = mCalendar.get(Calendar.HOUR_OF_DAY) * 10000 + mCalendar.get(Calendar.MINUTE) *
                    100 + mCalendar.get(Calendar.SECOND);
            String smallName;
            // A stored dark-day value of 1 forces "below the horizon" without checking the times.
            if (mXmlData.getMoonDarkDay() == 1) {
                smallName = "地 平 线 之 下";
            } else {
                // The moon is up when now lies strictly between rise and set, or when rise is
                // later than set (up across midnight) and now is after rise or before set; e.g.
                // rise 200000, set 60000, now 230000 counts as up.
                if ((moonTime > STTime && moonTime < SETime) || (STTime > SETime && (moonTime > STTime
                        || moonTime < SETime))) {
                    smallName = "地 平 线 之 上";
                } else {
                    smallName = "地 平 线 之 下";
                }
            }
            mMoonSmallName.setText(smallName);
            mMoonName.setText(name);

            mMoonHjc.setText(hjc + "°");

            // An illumination value containing "-" is shown as 0.00%.
            if (zmb.contains("-")) {
                zmb = "0.00";
            }
            mMoonZmb.setText(zmb + "%");

            mMVMoonRoll.setAngle(Double.valueOf(hjc));

            // nextEvent~~~~~~~~~~~~~~~~~~~~~~~
            int nowTime = mCalendar.get(Calendar.HOUR_OF_DAY) * 3600 + mCalendar.get(Calendar.MINUTE) * 60 +
                    mCalendar.get(Calendar.SECOND);
            // nowTime is seconds since midnight, e.g. 01:02:03 gives 3723; the third argument is
            // the day offset (0 today, 1 tomorrow, 2 the day after) of each rise or set entry.
            MyTool.getMoonWait(todayData.get(0), nowTime, 0, mMoonNTW1);
            MyTool.getMoonWait(todayData.get(1), nowTime, 0, mMoonNTW2);
            MyTool.getMoonWait(todayData.get(2), nowTime, 1, mMoonNTW3);
            MyTool.getMoonWait(todayData.get(3), nowTime, 1, mMoonNTW4);
            MyTool.getMoonWait(todayData.get(4), nowTime, 2, mMoonNTW5);
            MyTool.getMoonWait(todayData.get(5), nowTime, 2, mMoonNTW6);
        });

        // Runs each time bigF5 posts new daily data.
        mMoonViewModel.getMoonTodayFlag().observe(getViewLifecycleOwner(), mData -> {
            Calendar mCalendar = Calendar.getInstance();

            mMVMoonLine.updateMoonTimes(mXmlData);
            List<String> todayData = mXmlData.getMoonTodayData();

            // 月出月落
            mMoonRise.setText(MyTool.get6LongTime(todayData.get(0)));
            mMoonSet.setText(MyTool.get6LongTime(todayData.get(1)));

            // 下次满月
            String next_full = todayData.get(6);
            mMoonNextFull.setText("----------  --:--:--");
            mMoonNextFull.setText(next_full);
            // getWaitDay returns -666 when it cannot give a wait, which is shown as "?"; any other
            // value is shown with two decimals.
            float waitDay = MyTool.getWaitDay(mCalendar, next_full);
            String waitDayStr = waitDay == -666 ? "?" : String.format("%.2f", waitDay);
            mMoonNextFullWaitDay.setText("下次满月 ( " + waitDayStr + " 天后 )");

            // 月出月落 Next 3 days
            mMoonNT1.setText("( " + (mCalendar.get(Calendar.MONTH) + 1) + "月" +
                    mCalendar.get(Calendar.DATE) + "日 )");
            // Calendar.add carries over month ends, so day 31 becomes the 1st of the next month in
            // the label.
            mCalendar.add(Calendar.DATE, 1);
            mMoonNT2.setText("( " + (mCalendar.get(Calendar.MONTH) + 1) + "月" +
                    mCalendar.get(Calendar.DATE) + "日 )");
            mCalendar.add(Calendar.DATE, 1);
            mMoonNT3.setText("( " + (mCalendar.get(Calendar.MONTH) + 1) + "月" +
                    mCalendar.get(Calendar.DATE) + "日 )");
            mMoonNTT1.setText(todayData.get(0));
            mMoonNTT2.setText(todayData.get(1));
            mMoonNTT3.setText(todayData.get(2));
            mMoonNTT4.setText(todayData.get(3));
            mMoonNTT5.setText(todayData.get(4));
            mMoonNTT6.setText(todayData.get(5));
        });
    }

    @Override
    public MainActivity getMain() {
        return mContext;
    }

    @Override
    public void addressF5() {
        // The refresh button is swapped for the progress indicator; changeAddress swaps them back
        // when the activity finishes.
        mMasterF5.setVisibility(View.GONE);
        mMasterF5Ing.setVisibility(View.VISIBLE);
        mContext.addressF5();
    }

    @Override
    public void changeAddress(boolean isNow) {
        // Moon data is recomputed at once for the stored place and zone only when the new address
        // applies now. The refreshing indicator is always swapped back either way.
        if (isNow) {
            readMasterLocation();
            isFirst = true;
            refreshMoonData();
        }

        mMasterF5Ing.setVisibility(View.GONE);
        mMasterF5.setVisibility(View.VISIBLE);
    }

    private void readMasterLocation() {
        mJing = mXmlData.getNowJing();
        mWei = mXmlData.getNowWei();
        mTz = mXmlData.getTimeZone();

        // Negative longitude is shown as west and negative latitude as south, with the absolute
        // value to two decimals, e.g. -122.4194 becomes 西经 122.42.
        String tmpJingName = mJing < 0 ? "西经" : "东经";
        String tmpWeiName = mWei < 0 ? "南纬" : "北纬";
        String tmpJing = mJing < 0 ? String.format("%.2f", -mJing) : String.format("%.2f", mJing);
        String tmpWei = mWei < 0 ? String.format("%.2f", -mWei) : String.format("%.2f", mWei);
        mMasterJingName.setText(tmpJingName);
        mMasterWeiName.setText(tmpWeiName);
        mMasterJingValue.setText(tmpJing);
        mMasterWeiValue.setText(tmpWei);

        // e.g. UTC+8 or UTC-7
        String timeZone = "UTC" + (mTz < 0 ? "" : "+") + mTz;
        mMasterTimeZone.setText(timeZone);
    }

    private void readMasterTime(Calendar mC) {
        // Minutes and seconds are zero-padded but hours and date parts are not, giving e.g.
        // 9:05:07 and year.3.7.
        String MINUTE = (mC.get(Calendar.MINUTE) < 10 ? "0" : "") + mC.get(Calendar.MINUTE);
        String SECOND = (mC.get(Calendar.SECOND) < 10 ? "0" : "") + mC.get(Calendar.SECOND);
        String mTime = mC.get(Calendar.HOUR_OF_DAY) + ":" + MINUTE + ":" + SECOND;
        String mDate = mC.get(Calendar.YEAR) + "." + (mC.get(Calendar.MONTH) + 1) + "." +
                mC.get(Calendar.DATE);
        mMasterTime.setText(mTime);
        mMasterDate.setText(mDate);
    }

    private void refreshMoonData() {
        Calendar nowTime = Calendar.getInstance();
        // Recomputed on every tick, so the daily check below sees the new date right after
        // midnight.
        mTodayNum = nowTime.get(Calendar.YEAR) * 10000 + (nowTime.get(Calendar.MONTH) + 1) * 100 +
                nowTime.get(Calendar.DAY_OF_MONTH);

        readMasterTime(nowTime);

        int seconds = nowTime.get(Calendar.SECOND);
        // With the default mPinlv of 30, this recomputes at seconds 0 and 30, or at once when
        // isFirst is set.
        if (seconds % mPinlv == 0 || isFirst) {
            MoonNowData mData = mMoonViewModel.getMoonNowData().getValue();
            MoonNowData newData = MoonAnswer.getMoonNowData(mData, mJing, mWei, mTz);
            mMoonViewModel.setMoonNowData(newData);
            isFirst = false;
        }

        // F5~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
        boolean f5 = !mXmlData.getMoonF5Flag().equals(String.valueOf(mTodayNum));

        // Even when today is already done, a negative wait until the stored next full moon means
        // it has passed, so the daily data is rebuilt to find the following one.
        if (!f5) {
            List<String> todayData = mXmlData.getMoonTodayData();
            String next_full = todayData.get(6);
            float waitDay = MyTool.getWaitDay(nowTime, next_full);
            if (waitDay < 0) {
                f5 = true;
            }
        }

        if (f5) {
            bigF5();
        }
    }

    private void bigF5() {
        // Rereads the stored place so the daily computation uses the latest location, not the
        // values cached at the last header update.
        readMasterLocation();

        MoonTodayFlag mData1 = mMoonViewModel.getMoonTodayFlag().getValue();
        MoonTodayFlag newData1 = MoonAnswer.getMoonTodayData(mData1, mXmlData, mJing, mWei, mTz);
        mMoonViewModel.setMoonTodayFlag(newData1);

        // Today is marked done only after the new daily data has been posted, so later ticks on
        // the same date skip bigF5 unless the full moon check fails.
        mXmlData.setMoonF5Flag(String.valueOf(mTodayNum));
    }

    // breathing~~~~~~~~~~~~~~~~~~~~~~~~
    private void breathe(int oldSec) {
        // Comparing with the previous tick's second limits refreshes to one per second while the
        // loop polls twice a second.
        int newSec = Calendar.getInstance().get(Calendar.SECOND);

        if (newSec != oldSec) {
            refreshMoonData();
        }

        // onStop clears isBreathe and removes the queued post, so a quick restart runs one loop.
        if (isBreathe) {
            // The 500 ms delay means each new second is noticed within about half a second of
            // starting.
            mBreatheHandler.postDelayed(() -> breathe(newSec), 500);
        }
    }

    private void startBreathe() {
        isBreathe = true;

        // The frequency is read on every start, so a changed setting applies after leaving and
        // returning.
        mPinlv = mXmlData.getMoonPinLv();
        mMoonBottomPl.setText("更新频率：每 " + mPinlv + " 秒");

        // A second is never -1, so the first tick always refreshes.
        breathe(-1);
    }

    private void stopBreathe() {
        isBreathe = false;
        // Passing null removes every pending post of this handler, including the queued breathe
        // call.
        mBreatheHandler.removeCallbacksAndMessages(null);
    }
}
