/*
 * Fills a today-or-tomorrow block of up to fifteen sun-phase rows and keeps each row's wait column
 * counting down. Each row has name, time and wait columns. bind must run first: it looks up the
 * row layouts and text views for the chosen day and fills the row list. bigF5 then turns an
 * ordered SunTag list into name and time text pairs, writes them into columns A and B, hides
 * unused rows and stores the row count in mItemNum. f5 can then be called again and again with a
 * clock time: it re-reads the text bigF5 wrote, parses it back to seconds through getSecByTv, and
 * sets the wait text and the row colors.
 */
package com.zaldanor.riset.HUAWEI.MainPages.Sun;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanor.riset.HUAWEI.MyTool;
import com.zaldanor.riset.HUAWEI.R;
import com.zaldanor.riset.HUAWEI.SunTag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the times only as displayed text. f5 recovers them by parsing the time column, so the text
 * format bigF5 writes and the patterns in getSecByTv must stay in step.
 */
public class SunTodayTimesView {
    /**
     * Parent view that bind searches for every row and label id.
     */
    private View mView;

    /**
     * Row containers 1 to 15; bigF5 shows them or sets them to GONE depending on how many rows it
     * built.
     */
    private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5, ll_6, ll_7, ll_8,
            ll_9, ll_10, ll_11, ll_12, ll_13, ll_14, ll_15;
    /**
     * Per row, A holds the name (_name id), B the time text (_time id) and C the wait text (_wait
     * id); tv_date shows the month/day label.
     */
    private TextView tv_1A, tv_1B, tv_1C, tv_2A, tv_2B, tv_2C, tv_3A, tv_3B, tv_3C,
            tv_4A, tv_4B, tv_4C, tv_5A, tv_5B, tv_5C, tv_6A, tv_6B, tv_6C,
            tv_7A, tv_7B, tv_7C, tv_8A, tv_8B, tv_8C, tv_9A, tv_9B, tv_9C,
            tv_10A, tv_10B, tv_10C, tv_11A, tv_11B, tv_11C, tv_12A, tv_12B, tv_12C,
            tv_13A, tv_13B, tv_13C, tv_14A, tv_14B, tv_14C, tv_15A, tv_15B, tv_15C,
            tv_date;

    /**
     * The fifteen row layouts in display order; bind fills the list and bigF5 walks it to set
     * visibility.
     */
    private List<LinearLayout> llList;
    /**
     * Number of rows the last bigF5 built. f5 returns at once while it is 0, which covers any call
     * made before bigF5. It can exceed 15 when the list yields more rows than there are layouts.
     */
    private int mItemNum;

    /**
     * Picks the sun_tomorrow_* ids over sun_today_*, moves the date label one day ahead and shifts
     * f5's clock back by a day.
     */
    private boolean mIsTomorrow;

    /**
     * Used only to resolve the row colors in f5.
     */
    private Resources mResources;

    /**
     * Only stores the arguments; no views are looked up until bind runs.
     */
    public SunTodayTimesView(View parent, Resources resources, boolean isTomorrow){
        mView = parent;
        llList = new ArrayList<>();
        mItemNum = 0;
        mResources = resources;
        mIsTomorrow = isTomorrow;
    }

