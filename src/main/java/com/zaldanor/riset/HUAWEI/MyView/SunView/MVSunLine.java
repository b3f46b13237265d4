/*
 * Draws a day timeline as a horizontal bar whose width stands for the 1440 minutes from midnight
 * to midnight, coloured by the time tags from setSunTags. Tags with a non-zero tag value split the
 * day into segments: each one runs from its own time to the next tag's time, and the last runs to
 * 24:00. The colour of each segment comes from the tag that opens it, and some codes add a
 * half-height overlay band. The span before the first tag gets the style of the code before it in
 * the 1–12 cycle. A tag of 0 is not a segment; it is marked as a thin tick drawn on top at the
 * end.
 */
package com.zaldanor.riset.HUAWEI.MyView.SunView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaldanor.riset.HUAWEI.R;
import com.zaldanor.riset.HUAWEI.SunTag;
import com.zaldanor.riset.HUAWEI.XmlData;

import java.util.ArrayList;
import java.util.List;

public class MVSunLine extends AppCompatImageView {
    private int mW, mH;
    private Resources mResources;
    private Paint mPaint;
    /**
     * Pixels per minute, found from the width in each onDraw.
     */
    private double mStep;
    /**
     * Must be set through setSunTags before the first draw, because onDraw iterates this list
     * without a null check.
     */
    private List<SunTag> mSunTags;

    public MVSunLine(Context context) {
        super(context);
        init();
    }

    public MVSunLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MVSunLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        mResources = getResources();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Takes minutes and returns an x position. Callers divide their second counts by 60 first; for
     * example, 21600 s becomes 360 min, which is a quarter of the width.
     */
    private float getStepLong(float x){
        return (float) (x * mStep);
    }

    /**
     * Stores the tag list from the XmlData and schedules a redraw. onDraw expects the tags in time
     * order, since each segment ends at the next tag's time.
     */
    public void setSunTags(XmlData xmlData){
        mSunTags = xmlData.getSunTags();
        postInvalidate();
    }




    //画两个标注中间的线
    private void doDrawLine(Canvas canvas, int start, int end){
        //第一个，0 ~ 第一个，左侧是RoundRect
        if (start == 0){
            // A segment that starts at midnight is drawn as a filled rect with its left corners
            // rounded, not as a stroked line, so the bar has a rounded left end.
            RectF rf = new RectF();
            Path path = new Path();
            mPaint.setAntiAlias(true);
            // The extra pixel on the right overlaps the next segment so no gap shows between the
            // rounded rect and the stroked line after it.
            rf.set(getStepLong(0), 0, getStepLong(end/60f) + 1, mH);
            // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left; only
            // the two left corners get radius 100.
            float[] radii = {100, 100, 0, 0, 0, 0, 100, 100};
            path.addRoundRect(rf, radii, Path.Direction.CCW);
            canvas.drawPath(path, mPaint);
            // Anti-aliasing is switched back off so plain segments meet with hard edges and their
            // borders do not blend.
            mPaint.setAntiAlias(false);
        }

        //最后一个，右侧是RoundRect
        else if (end == 24*60*60){
            RectF rf = new RectF();
            Path path = new Path();
            mPaint.setAntiAlias(true);
            // Mirrors the first-segment case: it overlaps one pixel to the left and rounds only
            // the right corners, up to minute 1440.
            rf.set(getStepLong(start/60f) - 1, 0, getStepLong(1440), mH);
            float[] radii = {0, 0, 100, 100, 100, 100, 0, 0};
            path.addRoundRect(rf, radii, Path.Direction.CCW);
            canvas.drawPath(path, mPaint);
            mPaint.setAntiAlias(false);
        }
        else{
            // The line lies on y = 0 with a stroke centred on it, so at width mH*2 it fills the
            // view from top to bottom, and at mH it fills only the top half.
            canvas.drawLine(getStepLong(start/60f), 0, getStepLong(end/60f), 0, mPaint);
        }
    }

