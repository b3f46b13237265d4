/*
 * Dial that draws an arrow pointing along an angle in degrees. setAngle stores the angle and
 * requests a redraw, and onDraw rebuilds a thin triangle around the centre, then draws two circles
 * over the hub, one in the arrow colour and a smaller black one.
 */
package com.zaldanor.riset.HUAWEI.MyView.MoonView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaldanor.riset.HUAWEI.R;

public class MVMoonRoll extends AppCompatImageView {

    //Relation
    private Resources mResources;
    private Paint mPaint;
    private Path mPath;

    //Value
    private int mW;
    private int mH;
    private float angle = 0;

    //构造
    public MVMoonRoll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public MVMoonRoll(Context context) {
        super(context);
        init();
    }
    public MVMoonRoll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        mResources = getResources();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPath = new Path();
    }
    public void setAngle(double angle) {
        this.angle = (float) angle;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mH = getHeight();
        mW = getWidth();

        mPaint.setStrokeWidth(mW*0.005f);

        //箭头方位角
        double moonAngle = Math.toRadians((360-angle)+90);

        //箭头尖
        float topX = (float) (mW/2.0f+0.23*mH*Math.cos(moonAngle));
        // (360 - angle) + 90 makes angle 0 point straight up and larger angles turn clockwise; for
        // angle 90 it is 360 degrees and the tip lies 0.23*height right of centre. y is taken as
        // mH minus the offset because canvas y grows downward, so the arrow's centre is (mW/2, mH
        // - mW/2), which meets the hub at (mW/2, mW/2) when the view is square.
        float topY = (float) (mH - (mW/2.0f+0.23*mH*Math.sin(moonAngle)));

        //箭头左
        float leftX = (float) (mW/2.0f+0.012f*mH*Math.cos(moonAngle-Math.PI/2));
        // Each base corner lies 0.012*height from the centre, at a right angle to the arrow, one
        // on each side.
        float leftY = (float) (mH - (mW/2.0f+0.012f*mH*Math.sin(moonAngle-Math.PI/2)));

        //箭头右
        float rightX = (float) (mW/2.0f+0.012f*mH*Math.cos(moonAngle-Math.PI/2+Math.PI));
        float rightY = (float) (mH - (mW/2.0f+0.012f*mH*Math.sin(moonAngle-Math.PI/2+Math.PI)));


        mPaint.setColor(mResources.getColor(R.color.moon_roll, null));
        // Draw order matters: the hub in the arrow colour, then the arrow, then a smaller black
        // circle on top, which leaves a ring of arrow colour around a black centre.
        canvas.drawCircle(mW/2.0f, mW/2.0f, mW*0.012f, mPaint);

        mPath.reset();
        mPath.moveTo(leftX, leftY);
        mPath.lineTo(topX, topY);
        mPath.lineTo(rightX, rightY);
        mPath.close();
        canvas.drawPath(mPath,mPaint);

        mPaint.setColor(mResources.getColor(R.color.black, null));
        canvas.drawCircle(mW/2.0f, mW/2.0f, mW*0.009f, mPaint);
    }
}
