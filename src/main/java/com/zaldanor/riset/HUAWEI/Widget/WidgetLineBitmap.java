/*
 * Paints a 24-hour strip of sun phases onto a new bitmap, with x proportional to the time since
 * midnight, which is at the left edge. getBitmap loads the phase tags from XmlData. drawCanvas
 * turns each tag into a coloured span that runs to the next tag's time; some phases fill the full
 * height and others get a second colour over the top half. A tag of 0 marks a single moment rather
 * than a span and is drawn last as a thin vertical bar. getBitmap fills the fields that the
 * helpers read, so it is the entry point.
 */
package com.zaldanor.riset.HUAWEI.Widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.zaldanor.riset.HUAWEI.R;
import com.zaldanor.riset.HUAWEI.SunTag;
import com.zaldanor.riset.HUAWEI.XmlData;

import java.util.ArrayList;
import java.util.List;

public class WidgetLineBitmap {

    /**
     * The fields are set again on every call, so one instance can be reused; each call returns a
     * new bitmap.
     */
    public Bitmap getBitmap(Context context, int width, int height){
        mResources = context.getResources();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mSunTags = new XmlData(context).getSunTags();

        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawCanvas(canvas, width, height);
        return bitmap;
    }

    private int mW, mH;
    /**
     * Pixels per minute: the width divided by 1440 minutes.
     */
    private double mStep;

    private Paint mPaint;
    private Resources mResources;

    private List<SunTag> mSunTags;

    /**
     * Converts minutes to x; at 800 px wide, 360 minutes (06:00) maps to 200 px.
     */
    private float getStepLong(float time) {
        return (float) (time * mStep);
    }

    /**
     * start and end are seconds since midnight. A span is drawn as a line along y = 0, and the
     * stroke width set by drawCanvas is centred on that line: a width of 2h reaches the bottom
     * edge, while h covers only the top half. Spans that touch midnight at either end are filled
     * as full-height rectangles instead, widened by one pixel toward the neighbouring span, so
     * they ignore the stroke width.
     */
    private void doDrawLine(Canvas canvas, int start, int end) {
        if (start == 0) {
            RectF rectF = new RectF();
            Path path = new Path();
            mPaint.setAntiAlias(true);

            rectF.set(getStepLong(0),0,getStepLong((float) end/60)+1,mH);
            // A rounded rect with zero radii is a plain rectangle; anti-aliasing is on only for
            // this fill and is turned off again after it.
            path.addRoundRect(rectF, new float[]{0,0,0,0,0,0,0,0}, Path.Direction.CCW);
            canvas.drawPath(path, mPaint);

            mPaint.setAntiAlias(false);
        } else if (end == 86400) {
            RectF rectF = new RectF();
            Path path = new Path();
            mPaint.setAntiAlias(true);

            // 1440 minutes maps exactly to the bitmap's width.
            rectF.set(getStepLong((float) start/60)-1,0, getStepLong(1440),mH);
            path.addRoundRect(rectF, new float[]{0,0,0,0,0,0,0,0}, Path.Direction.CCW);
            canvas.drawPath(path, mPaint);

            mPaint.setAntiAlias(false);
        } else {
            canvas.drawLine(getStepLong((float) start / 60), 0, getStepLong((float) end / 60), 0, mPaint);
        }
    }