    //按标注依次绘制各时间段，tag为0的时间点最后单独标出
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mH = getHeight();
        mW = getWidth();
        mStep = mW/1440d;
        // Twice the height, because the stroked lines are centred on the top edge of the view (see
        // doDrawLine).
        mPaint.setStrokeWidth(mH * 2);
        List<SunTag> mDrawTags = new ArrayList<>();
        int highTime = -1;
        for (SunTag tag : mSunTags){
            if (tag.tag != 0){
                mDrawTags.add(tag);
            } else {
                // Seconds since midnight of a tag-0 entry; if there are several, the last one
                // wins. -1 means there is none.
                highTime = tag.hour * 3600 + tag.minute * 60 + tag.second;
            }
        }
        int size = mDrawTags.size();
        int index = 0;
        // index is raised before it is read, so inside the body it holds this tag's 1-based
        // position and also the 0-based position of the next tag.
        for (SunTag tag : mDrawTags){
            index ++;
            int start = tag.hour*3600 + tag.minute*60 + tag.second;
            int end = 24*60*60;

            // For the last tag, get(index) throws and is caught, so end keeps 86400 and the
            // segment reaches midnight.
            try {
                SunTag endTag = mDrawTags.get(index);
                end = endTag.hour*3600 + endTag.minute*60 + endTag.second;
            } catch (Exception e){

            }

            // Only once, for the first tag: it fills midnight to the first tag using the style the
            // main switch gives the code before it. For example, a first tag of 4 draws sun_1 with
            // a blue overlay, as code 3 does.
            if (index == 1){  //从头到第一个tag之间,绘制底部
                switch (tag.tag){
                    case 1:
                        mPaint.setColor(mResources.getColor(R.color.sun_sleep, null));
                        doDrawLine(canvas, 0, start);
                        break;
                    case 2:
                    case 12:
                        mPaint.setColor(mResources.getColor(R.color.sun_3, null));
                        doDrawLine(canvas, 0, start);
                        break;
                    case 3:
                    case 11:
                        mPaint.setColor(mResources.getColor(R.color.sun_2, null));
                        doDrawLine(canvas, 0, start);
                        break;
                    case 4:
                    case 10:
                        mPaint.setColor(mResources.getColor(R.color.sun_1, null));
                        doDrawLine(canvas, 0, start);
                        mPaint.setColor(mResources.getColor(R.color.sun_blue, null));
                        mPaint.setAntiAlias(true);
                        RectF rf1 = new RectF();
                        Path path1 = new Path();
                        // The overlay is a half-height rect with only its top-left corner rounded,
                        // fitting inside the rounded left end of the full bar below it.
                        rf1.set(getStepLong(0), 0, getStepLong(start/60f), mH/2);
                        float[] radii1 = {100, 100, 0, 0, 0, 0, 0, 0};
                        path1.addRoundRect(rf1, radii1, Path.Direction.CCW);
                        canvas.drawPath(path1, mPaint);
                        mPaint.setAntiAlias(false);
                        break;
                    case 5:
                    case 9:
                        mPaint.setColor(mResources.getColor(R.color.sun_1, null));
                        doDrawLine(canvas, 0, start);
                        mPaint.setColor(mResources.getColor(R.color.sun_gold, null));
                        mPaint.setAntiAlias(true);
                        RectF rf2 = new RectF();
                        Path path2 = new Path();
                        rf2.set(getStepLong(0), 0, getStepLong(start/60f), mH/2);
                        float[] radii2 = {100, 100, 0, 0, 0, 0, 0, 0};
                        path2.addRoundRect(rf2, radii2, Path.Direction.CCW);
                        canvas.drawPath(path2, mPaint);
                        mPaint.setAntiAlias(false);
                        break;
                    case 6:
                    case 8:
                        mPaint.setColor(mResources.getColor(R.color.sun_white, null));
                        doDrawLine(canvas, 0, start);
                        mPaint.setColor(mResources.getColor(R.color.sun_gold, null));
                        mPaint.setAntiAlias(true);
                        RectF rf3 = new RectF();
                        Path path3 = new Path();
                        rf3.set(getStepLong(0), 0, getStepLong(start/60f), mH/2);
                        float[] radii3 = {100, 100, 0, 0, 0, 0, 0, 0};
                        path3.addRoundRect(rf3, radii3, Path.Direction.CCW);
                        canvas.drawPath(path3, mPaint);
                        mPaint.setAntiAlias(false);
                        break;
                    case 7:
                        mPaint.setColor(mResources.getColor(R.color.sun_white, null));
                        doDrawLine(canvas, 0, start);
                        break;
                    default:
                        break;
                }
            }

            // Styles the segment that this tag opens. Codes pair up (1/11, 2/10, 3/9, 4/8, 5/7),
            // while 6 and 12 stand alone.
            switch (tag.tag){
                case 1:
                case 11:
                    mPaint.setColor(mResources.getColor(R.color.sun_3, null));
                    doDrawLine(canvas, start, end);
                    break;
                case 2:
                case 10:
                    mPaint.setColor(mResources.getColor(R.color.sun_2, null));
                    doDrawLine(canvas, start, end);
                    break;
                case 3:
                case 9:
                    mPaint.setColor(mResources.getColor(R.color.sun_1, null));
                    doDrawLine(canvas, start, end);
                    mPaint.setColor(mResources.getColor(R.color.sun_blue, null));
                    // The last segment's overlay cannot be a stroke, since doDrawLine would round
                    // its full height. It is built as a half-height rect with only the top-right
                    // corner rounded.
                    if (index == size){
                        mPaint.setAntiAlias(true);
                        RectF rf9 = new RectF();
                        Path path9 = new Path();
                        rf9.set(getStepLong(start/60f), 0, getStepLong(end/60f), mH/2);
                        float[] radii9 = {0, 0, 100, 100, 0, 0, 0, 0};
                        path9.addRoundRect(rf9, radii9, Path.Direction.CCW);
                        canvas.drawPath(path9, mPaint);
                        mPaint.setAntiAlias(false);
                    } else {
                        // A stroke of mH on y = 0 covers only the top half of the view, painting
                        // the overlay band over the full-height base just drawn; the width is then
                        // restored for later segments.
                        mPaint.setStrokeWidth(mH * 1f);
                        doDrawLine(canvas, start, end);
                        mPaint.setStrokeWidth(mH * 2);
                    }
                    break;
                case 4:
                case 8:
                    mPaint.setColor(mResources.getColor(R.color.sun_1, null));
                    doDrawLine(canvas, start, end);
                    mPaint.setColor(mResources.getColor(R.color.sun_gold, null));
                    if (index == size){
                        mPaint.setAntiAlias(true);
                        RectF rf8 = new RectF();
                        Path path8 = new Path();
                        rf8.set(getStepLong(start/60f), 0, getStepLong(end/60f), mH/2);
                        float[] radii8 = {0, 0, 100, 100, 0, 0, 0, 0};
                        path8.addRoundRect(rf8, radii8, Path.Direction.CCW);
                        canvas.drawPath(path8, mPaint);
                        mPaint.setAntiAlias(false);
                    } else {
                        mPaint.setStrokeWidth(mH * 1f);
                        doDrawLine(canvas, start, end);
                        mPaint.setStrokeWidth(mH * 2);
                    }
                    break;
                case 5:
                case 7:
                    mPaint.setColor(mResources.getColor(R.color.sun_white, null));
                    doDrawLine(canvas, start, end);
                    mPaint.setColor(mResources.getColor(R.color.sun_gold, null));
                    if (index == size){
                        mPaint.setAntiAlias(true);
                        RectF rf7 = new RectF();
                        Path path7 = new Path();
                        rf7.set(getStepLong(start/60f), 0, getStepLong(end/60f), mH/2);
                        float[] radii7 = {0, 0, 100, 100, 0, 0, 0, 0};
                        path7.addRoundRect(rf7, radii7, Path.Direction.CCW);
                        canvas.drawPath(path7, mPaint);
                        mPaint.setAntiAlias(false);
                    } else {
                        mPaint.setStrokeWidth(mH * 1f);
                        doDrawLine(canvas, start, end);
                        mPaint.setStrokeWidth(mH * 2);
                    }
                    break;
                case 6:
                    mPaint.setColor(mResources.getColor(R.color.sun_white, null));
                    doDrawLine(canvas, start, end);
                    break;
                case 12:
                    mPaint.setColor(mResources.getColor(R.color.sun_sleep, null));
                    doDrawLine(canvas, start, end);
                default:
                    break;
            }
        }
        //最后，绘制tag为0的时间点标记
        if (highTime != -1){
            mPaint.setColor(mResources.getColor(R.color.sun_high_time, null));
            float ht = highTime/60f;
            // ht is in minutes; ±2 is in pixels, not minutes.
            canvas.drawLine(getStepLong(ht) - 2, 0, getStepLong(ht) + 2, 0, mPaint);
        }

    }
}
