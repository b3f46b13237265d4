/*
 * Draws a filled triangular pointer at the current time of day on a horizontal scale where the
 * width stands for 1440 minutes. setMark reads the clock and schedules a redraw. onDraw then
 * builds a triangle whose apex is at the top, at the mark, and whose base corners are 18 minutes'
 * width to each side on the bottom edge. getMarkX clamps each vertex so the triangle is squeezed
 * against the view edges instead of leaving them.
 */
package com.zaldanor.riset.HUAWEI.MyView.SunView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaldanor.riset.HUAWEI.R;

import java.util.Calendar;

public class MVSunLineMark extends AppCompatImageView {
    private int mW, mH;
    private Resources mResources;
    private Paint mPaint;
    private double mStep;
    /**
     * Minutes since midnight. Before setMark runs, -1 clamps to a small triangle pinned at the
     * left edge.
     */
    private float mMark = -1;

    public MVSunLineMark(Context context) {
        super(context);
        init();
    }

    public MVSunLineMark(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MVSunLineMark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        mResources = getResources();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mResources.getColor(R.color.text, null));
        mPaint.setAntiAlias(true);
    }

    //part 1左 2中 3右
    private float getMarkX(int part){
        // The offset is in minutes, not pixels, because it is multiplied by mStep along with the
        // mark.
        int offsetPixle = 0;
        if (part == 1){
            offsetPixle = -18;
        } else if (part == 3){
            offsetPixle = 18;
        }
        double markX = mMark*mStep + offsetPixle*mStep;
        if (part != 1){
            if (part == 2){
                if (markX < 0){
                    markX = 0;
                } else if (markX > mW){
                    markX = mW;
                }
            } else if (part == 3){
                // The right corner is kept at least 18 minutes' width from the left. For example,
                // at midnight the left and apex clamp to 0 and the right sits at 18 steps, giving
                // a right-angled triangle.
                if (markX < offsetPixle*mStep){
                    markX = offsetPixle*mStep;
                } else if (markX > mW){
                    markX = mW;
                }
            }
        } else {
            if (markX < 0){
                markX = 0;
            } else if (markX > mW - 18*mStep){
                markX = mW - 18*mStep;
            }
        }
        return (float) markX;
    }

    public void setMark(){
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute affect the mark, so 13:30 gives 810 minutes, which is 810/1440 of
        // the width.
        mMark = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND)/60;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mH = getHeight();
        mW = getWidth();
        mStep = mW/1440d;
        Path path = new Path();
        path.moveTo(getMarkX(1), mH);
        path.lineTo(getMarkX(2), 0);
        path.lineTo(getMarkX(3), mH);
        // Closing the path joins the right corner back to the left, and with FILL style that fills
        // the whole triangle.
        path.close();
        canvas.drawPath(path, mPaint);
    }
}