    private void drawCanvas(Canvas canvas, int w, int h) {
        mH = h;
        mW = w;
        mStep = (double) w / 1440;
        // Twice the height, so a line drawn along y = 0 covers the whole strip.
        mPaint.setStrokeWidth(h * 2);

        // Seconds since midnight of the tag-0 moment; -1 means there is none, and if several tag-0
        // entries exist the last one wins.
        int highTag = -1;
        int thisTime, nextTime;
        List<SunTag> tags = new ArrayList<>();
        for (SunTag tag : mSunTags) {
            if (tag.tag == 0) {
                highTag = tag.hour * 3600 + tag.minute * 60 + tag.second;
            } else {
                tags.add(tag);
            }
        }

        // Tags must already be sorted by time, because each span ends at the next list entry
        // rather than at the next later time.
        int index = 0, tagsSize = tags.size();
        for (SunTag tag : tags) {
            index++;
            thisTime = tag.hour * 3600 + tag.minute * 60 + tag.second;
            try {
                // index already points one past this tag, so get(index) reads the next one; for
                // the last tag it throws, and the resulting 86400 is the value that makes
                // doDrawLine fill to the right edge.
                SunTag tag1 = tags.get(index);
                nextTime = tag1.hour * 3600 + tag1.minute * 60 + tag1.second;
            } catch (Exception e) {
                // last tag runs to the end of the day
                nextTime = 24 * 3600;
            }
            // Only for the first tag, the span from midnight to its time is painted in the colours
            // the switch below gives to the tag before it, with tag 12 counted as the one before
            // tag 1. For example, a first tag of 4 gets sun_1 with a blue top half, just as tag 3
            // would.
            if (index == 1) {
                switch (tag.tag) {
                    case 1:
                        mPaint.setColor(mResources.getColor(R.color.sun_sleep, null));
                        doDrawLine(canvas, 0, thisTime);
                        break;
                    case 2:
                    case 12:
                        mPaint.setColor(mResources.getColor(R.color.sun_3, null));
                        doDrawLine(canvas, 0, thisTime);
                        break;
                    case 3:
                    case 11:
                        mPaint.setColor(mResources.getColor(R.color.sun_2, null));
                        doDrawLine(canvas, 0, thisTime);
                        break;
                    case 4:
                    case 10:
                        mPaint.setColor(mResources.getColor(R.color.sun_1, null));
                        doDrawLine(canvas, 0, thisTime);
                        mPaint.setColor(mResources.getColor(R.color.sun_blue, null));
                        mPaint.setAntiAlias(true);

                        RectF rectF = new RectF();
                        Path path = new Path();

                        // doDrawLine fills from midnight at full height whatever the stroke, so
                        // the top half is drawn here as a separate rectangle of height mH / 2.
                        rectF.set(getStepLong(0), 0, getStepLong((float) thisTime / 60), mH / 2);
                        path.addRoundRect(rectF, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, Path.Direction.CCW);
                        canvas.drawPath(path, mPaint);

                        mPaint.setAntiAlias(false);
                        break;
                    case 5:
                    case 9:
                        mPaint.setColor(mResources.getColor(R.color.sun_1, null));
                        doDrawLine(canvas, 0, thisTime);
                        mPaint.setColor(mResources.getColor(R.color.sun_gold, null));
                        mPaint.setAntiAlias(true);

                        RectF rectF1 = new RectF();
                        Path path1 = new Path();

                        rectF1.set(getStepLong(0), 0, getStepLong((float) thisTime / 60), mH / 2);
                        path1.addRoundRect(rectF1, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, Path.Direction.CCW);
                        canvas.drawPath(path1, mPaint);

                        mPaint.setAntiAlias(false);
                        break;
                    case 6:
                    case 8:
                        mPaint.setColor(mResources.getColor(R.color.sun_white, null));
                        doDrawLine(canvas, 0, thisTime);
                        mPaint.setColor(mResources.getColor(R.color.sun_gold, null));
                        mPaint.setAntiAlias(true);

                        RectF rectF2 = new RectF();
                        Path path2 = new Path();

                        rectF2.set(getStepLong(0), 0, getStepLong((float) thisTime / 60), mH / 2);
                        path2.addRoundRect(rectF2, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, Path.Direction.CCW);
                        canvas.drawPath(path2, mPaint);

                        mPaint.setAntiAlias(false);
                        break;
                    case 7:
                        mPaint.setColor(mResources.getColor(R.color.sun_white, null));
                        doDrawLine(canvas, 0, thisTime);
                        break;
                }
            }
            // Paints this tag's own span up to nextTime. Tags pair off around 6 with the same
            // colours (1 with 11, 2 with 10, 3 with 9, 4 with 8, 5 with 7), while 6 and 12 stand
            // alone.
            switch (tag.tag) {
                case 1:
                case 11:
                    mPaint.setColor(mResources.getColor(R.color.sun_3, null));
                    doDrawLine(canvas, thisTime, nextTime);
                    break;
                case 2:
                case 10:
                    mPaint.setColor(mResources.getColor(R.color.sun_2, null));
                    doDrawLine(canvas, thisTime, nextTime);
                    break;
                case 3:
                case 9:
                    mPaint.setColor(mResources.getColor(R.color.sun_1, null));
                    doDrawLine(canvas, thisTime, nextTime);
                    mPaint.setColor(mResources.getColor(R.color.sun_blue, null));
                    // On the last tag nextTime is 86400, where doDrawLine would fill the full
                    // height, so the half-height overlay is drawn as a rectangle. The other spans
                    // get it by setting the stroke to mH, which covers only the top half, then
                    // setting it back to 2h for the spans that follow.
                    if (index == tagsSize) {
                        mPaint.setAntiAlias(true);

                        RectF rectF = new RectF();
                        Path path = new Path();

                        rectF.set(getStepLong((float) thisTime / 60), 0, getStepLong((float) nextTime / 60), mH / 2);
                        path.addRoundRect(rectF, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, Path.Direction.CCW);
                        canvas.drawPath(path, mPaint);

                        mPaint.setAntiAlias(false);
                    } else {
                        mPaint.setStrokeWidth(mH * 1f);
                        doDrawLine(canvas, thisTime, nextTime);
                        mPaint.setStrokeWidth(mH * 2f);
                    }
                    break;
                case 4:
                case 8:
                    mPaint.setColor(mResources.getColor(R.color.sun_1, null));
                    doDrawLine(canvas, thisTime, nextTime);
                    mPaint.setColor(mResources.getColor(R.color.sun_gold, null));
                    if (index == tagsSize) {
                        mPaint.setAntiAlias(true);

                        RectF rectF = new RectF();
                        Path path = new Path();

                        rectF.set(getStepLong((float) thisTime / 60), 0, getStepLong((float) nextTime / 60), mH / 2);
                        path.addRoundRect(rectF, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, Path.Direction.CCW);
                        canvas.drawPath(path, mPaint);

                        mPaint.setAntiAlias(false);
                    } else {
                        mPaint.setStrokeWidth(mH * 1f);
                        doDrawLine(canvas, thisTime, nextTime);
                        mPaint.setStrokeWidth(mH * 2f);
                    }
                    break;
                case 5:
                case 7:
                    mPaint.setColor(mResources.getColor(R.color.sun_white, null));
                    doDrawLine(canvas, thisTime, nextTime);
                    mPaint.setColor(mResources.getColor(R.color.sun_gold, null));
                    if (index == tagsSize) {
                        mPaint.setAntiAlias(true);

                        RectF rectF = new RectF();
                        Path path = new Path();

                        rectF.set(getStepLong((float) thisTime / 60), 0, getStepLong((float) nextTime / 60), mH / 2);
                        path.addRoundRect(rectF, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, Path.Direction.CCW);
                        canvas.drawPath(path, mPaint);

                        mPaint.setAntiAlias(false);
                    } else {
                        mPaint.setStrokeWidth(mH * 1f);
                        doDrawLine(canvas, thisTime, nextTime);
                        mPaint.setStrokeWidth(mH * 2f);
                    }
                    break;
                case 6:
                    mPaint.setColor(mResources.getColor(R.color.sun_white, null));
                    doDrawLine(canvas, thisTime, nextTime);
                    break;
                case 12:
                    mPaint.setColor(mResources.getColor(R.color.sun_sleep, null));
                    doDrawLine(canvas, thisTime, nextTime);
                    break;
            }
        }
        // The mark is 4 px wide and full height, and it is drawn after every span so it sits on
        // top.
        if (highTag != -1) {
            mPaint.setColor(mResources.getColor(R.color.sun_high_time, null));
            float time = (float) highTag / 60;
            canvas.drawLine(getStepLong(time) - 2, 0, getStepLong(time) + 2, 0, mPaint);
        }
    }
}