    /**
     * Resolves every view from one of two id sets and appends the fifteen layouts to llList. bigF5
     * and f5 dereference these fields, so bind has to run before either of them.
     */
    public void bind(){
        // The two branches differ only in the id prefix; both assign the same fields.
        if (mIsTomorrow){
            ll_1 = mView.findViewById(R.id.sun_tomorrow_1);
            ll_2 = mView.findViewById(R.id.sun_tomorrow_2);
            ll_3 = mView.findViewById(R.id.sun_tomorrow_3);
            ll_4 = mView.findViewById(R.id.sun_tomorrow_4);
            ll_5 = mView.findViewById(R.id.sun_tomorrow_5);
            ll_6 = mView.findViewById(R.id.sun_tomorrow_6);
            ll_7 = mView.findViewById(R.id.sun_tomorrow_7);
            ll_8 = mView.findViewById(R.id.sun_tomorrow_8);
            ll_9 = mView.findViewById(R.id.sun_tomorrow_9);
            ll_10 = mView.findViewById(R.id.sun_tomorrow_10);
            ll_11 = mView.findViewById(R.id.sun_tomorrow_11);
            ll_12 = mView.findViewById(R.id.sun_tomorrow_12);
            ll_13 = mView.findViewById(R.id.sun_tomorrow_13);
            ll_14 = mView.findViewById(R.id.sun_tomorrow_14);
            ll_15 = mView.findViewById(R.id.sun_tomorrow_15);

            tv_1A = mView.findViewById(R.id.sun_tomorrow_1_name);
            tv_1B = mView.findViewById(R.id.sun_tomorrow_1_time);
            tv_1C = mView.findViewById(R.id.sun_tomorrow_1_wait);
            tv_2A = mView.findViewById(R.id.sun_tomorrow_2_name);
            tv_2B = mView.findViewById(R.id.sun_tomorrow_2_time);
            tv_2C = mView.findViewById(R.id.sun_tomorrow_2_wait);
            tv_3A = mView.findViewById(R.id.sun_tomorrow_3_name);
            tv_3B = mView.findViewById(R.id.sun_tomorrow_3_time);
            tv_3C = mView.findViewById(R.id.sun_tomorrow_3_wait);
            tv_4A = mView.findViewById(R.id.sun_tomorrow_4_name);
            tv_4B = mView.findViewById(R.id.sun_tomorrow_4_time);
            tv_4C = mView.findViewById(R.id.sun_tomorrow_4_wait);
            tv_5A = mView.findViewById(R.id.sun_tomorrow_5_name);
            tv_5B = mView.findViewById(R.id.sun_tomorrow_5_time);
            tv_5C = mView.findViewById(R.id.sun_tomorrow_5_wait);
            tv_6A = mView.findViewById(R.id.sun_tomorrow_6_name);
            tv_6B = mView.findViewById(R.id.sun_tomorrow_6_time);
            tv_6C = mView.findViewById(R.id.sun_tomorrow_6_wait);
            tv_7A = mView.findViewById(R.id.sun_tomorrow_7_name);
            tv_7B = mView.findViewById(R.id.sun_tomorrow_7_time);
            tv_7C = mView.findViewById(R.id.sun_tomorrow_7_wait);
            tv_8A = mView.findViewById(R.id.sun_tomorrow_8_name);
            tv_8B = mView.findViewById(R.id.sun_tomorrow_8_time);
            tv_8C = mView.findViewById(R.id.sun_tomorrow_8_wait);
            tv_9A = mView.findViewById(R.id.sun_tomorrow_9_name);
            tv_9B = mView.findViewById(R.id.sun_tomorrow_9_time);
            tv_9C = mView.findViewById(R.id.sun_tomorrow_9_wait);
            tv_10A = mView.findViewById(R.id.sun_tomorrow_10_name);
            tv_10B = mView.findViewById(R.id.sun_tomorrow_10_time);
            tv_10C = mView.findViewById(R.id.sun_tomorrow_10_wait);
            tv_11A = mView.findViewById(R.id.sun_tomorrow_11_name);
            tv_11B = mView.findViewById(R.id.sun_tomorrow_11_time);
            tv_11C = mView.findViewById(R.id.sun_tomorrow_11_wait);
            tv_12A = mView.findViewById(R.id.sun_tomorrow_12_name);
            tv_12B = mView.findViewById(R.id.sun_tomorrow_12_time);
            tv_12C = mView.findViewById(R.id.sun_tomorrow_12_wait);
            tv_13A = mView.findViewById(R.id.sun_tomorrow_13_name);
            tv_13B = mView.findViewById(R.id.sun_tomorrow_13_time);
            tv_13C = mView.findViewById(R.id.sun_tomorrow_13_wait);
            tv_14A = mView.findViewById(R.id.sun_tomorrow_14_name);
            tv_14B = mView.findViewById(R.id.sun_tomorrow_14_time);
            tv_14C = mView.findViewById(R.id.sun_tomorrow_14_wait);
            tv_15A = mView.findViewById(R.id.sun_tomorrow_15_name);
            tv_15B = mView.findViewById(R.id.sun_tomorrow_15_time);
            tv_15C = mView.findViewById(R.id.sun_tomorrow_15_wait);
            tv_date = mView.findViewById(R.id.sun_tomorrow_date);
        }
        else{
            ll_1 = mView.findViewById(R.id.sun_today_1);
            ll_2 = mView.findViewById(R.id.sun_today_2);
            ll_3 = mView.findViewById(R.id.sun_today_3);
            ll_4 = mView.findViewById(R.id.sun_today_4);
            ll_5 = mView.findViewById(R.id.sun_today_5);
            ll_6 = mView.findViewById(R.id.sun_today_6);
            ll_7 = mView.findViewById(R.id.sun_today_7);
            ll_8 = mView.findViewById(R.id.sun_today_8);
            ll_9 = mView.findViewById(R.id.sun_today_9);
            ll_10 = mView.findViewById(R.id.sun_today_10);
            ll_11 = mView.findViewById(R.id.sun_today_11);
            ll_12 = mView.findViewById(R.id.sun_today_12);
            ll_13 = mView.findViewById(R.id.sun_today_13);
            ll_14 = mView.findViewById(R.id.sun_today_14);
            ll_15 = mView.findViewById(R.id.sun_today_15);

            tv_1A = mView.findViewById(R.id.sun_today_1_name);
            tv_1B = mView.findViewById(R.id.sun_today_1_time);
            tv_1C = mView.findViewById(R.id.sun_today_1_wait);
            tv_2A = mView.findViewById(R.id.sun_today_2_name);
            tv_2B = mView.findViewById(R.id.sun_today_2_time);
            tv_2C = mView.findViewById(R.id.sun_today_2_wait);
            tv_3A = mView.findViewById(R.id.sun_today_3_name);
            tv_3B = mView.findViewById(R.id.sun_today_3_time);
            tv_3C = mView.findViewById(R.id.sun_today_3_wait);
            tv_4A = mView.findViewById(R.id.sun_today_4_name);
            tv_4B = mView.findViewById(R.id.sun_today_4_time);
            tv_4C = mView.findViewById(R.id.sun_today_4_wait);
            tv_5A = mView.findViewById(R.id.sun_today_5_name);
            tv_5B = mView.findViewById(R.id.sun_today_5_time);
            tv_5C = mView.findViewById(R.id.sun_today_5_wait);
            tv_6A = mView.findViewById(R.id.sun_today_6_name);
            tv_6B = mView.findViewById(R.id.sun_today_6_time);
            tv_6C = mView.findViewById(R.id.sun_today_6_wait);
            tv_7A = mView.findViewById(R.id.sun_today_7_name);
            tv_7B = mView.findViewById(R.id.sun_today_7_time);
            tv_7C = mView.findViewById(R.id.sun_today_7_wait);
            tv_8A = mView.findViewById(R.id.sun_today_8_name);
            tv_8B = mView.findViewById(R.id.sun_today_8_time);
            tv_8C = mView.findViewById(R.id.sun_today_8_wait);
            tv_9A = mView.findViewById(R.id.sun_today_9_name);
            tv_9B = mView.findViewById(R.id.sun_today_9_time);
            tv_9C = mView.findViewById(R.id.sun_today_9_wait);
            tv_10A = mView.findViewById(R.id.sun_today_10_name);
            tv_10B = mView.findViewById(R.id.sun_today_10_time);
            tv_10C = mView.findViewById(R.id.sun_today_10_wait);
            tv_11A = mView.findViewById(R.id.sun_today_11_name);
            tv_11B = mView.findViewById(R.id.sun_today_11_time);
            tv_11C = mView.findViewById(R.id.sun_today_11_wait);
            tv_12A = mView.findViewById(R.id.sun_today_12_name);
            tv_12B = mView.findViewById(R.id.sun_today_12_time);
            tv_12C = mView.findViewById(R.id.sun_today_12_wait);
            tv_13A = mView.findViewById(R.id.sun_today_13_name);
            tv_13B = mView.findViewById(R.id.sun_today_13_time);
            tv_13C = mView.findViewById(R.id.sun_today_13_wait);
            tv_14A = mView.findViewById(R.id.sun_today_14_name);
            tv_14B = mView.findViewById(R.id.sun_today_14_time);
            tv_14C = mView.findViewById(R.id.sun_today_14_wait);
            tv_15A = mView.findViewById(R.id.sun_today_15_name);
            tv_15B = mView.findViewById(R.id.sun_today_15_time);
            tv_15C = mView.findViewById(R.id.sun_today_15_wait);
            tv_date = mView.findViewById(R.id.sun_today_date);
        }

        // The list order must match the row numbers, because bigF5 makes the first mItemNum
        // entries visible.
        llList.add(ll_1);
        llList.add(ll_2);
        llList.add(ll_3);
        llList.add(ll_4);
        llList.add(ll_5);
        llList.add(ll_6);
        llList.add(ll_7);
        llList.add(ll_8);
        llList.add(ll_9);
        llList.add(ll_10);
        llList.add(ll_11);
        llList.add(ll_12);
        llList.add(ll_13);
        llList.add(ll_14);
        llList.add(ll_15);
    }

