/*
 * Draws a quarter-circle track from the top of a circle to its right end, plus the sun's position
 * on that track, all scaled from the view height. setAngle gives the sun's elevation in degrees: 0
 * puts it at the right end (horizon) and 90 at the top. Each draw adds a needle from the pivot
 * near the lower-left and a sun bitmap further out on the same ray. The sun and needle are left
 * out while the angle is 95 or more, which includes the start value.
 */
package com.zaldanor.riset.HUAWEI.MyView.SunView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaldanor.riset.HUAWEI.R;

//画轨道
public class MVSunGDJ extends AppCompatImageView {
    private Paint mPaint;
    private Paint mPaint2;
    private RectF mRectF;
    private int mH;
    private float mStep;
    /**
     * 99 fails the below-95 test in onDraw, so only the track is drawn until setAngle is called.
     */
    private float mAngle = 99;
    private Bitmap mSun;
    private Rect mRectSun;
    private Rect mRect;
    private Resources mResources;



    public MVSunGDJ(Context context) {
        super(context);
        init();
    }

    public MVSunGDJ(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MVSunGDJ(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mResources = getResources();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mResources.getColor(R.color.text, null));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint2 = new Paint();
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setAntiAlias(true);
        mPaint2.setColor(mResources.getColor(R.color.sun_2, null));
        mPaint2.setStrokeCap(Paint.Cap.ROUND);
        mSun = BitmapFactory.decodeResource(mResources, R.drawable.little_sun);
        mRectF = new RectF();
        mRectSun = new Rect();
        mRect = new Rect();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mH = getHeight();
        mStep = mH / 100f;
        mPaint.setStrokeWidth(mStep);
        mPaint2.setStrokeWidth(mStep);
        Path p = new Path();
        // The bounds give a circle of radius 60 steps centred at (10, 90) steps, the same pivot
        // the needle starts from.
        mRectF.set(-50 * mStep, 30 * mStep, 70 * mStep, 150 * mStep);
        // On an empty path, arcTo starts at the arc's beginning. A start of 270° with a sweep of
        // 90° traces from the top of the circle (10, 30) clockwise to its right end (70, 90).
        p.arcTo(mRectF, 270, 90);
        canvas.drawPath(p, mPaint);


        if (mAngle < 95){
            // Negative elevations are clamped to 0 and written back into mAngle, so a sun below
            // the horizon is drawn resting on it.
            if (mAngle < 0){
                mAngle = 0;
            }
            double angle = Math.toRadians(mAngle);
            double x = Math.cos(angle) * mStep * 50 + mStep*10;
            // The needle has radius 50, inside the radius-60 track. Flipping by mH puts the pivot
            // at y = 90 steps; for example, angle 90 ends the needle at (10, 40) steps.
            double y = mH - (Math.sin(angle) * mStep * 50 + mStep*10);
            canvas.drawLine(mStep*10, mStep*90, (float)(x), (float)(y), mPaint2);
            if (mAngle >= 0){
                double angle2 = Math.toRadians(mAngle);
                // The sun sits at radius 75, outside the track. At 90° its centre is at (10, 15)
                // steps, drawn as a 20-step square.
                double x2 = Math.cos(angle2) * mStep * 75 + mStep*10;
                double y2 = mH - (Math.sin(angle2) * mStep * 75 + mStep*10);
                int w = mSun.getWidth();
                int h = mSun.getHeight();
                mRect.set(0, 0, w, h);
                mRectSun.set((int)(x2 - (mStep * 10)), (int)(y2 - (mStep * 10)), (int)(x2 + (mStep * 10)), (int)(y2 + (mStep * 10)));
                canvas.drawBitmap(mSun, mRect, mRectSun, mPaint);
            }
        }
    }

    /**
     * The new value is clamped and used only on the next onDraw, which postInvalidate schedules.
     */
    public void setAngle(float angle){
        mAngle = angle;
        postInvalidate();
    }
}
