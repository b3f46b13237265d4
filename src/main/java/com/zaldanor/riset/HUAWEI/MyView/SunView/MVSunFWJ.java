/*
 * Draws a compass-like dial sized from the view height alone: a ring of radius 25 hundredths of
 * the height around the midpoint, four inward ticks at top, bottom, left and right, and, after
 * setAngle passes a value below 500, a sun bitmap on radius 40 with a needle from the centre to
 * the ring. Angle 0 puts the sun straight above the centre, and larger angles move it clockwise.
 */
package com.zaldanor.riset.HUAWEI.MyView.SunView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaldanor.riset.HUAWEI.R;

public class MVSunFWJ extends AppCompatImageView {
    private Paint mPaint;
    private Paint mPaint2;
    private int mH;
    private float mStep;
    /**
     * The start value of 999 fails the below-500 check in onDraw, so only the ring and ticks show
     * until setAngle is called.
     */
    private float mAngle = 999;
    private Bitmap mSun;
    private Rect mRectSun;
    private Rect mRect;
    private Resources mResources;


    public MVSunFWJ(Context context) {
        super(context);
        init();
    }

    public MVSunFWJ(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MVSunFWJ(Context context, AttributeSet attrs, int defStyleAttr) {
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
        mRectSun = new Rect();
        mRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mH = getHeight();
        // Every length is measured in hundredths of the height. The width is never read, so the
        // dial assumes the view is at least as wide as it is tall.
        mStep = mH / 100f;
        mPaint.setStrokeWidth(mStep);
        mPaint2.setStrokeWidth(mStep);
        canvas.drawCircle(mH / 2, mH / 2, mStep * 25, mPaint);
        // Each tick runs 5 steps inward from the ring, which has radius 25 around the centre at 50
        // steps: top, bottom, left, right.
        canvas.drawLine(mStep * 50, mStep * 25, mStep * 50, mStep * 30, mPaint);
        canvas.drawLine(mStep * 50, mStep * 70, mStep * 50, mStep * 75, mPaint);
        canvas.drawLine(mStep * 25, mStep * 50, mStep * 30, mStep * 50, mPaint);
        canvas.drawLine(mStep * 70, mStep * 50, mStep * 75, mStep * 50, mPaint);

        if (mAngle < 500){
            // Turns a clockwise-from-north angle into a standard math angle. For example, 0 gives
            // 450° (same as 90°), which is straight up; 90 gives 360°, which is to the right.
            double angle = Math.toRadians((360 - mAngle) + 90);
            double x = Math.cos(angle) * mStep * 40 + mStep*50;
            // Screen y grows downward, so the math-space y is subtracted from the height. With
            // angle 0 that gives y = mH - 90 steps = 10 steps, near the top.
            double y = mH - (Math.sin(angle) * mStep * 40 + mStep*50);
            double x2 = Math.cos(angle) * mStep * 25 + mStep*50;
            double y2 = (Math.sin(angle) * mStep * 25 + mStep*50);
            int w = mSun.getWidth();
            int h = mSun.getHeight();
            // The sun is drawn as a 20-step square centred on the radius-40 point, with the whole
            // bitmap stretched into it.
            mRectSun.set((int)(x - (mStep * 10)), (int)(y - (mStep * 10)), (int)(x + (mStep * 10)), (int)(y + (mStep * 10)));
            mRect.set(0, 0, w, h);
            canvas.drawBitmap(mSun, mRect, mRectSun, mPaint);
            // The needle ends at radius 25, on the ring. y2 is still in math space, so it is
            // flipped here the same way y was.
            canvas.drawLine(mStep*50, mStep*50, (float)(x2), (float)(mH - y2), mPaint2);
        }


    }

    /**
     * postInvalidate lets this be called off the UI thread; the new angle is used on the next
     * onDraw.
     */
    public void setAngle(float angle){
        mAngle = angle;
        postInvalidate();
    }
}