    /**
     * Builds the row texts from stList, which is read as a day's sun events in time order,
     * identified by tag. Each entry can add zero, one or two rows, and a period's end time comes
     * from a later entry. When a period runs past either end of the list, 昨天 (yesterday) or 明天
     * (tomorrow) stands in for the missing time. A tag that a switch does not list adds nothing
     * there; for example, tag 6 adds nothing in the two later switches.
     */
    public void bigF5(List<SunTag> stList){
        // Uses the current clock time, plus one day in tomorrow mode. Calendar.add rolls the month
        // and year, so 31 December becomes 1 January.
        Calendar c = Calendar.getInstance();
        if (mIsTomorrow){
            c.add(Calendar.DATE, 1);
        }

        // MONTH is zero-based, hence the +1: 5 March gives 3月5日.
        tv_date.setText((c.get(Calendar.MONTH)+1)+"月"+c.get(Calendar.DATE)+"日");

        List<LLText> llTextList = new ArrayList<>();
        // One-based position of st. Because it already counts st, stList.get(index) is the entry
        // right after st and stList.get(index + 1) is the one after that.
        int index = 0;

        for (SunTag st : stList) {
            //第一排
            index += 1;
            // For the first entry only, adds the period already under way when the day starts,
            // written as 昨天 ~ end. This runs in addition to the branch below, so the first entry
            // can produce up to three rows.
            if (index == 1){
                switch (st.tag) {
                    case 2:
                        llTextList.add(new LLText("天文曙光", "昨天 ~ " + MyTool.getTimeBySunTag(st)));
                        break;
                    case 3:
                        llTextList.add(new LLText("航海曙光", "昨天 ~ " + MyTool.getTimeBySunTag(st)));
                        break;
                    case 4:
                        // Reads the next entry for the end time. When st is the only entry,
                        // get(index) throws, and the end falls back to 明天.
                        try {
                            llTextList.add(new LLText("民用曙光", "昨天 ~ " + MyTool.getTimeBySunTag(stList.get(index))));
                        } catch (Exception e) {
                            llTextList.add(new LLText("民用曙光", "昨天 ~ " + "明天"));
                        }
                        llTextList.add(new LLText("蓝调时段", "昨天 ~ " + MyTool.getTimeBySunTag(st)));
                        break;
                    case 5:
                        llTextList.add(new LLText("民用曙光", "昨天 ~ " + MyTool.getTimeBySunTag(st)));
                        try {
                            llTextList.add(new LLText("黄金时段", "昨天 ~ " + MyTool.getTimeBySunTag(stList.get(index))));
                        } catch (Exception e) {
                            llTextList.add(new LLText("黄金时段", "昨天 ~ " + "明天"));
                        }
                        break;
                    case 6:
                        llTextList.add(new LLText("黄金时段", "昨天 ~ " + MyTool.getTimeBySunTag(st)));
                        break;

                    case 8:
                        try {
                            llTextList.add(new LLText("黄金时段", "昨天 ~ " + MyTool.getTimeBySunTag(stList.get(index))));
                        } catch (Exception e) {
                            llTextList.add(new LLText("黄金时段", "昨天 ~ " + "明天"));
                        }
                        break;
                    case 9:
                        llTextList.add(new LLText("黄金时段", "昨天 ~ " + MyTool.getTimeBySunTag(st)));
                        try {
                            llTextList.add(new LLText("民用暮光", "昨天 ~ " + MyTool.getTimeBySunTag(stList.get(index))));
                        } catch (Exception e) {
                            llTextList.add(new LLText("民用暮光", "昨天 ~ " + "明天"));
                        }
                        break;
                    // Both rows here end at st's own time.
                    case 10:
                        llTextList.add(new LLText("民用暮光", "昨天 ~ " + MyTool.getTimeBySunTag(st)));
                        llTextList.add(new LLText("蓝调时段", "昨天 ~ " + MyTool.getTimeBySunTag(st)));
                        break;
                    case 11:
                        llTextList.add(new LLText("航海暮光", "昨天 ~ " + MyTool.getTimeBySunTag(st)));
                        break;
                    case 12:
                        llTextList.add(new LLText("天文暮光", "昨天 ~ " + MyTool.getTimeBySunTag(st)));
                        break;
                }
            }
            // The last entry has no successor, so any period it opens ends with 明天. A list with a
            // single entry runs both this branch and the first-entry block.
            if (index == stList.size()){
                switch (st.tag){
                    // Tag 0 and the sunrise and sunset tags 5 and 8 are single instants, written
                    // without '~'. f5 tells the two formats apart by that character.
                    case 0:
                        llTextList.add(new LLText("太阳最高", MyTool.getTimeBySunTag(st)));
                        break;
                    case 1:
                        llTextList.add(new LLText("天文曙光", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        break;
                    case 2:
                        llTextList.add(new LLText("航海曙光", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        break;
                    case 3:
                        llTextList.add(new LLText("民用曙光", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        llTextList.add(new LLText("蓝调时段", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        break;
                    case 4:
                        llTextList.add(new LLText("黄金时段", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        break;
                    case 5:
                        llTextList.add(new LLText("日出", MyTool.getTimeBySunTag(st) ));
                        break;
                    case 7:
                        llTextList.add(new LLText("黄金时段", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        break;
                    case 8:
                        llTextList.add(new LLText("日落", MyTool.getTimeBySunTag(st) ));
                        llTextList.add(new LLText("民用暮光", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        break;
                    case 9:
                        llTextList.add(new LLText("蓝调时段", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        break;
                    case 10:
                        llTextList.add(new LLText("航海暮光", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        break;
                    case 11:
                        llTextList.add(new LLText("天文暮光", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        break;
                }
            }
            else {
                // Middle entries take the end time from the following entry, or from the one after
                // it where another event lies in between. The get(index + 1) lookups are wrapped
                // because the second-to-last entry has nothing two places on. For example, with 5
                // entries and st fourth, get(5) throws and the row ends with 明天.
                switch (st.tag){
                    case 0:
                        llTextList.add(new LLText("太阳最高", MyTool.getTimeBySunTag(st)));
                        break;
                    case 1:
                        // No guard is needed here: index is below stList.size() in this branch, so
                        // get(index) exists.
                        llTextList.add(new LLText("天文曙光", MyTool.getTimeBySunTag(st) + " ~ " + MyTool.getTimeBySunTag(stList.get(index))));
                        break;
                    case 2:
                        llTextList.add(new LLText("航海曙光", MyTool.getTimeBySunTag(st) + " ~ " + MyTool.getTimeBySunTag(stList.get(index))));
                        break;
                    case 3:
                        try {
                            llTextList.add(new LLText("民用曙光", MyTool.getTimeBySunTag(st) + " ~ " + MyTool.getTimeBySunTag(stList.get(index+1))));
                        } catch (Exception e) {
                            llTextList.add(new LLText("民用曙光", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        }
                        // Tag 3 opens two rows: the 蓝调时段 row ends at the next entry, and the 民用曙光
                        // row above ends at the one after.
                        llTextList.add(new LLText("蓝调时段", MyTool.getTimeBySunTag(st) + " ~ " + MyTool.getTimeBySunTag(stList.get(index))));
                        break;
                    case 4:
                        try {
                            llTextList.add(new LLText("黄金时段", MyTool.getTimeBySunTag(st) + " ~ " + MyTool.getTimeBySunTag(stList.get(index+1))));
                        } catch (Exception e) {
                            llTextList.add(new LLText("黄金时段", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        }
                        break;
                    case 5:
                        llTextList.add(new LLText("日出", MyTool.getTimeBySunTag(st) ));
                        break;
                    case 7:
                        try {
                            llTextList.add(new LLText("黄金时段", MyTool.getTimeBySunTag(st) + " ~ " + MyTool.getTimeBySunTag(stList.get(index+1))));
                        } catch (Exception e) {
                            llTextList.add(new LLText("黄金时段", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        }
                        break;
                    case 8:
                        llTextList.add(new LLText("日落", MyTool.getTimeBySunTag(st) ));
                        try {
                            llTextList.add(new LLText("民用暮光", MyTool.getTimeBySunTag(st) + " ~ " + MyTool.getTimeBySunTag(stList.get(index+1))));
                        } catch (Exception e) {
                            llTextList.add(new LLText("民用暮光", MyTool.getTimeBySunTag(st) + " ~ " + "明天"));
                        }
                        break;
                    case 9:
                        llTextList.add(new LLText("蓝调时段", MyTool.getTimeBySunTag(st) + " ~ " + MyTool.getTimeBySunTag(stList.get(index))));
                        break;
                    case 10:
                        llTextList.add(new LLText("航海暮光", MyTool.getTimeBySunTag(st) + " ~ " + MyTool.getTimeBySunTag(stList.get(index))));
                        break;
                    case 11:
                        llTextList.add(new LLText("天文暮光", MyTool.getTimeBySunTag(st) + " ~ " + MyTool.getTimeBySunTag(stList.get(index))));
                        break;
                }
            }
        }

        // Rows past fifteen are counted but have no layout; the loops below only touch rows 1 to
        // 15.
        mItemNum = llTextList.size();

        // Shows the first mItemNum layouts and hides the rest; with 9 rows, layouts 10 to 15
        // become GONE.
        int lineNo = 0;
        for (LinearLayout l:llList){
            lineNo += 1;
            if (lineNo > mItemNum){
                l.setVisibility(View.GONE);
            }
            else{
                l.setVisibility(View.VISIBLE);
            }
        }

        // Writes only columns A and B and leaves column C to f5. A row number above 15 matches no
        // case and is dropped.
        lineNo = 0;
        for (LLText llText : llTextList){
            lineNo += 1;
            switch (lineNo){
                case 1:
                    tv_1A.setText(llText.name);
                    tv_1B.setText(llText.time);
                    break;
                case 2:
                    tv_2A.setText(llText.name);
                    tv_2B.setText(llText.time);
                    break;
                case 3:
                    tv_3A.setText(llText.name);
                    tv_3B.setText(llText.time);
                    break;
                case 4:
                    tv_4A.setText(llText.name);
                    tv_4B.setText(llText.time);
                    break;
                case 5:
                    tv_5A.setText(llText.name);
                    tv_5B.setText(llText.time);
                    break;
                case 6:
                    tv_6A.setText(llText.name);
                    tv_6B.setText(llText.time);
                    break;
                case 7:
                    tv_7A.setText(llText.name);
                    tv_7B.setText(llText.time);
                    break;
                case 8:
                    tv_8A.setText(llText.name);
                    tv_8B.setText(llText.time);
                    break;
                case 9:
                    tv_9A.setText(llText.name);
                    tv_9B.setText(llText.time);
                    break;
                case 10:
                    tv_10A.setText(llText.name);
                    tv_10B.setText(llText.time);
                    break;
                case 11:
                    tv_11A.setText(llText.name);
                    tv_11B.setText(llText.time);
                    break;
                case 12:
                    tv_12A.setText(llText.name);
                    tv_12B.setText(llText.time);
                    break;
                case 13:
                    tv_13A.setText(llText.name);
                    tv_13B.setText(llText.time);
                    break;
                case 14:
                    tv_14A.setText(llText.name);
                    tv_14B.setText(llText.time);
                    break;
                case 15:
                    tv_15A.setText(llText.name);
                    tv_15B.setText(llText.time);
                    break;
            }
        }

    }

    /**
     * Converts a time column text to seconds after midnight. When isInStart is 2 it reads the end
     * of an "a ~ b" range; any other value reads the text's leading time. It returns -10 when no
     * time can be parsed, -1 for a start given as 昨天, and 86401 for an end given as 明天.
     */
    private int getSecByTv(String text, int isInStart){
        try {
            String initTime;
            if (isInStart == 2) {
                if (text.contains("明天")){
                    // 86401 exceeds the largest clock value f5 can compute (23:59:59 is 86399), so
                    // a range ending in 明天 never counts as ended.
                    return 86401;
                }
                else {
                    // Takes the run of digits, colons or '|' that follows "~ ".
                    Pattern p = Pattern.compile("(?<=~ )[\\d|:]+");
                    Matcher m = p.matcher(text);
                    if (m.find()) {
                        initTime = m.group(0);
                    } else {
                        initTime = "";
                    }
                }
            } else {
                if (text.contains("昨天")){
                    // In today mode, -1 puts a 昨天 start before every clock value, so the period
                    // counts as already running. In tomorrow mode the clock value is negative, so
                    // -1 reads as one second before tomorrow's midnight.
                    return -1;
                }
                else {
                    // Takes the leading run of digits, colons or '|'. A text that starts with any
                    // other character gives no match.
                    Pattern p = Pattern.compile("^[\\d|:]+");
                    Matcher m = p.matcher(text);
                    if (m.find()) {
                        initTime = m.group(0);
                    } else {
                        initTime = "";
                    }
                }
            }
            // An empty capture means neither pattern found a time.
            if (initTime.equals("")){
                return -10;
            }
            else{
                // Expects hour:minute:second; for example, 06:12:30 gives 6*3600 + 12*60 + 30 =
                // 22350. A value without seconds, such as 06:12, fails the minute pattern, which
                // needs a colon after the minutes, and ends at -10.
                Pattern p = Pattern.compile("^\\d+");
                Matcher m = p.matcher(initTime);
                if (m.find()){
                    int hour = Integer.parseInt(m.group(0));

                    p = Pattern.compile("(?<=:)\\d+(?=:)");
                    m = p.matcher(initTime);
                    if (m.find()){
                        int minute = Integer.parseInt(m.group(0));

                        p = Pattern.compile("(?<=:)\\d+$");
                        m = p.matcher(initTime);
                        if (m.find()) {
                            int second = Integer.parseInt(m.group(0));
                            return hour * 3600 + minute * 60 + second;
                        }
                    }
                }
            }
        }
        catch (Exception ignored){}
        // Reached on any parse failure. This includes exceptions, such as a number too large for
        // int, which the empty catch swallows.
        return -10;
    }

    /**
     * Refreshes each built row's wait column and colors for clock time c. It works only from the
     * text bigF5 left in columns A and B.
     */
    public void f5(Calendar c){
        if (mItemNum == 0){
            return;
        }

        // Seconds since midnight, from 0 to 86399.
        int nowSec = c.get(Calendar.HOUR_OF_DAY)*3600 + c.get(Calendar.MINUTE)*60 + c.get(Calendar.SECOND);
        // Tomorrow's rows hold times measured from tomorrow's midnight, so moving now back by a
        // day puts both on one scale. At 22:00, now becomes 79200 - 86400 = -7200. A 05:30:00
        // start (19800) is then 27000 s away, shown as 7时30分后.
        if (mIsTomorrow){
            nowSec = nowSec - 86400;
        }

        for (int index=1; index <= mItemNum; index++){
            // For row numbers above 15 the name stays "-", so the row is skipped below.
            String showName = "-", showTime = "-";
            boolean isShow = false;
            TextView tv1, tv2, tv3;

            switch (index){
                case 1:
                    showName = tv_1A.getText().toString();
                    showTime = tv_1B.getText().toString();
                    tv1 = tv_1A;
                    tv2 = tv_1B;
                    tv3 = tv_1C;
                    break;
                case 2:
                    showName = tv_2A.getText().toString();
                    showTime = tv_2B.getText().toString();
                    tv1 = tv_2A;
                    tv2 = tv_2B;
                    tv3 = tv_2C;

                    break;
                case 3:
                    showName = tv_3A.getText().toString();
                    showTime = tv_3B.getText().toString();
                    tv1 = tv_3A;
                    tv2 = tv_3B;
                    tv3 = tv_3C;
                    break;
                case 4:
                    showName = tv_4A.getText().toString();
                    showTime = tv_4B.getText().toString();
                    tv1 = tv_4A;
                    tv2 = tv_4B;
                    tv3 = tv_4C;
                    break;
                case 5:
                    showName = tv_5A.getText().toString();
                    showTime = tv_5B.getText().toString();
                    tv1 = tv_5A;
                    tv2 = tv_5B;
                    tv3 = tv_5C;
                    break;
                case 6:
                    showName = tv_6A.getText().toString();
                    showTime = tv_6B.getText().toString();
                    tv1 = tv_6A;
                    tv2 = tv_6B;
                    tv3 = tv_6C;
                    break;
                case 7:
                    showName = tv_7A.getText().toString();
                    showTime = tv_7B.getText().toString();
                    tv1 = tv_7A;
                    tv2 = tv_7B;
                    tv3 = tv_7C;
                    break;case 8:
                    showName = tv_8A.getText().toString();
                    showTime = tv_8B.getText().toString();
                    tv1 = tv_8A;
                    tv2 = tv_8B;
                    tv3 = tv_8C;
                    break;
                case 9:
                    showName = tv_9A.getText().toString();
                    showTime = tv_9B.getText().toString();
                    tv1 = tv_9A;
                    tv2 = tv_9B;
                    tv3 = tv_9C;
                    break;
                case 10:
                    showName = tv_10A.getText().toString();
                    showTime = tv_10B.getText().toString();
                    tv1 = tv_10A;
                    tv2 = tv_10B;
                    tv3 = tv_10C;
                    break;
                case 11:
                    showName = tv_11A.getText().toString();
                    showTime = tv_11B.getText().toString();
                    tv1 = tv_11A;
                    tv2 = tv_11B;
                    tv3 = tv_11C;
                    break;case 12:
                    showName = tv_12A.getText().toString();
                    showTime = tv_12B.getText().toString();
                    tv1 = tv_12A;
                    tv2 = tv_12B;
                    tv3 = tv_12C;
                    break;
                case 13:
                    showName = tv_13A.getText().toString();
                    showTime = tv_13B.getText().toString();
                    tv1 = tv_13A;
                    tv2 = tv_13B;
                    tv3 = tv_13C;
                    break;
                case 14:
                    showName = tv_14A.getText().toString();
                    showTime = tv_14B.getText().toString();
                    tv1 = tv_14A;
                    tv2 = tv_14B;
                    tv3 = tv_14C;
                    break;
                case 15:
                    showName = tv_15A.getText().toString();
                    showTime = tv_15B.getText().toString();
                    tv1 = tv_15A;
                    tv2 = tv_15B;
                    tv3 = tv_15C;
                    break;

                // Rows beyond the fifteen layouts get null views. Their name stays "-", so these
                // null views are never used.
                default:
                    tv1 = null;
                    tv2 = null;
                    tv3 = null;
                    break;
            }

            if (!showName.equals("-")){
                int startTime = -10;
                int endTime = -10;

                int timeFormat = 0;

                // A time text containing '-' is left unparsed: startTime stays -10, the row is
                // greyed and column C keeps its previous text.
                if (showTime.contains("-")) {
                }
                else if (showTime.contains("~")) {
                    startTime = getSecByTv(showTime, 1);
                    endTime = getSecByTv(showTime, 2);
                    timeFormat = 2;
                }
                else {
                    startTime = getSecByTv(showTime, 1);
                    timeFormat = 1;
                }

                // The check > -9 rejects the -10 parse failure but keeps the -1 昨天 start.
                if (startTime > -9){
                    switch (timeFormat){
                        case 1:
                            // An instant that has passed shows a dashed placeholder and is greyed.
                            if (nowSec >= startTime){
                                isShow = false;
                                tv3.setText("- - - - - -");

                            }
                            else {
                                isShow = true;
                                int waitTime = startTime - nowSec;
                                // Shows hours and whole minutes left and drops the seconds: 3599 s
                                // gives 0时59分后, and 3660 s gives 1时1分后.
                                tv3.setText(waitTime / 3600 + "时" + waitTime % 3600 / 60 + "分后");
                            }
                            break;
                        case 2:
                            // Ended ranges get the dashed placeholder and are greyed. A range
                            // ending in 明天 (86401) never reaches this case.
                            if (nowSec >= endTime) {
                                // 结束
                                tv3.setText("- - - - - -");
                                isShow = false;
                            }
                            else {
                                // A range under way shows 当前 (current); one not yet begun shows
                                // the wait until its start.
                                if (nowSec >= startTime){
                                    // 进行中
                                    tv3.setText("当前");
                                    isShow = true;
                                }
                                else {
                                    // 待开始
                                    int waitTime = startTime - nowSec;
                                    tv3.setText(waitTime / 3600 + "时" + waitTime % 3600 / 60 + "分后");
                                    isShow = true;
                                }
                            }
                            break;
                    }
                }

                // Greyed rows use hide_text on all three columns. Shown rows take their color from
                // the first substring of the name that matches, tested in the order below. A name
                // that matches none also gets hide_text.
                if (!isShow){
                    tv1.setTextColor(mResources.getColor(R.color.hide_text, null));
                    tv2.setTextColor(mResources.getColor(R.color.hide_text, null));
                    tv3.setTextColor(mResources.getColor(R.color.hide_text, null));
                }
                else {
                    if (showName.contains("天文")) {
                        tv1.setTextColor(mResources.getColor(R.color.sun_3, null));
                        tv2.setTextColor(mResources.getColor(R.color.sun_3, null));
                        tv3.setTextColor(mResources.getColor(R.color.sun_3, null));
                    }
                    else if(showName.contains("航海")){
                        tv1.setTextColor(mResources.getColor(R.color.sun_2, null));
                        tv2.setTextColor(mResources.getColor(R.color.sun_2, null));
                        tv3.setTextColor(mResources.getColor(R.color.sun_2, null));
                    }
                    else if(showName.contains("民用")){
                        tv1.setTextColor(mResources.getColor(R.color.sun_1, null));
                        tv2.setTextColor(mResources.getColor(R.color.sun_1, null));
                        tv3.setTextColor(mResources.getColor(R.color.sun_1, null));
                    }
                    else if(showName.contains("蓝调")){
                        tv1.setTextColor(mResources.getColor(R.color.sun_blue, null));
                        tv2.setTextColor(mResources.getColor(R.color.sun_blue, null));
                        tv3.setTextColor(mResources.getColor(R.color.sun_blue, null));
                    }
                    else if(showName.contains("日")){
                        tv1.setTextColor(mResources.getColor(R.color.sun_white, null));
                        tv2.setTextColor(mResources.getColor(R.color.sun_white, null));
                        tv3.setTextColor(mResources.getColor(R.color.sun_white, null));
                    }
                    else if(showName.contains("黄金")){
                        tv1.setTextColor(mResources.getColor(R.color.sun_gold, null));
                        tv2.setTextColor(mResources.getColor(R.color.sun_gold, null));
                        tv3.setTextColor(mResources.getColor(R.color.sun_gold, null));
                    }
                    else if(showName.contains("最高")){
                        tv1.setTextColor(mResources.getColor(R.color.sun_high_time, null));
                        tv2.setTextColor(mResources.getColor(R.color.sun_high_time, null));
                        tv3.setTextColor(mResources.getColor(R.color.sun_high_time, null));
                    }
                    else {
                        tv1.setTextColor(mResources.getColor(R.color.hide_text, null));
                        tv2.setTextColor(mResources.getColor(R.color.hide_text, null));
                        tv3.setTextColor(mResources.getColor(R.color.hide_text, null));
                    }
                }
            }
        }
    }

    /**
     * One row: the name shown in column A and the time text shown in column B.
     */
    private class LLText{
        public String name;
        public String time;

        public LLText(String name, String time){
            this.name = name;
            this.time = time;
        }
    }
}
