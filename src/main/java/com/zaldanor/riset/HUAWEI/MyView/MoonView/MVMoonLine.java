/*
 * Horizontal bar that draws a day as 1440 minute steps across the view width and marks a span
 * taken from XmlData. updateMoonTimes converts today's first two strings to minutes with
 * get1440ByTime and requests a redraw. onDraw then picks one of three layouts from those two
 * numbers, and when they are 0 and 1440 it asks getIsDarkDay, which reads entries 2 to 5 of the
 * same list. onDraw can write a dark-day flag back to XmlData, so updateMoonTimes resets that flag
 * to 0 first.
 */
package com.zaldanor.riset.HUAWEI.MyView.MoonView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaldanor.riset.HUAWEI.R;
import com.zaldanor.riset.HUAWEI.XmlData;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MVMoonLine extends AppCompatImageView {

    //Relation
    private XmlData mXmlData;
    private Resources mResources;
    private Paint mPaint;
    private RectF mRectF;

    //Value
    private float sleepStart = 0;
    private float sleepEnd = 0;
    private int mW;
    private int mH;
    /**
     * Pixels per minute, recomputed in every onDraw from the current width.
     */
    private double mStep;


    //构造
    public MVMoonLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public MVMoonLine(Context context) {
        super(context);
        init();
    }
    public MVMoonLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        mResources = getResources();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    //Method
    private float getStepLong(float count){
        // Minutes to x pixels: with a 720 px width mStep is 0.5, so 600 minutes maps to x = 300.
        return (float) (count*mStep);
    }
    /**
     * Converts an "h:m:s" string to fractional minutes, e.g. "06:30:30" gives 6*60+30+30/60 =
     * 390.5. A string containing "--" maps to 0 when start is 1 and to 1440 otherwise, so the span
     * runs to that edge of the day. If any part fails to match, the result falls back to 720; a
     * part that matches but is not a number makes parseInt throw, and nothing here catches it.
     */
    private float get1440ByTime(String time, int start){
        if(time.contains("--")){
            if(start==1){
                return 0.0f;
            }else{
                return 1440.0f;
            }
        }else{
            //h
            int h = -1;
            // Hour is the text before the first colon, minute the text between the first two
            // colons, second the text after the last colon.
            Pattern p = Pattern.compile("^.*?(?=:)");
            Matcher m = p.matcher(time);
            if(m.find()){
                h = Integer.parseInt(m.group(0));
            }

            //m
            int min = -1;
            p = Pattern.compile("(?<=:).*?(?=:)");
            m = p.matcher(time);
            if(m.find()){
                min = Integer.parseInt(m.group(0));
            }

            //s
            int s = -1;
            p = Pattern.compile("(?<=:)[^:]*?$");
            m = p.matcher(time);
            if(m.find()){
                s = Integer.parseInt(m.group(0));
            }

            if(h!=-1&&min!=-1&&s!=-1){
                return h*60+min+s/60.0f;
            }else{
                return 720.0f;
            }
        }
    }

    /*XML 读取*/
    public void updateMoonTimes(XmlData xmlData){
        mXmlData = xmlData;
        // Cleared on every reload because onDraw sets it to 1 only when it paints the all-dark
        // bar.
        mXmlData.setMoonDarkDay(0);
        //今日moon初始化
        List<String> today = mXmlData.getMoonTodayData();

        // Entry 0 is read as the start and entry 1 as the end; the 1 and 0 flags make a "--" value
        // open the span at 0 or close it at 1440.
        sleepStart = get1440ByTime(today.get(0), 1);
        sleepEnd = get1440ByTime(today.get(1), 0);

        // postInvalidate allows a call from off the UI thread; drawing happens later, in onDraw.
        postInvalidate();
    }

    /*DRAW*/
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mH = getHeight();
        mW = getWidth();
        // E.g. 1080 px / 1440 = 0.75 px per minute.
        mStep = mW/1440.0;

        // The stroke is twice the height and centred on y = 0, so each drawLine at y = 0 fills the
        // full bar height.
        mPaint.setStrokeWidth(mH*2);
        mRectF = new RectF();

        // When the start is later than the end, the bar is white and the stretch between the two
        // times gets the sleep colour. drawLine covers the same pixels whichever end comes first,
        // so start 1200 and end 300 darken minutes 300 to 1200.
        if(sleepStart>sleepEnd){
            //普通情况
            //背景白色
            mPaint.setColor(mResources.getColor(R.color.moon_white, null));
            mRectF.set(0,0,mW ,mH);
            canvas.drawRoundRect(mRectF, 50, 50, mPaint);
            //sleepStart到sleepEnd黑色
            mPaint.setColor(mResources.getColor(R.color.moon_sleep, null));
            canvas.drawLine(getStepLong(sleepStart), 0, getStepLong(sleepEnd), 0, mPaint);
        }else if((sleepStart==0.0f)&&(sleepEnd==1440.0f)){
            //永昼情况
            boolean todayIsDark = getIsDarkDay();
            if(todayIsDark) {
                mPaint.setColor(mResources.getColor(R.color.moon_sleep, null));
                mRectF.set(0,0,mW ,mH);
                canvas.drawRoundRect(mRectF, 50, 50, mPaint);
                mXmlData.setMoonDarkDay(1);
            }else{
                mPaint.setColor(mResources.getColor(R.color.moon_white, null));//白色
                mRectF.set(0,0,mW ,mH);
                canvas.drawRoundRect(mRectF, 50, 50, mPaint);
            }
        }else{
            //永夜加起始
            //以黑色为底
            mPaint.setColor(mResources.getColor(R.color.moon_sleep, null));
            // Remaining case, with the start at or before the end: the bar is painted in the sleep
            // colour, then white marks the span from start to end.
            RectF bg = new RectF();
            bg.set(0,0,mW ,mH);
            canvas.drawRoundRect(bg, 50, 50, mPaint);
            //设置白色
            mPaint.setColor(mResources.getColor(R.color.moon_white, null));

            //假设为0起始
            //sleep=0
            float startF = sleepStart;
            float endF = sleepEnd;
            if(sleepStart==0.0f){
                RectF rectF = new RectF();
                rectF.set(0, 0, getStepLong(sleepEnd) -1, mH);
                canvas.drawRoundRect(rectF, 50, 50, mPaint);
                // The rounded rectangle rounds both of its ends; the 30-minute line drawn
                // afterwards squares off its inner end, leaving only the edge at 0 rounded. The
                // clamp keeps a short span, e.g. end 20 giving -10, from starting before 0.
                startF = sleepEnd - 30;
                if(startF<0){
                    startF = 0.0f;
                }
            }
            //sleep=1440
            else if(sleepEnd==1440.0f){
                RectF rectF = new RectF();
                rectF.set(getStepLong(sleepStart) +1, 0, getStepLong(sleepEnd), mH);
                canvas.drawRoundRect(rectF, 50, 50, mPaint);
                // Mirror of the case above for a span that reaches 1440: only the right edge stays
                // rounded, and endF is clamped to 1440.
                endF = sleepStart + 30;
                if(endF>1440.0f){
                    endF = 1440.0f;
                }
            }
            //正常情况
            canvas.drawLine(getStepLong(startF), 0, getStepLong(endF), 0, mPaint);
        }
    }

    /**
     * Picks the colour of a full-span day by comparing entries 2 and 3 as HHMMSS ints from
     * getTimeByString. An end before the start gives white, and a start before the end gives dark.
     * When the two are equal, including when both are unreadable and map to 999999, entries 4 and
     * 5 decide: the result is dark unless their start is later than their end.
     */
    private boolean getIsDarkDay(){
        if(mXmlData==null){
            return true;
        }else{
            int nightStart = getTimeByString(mXmlData.getMoonTodayData().get(2));
            int nightEnd = getTimeByString(mXmlData.getMoonTodayData().get(3));
            if(nightEnd<nightStart){
                return false;
            }else if(nightStart<nightEnd){
                return true;
            }else{ //夜相等
                int ubStart = getTimeByString(mXmlData.getMoonTodayData().get(4));
                int ubEnd = getTimeByString(mXmlData.getMoonTodayData().get(5));
                return ubStart <= ubEnd;
            }
        }
    }

    /**
     * Packs "h:m:s" into an int that sorts in time order, e.g. "13:05:09" gives 13*10000+5*100+9 =
     * 130509. Any string with a dash, any missing part and any parse failure gives 999999, which
     * sorts after every time of day.
     */
    private int getTimeByString(String time){
        if(time.contains("-")){
            return 999999;
        }else{
            try{
                //h
                int h = -1;
                Pattern p = Pattern.compile("^.*?(?=:)");
                Matcher m = p.matcher(time);
                if(m.find()){
                    h = Integer.parseInt(m.group(0));
                }
                //m
                int min = -1;
                p = Pattern.compile("(?<=:).*?(?=:)");
                m = p.matcher(time);
                if(m.find()){
                    min = Integer.parseInt(m.group(0));
                }
                //s
                int s = -1;
                p = Pattern.compile("(?<=:)[^:]*?$");
                m = p.matcher(time);
                if(m.find()){
                    s = Integer.parseInt(m.group(0));
                }
                //合并
                if(h!=-1&&min!=-1&&s!=-1){
                    return h*10000+min*100+s;
                }else{
                    return 999999;
                }
            }catch (Exception e){
                return 999999;
            }
        }
    }
}
