/*
 * Draws a horizontal compass tape centred on the heading held in mAnswer, with one degree per slot
 * and 250 slots across the view's width. onDraw walks the slots from left to right. For each whole
 * degree it draws a cardinal letter box, a tick of some length or nothing, and it puts the sun
 * icon on the slot that matches mSun. animateTo is the only shown way to change either value: it
 * tweens mAnswer over 100 ms and asks for a redraw on every frame.
 */
package com.zaldanor.riset.HUAWEI.MyView.SunView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaldanor.riset.HUAWEI.R;

public class MVSunLuo extends AppCompatImageView {

    public MVSunLuo(Context context) {
        super(context);
        init();
    }

    public MVSunLuo(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public MVSunLuo(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private Paint mPaint;
    private Resources mResources;

    private int mW, mH;
    private float mStep;

    private float mTextSize;

    /**
     * Heading in degrees; animateTo's wrap keeps it between 0 and 360, and the tape centres on it.
     */
    private float mAnswer = 90f;
    /**
     * Whole degree where the sun icon goes; it is compared exactly with each slot's degree.
     */
    private int mSun = 90;

    private void init() {
        mResources = getResources();
        mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Example: from 350 to 10 the gap is 340, which is over 180, so end becomes 370 and the tape
     * moves 20 degrees forward instead of 340 back. mSun takes the new value on the first frame,
     * not at once.
     */
    public void animateTo(int value, int sun) {
        ValueAnimator animator;
        float start = mAnswer, end = value;
        // take the shorter way round the circle
        if (start > end) {
            if ((start - end) > 180) {
                end += 360;
            }
        } else {
            if ((end - start) > 180) {
                end -= 360;
            }
        }
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(100);
        animator.addUpdateListener(valueAnimator -> {
            float s = (float) valueAnimator.getAnimatedValue();
            // Wraps frames back into 0..360, so a frame of 365 is stored as 5 and mAnswer stays a
            // plain compass angle.
            if (s > 360) {
                s -= 360;
            }
            if (s < 0) {
                s += 360;
            }
            mAnswer = s;
            mSun = sun;
            postInvalidate();
        });
        animator.start();
    }

    /**
     * Draws a tick from the top edge down to a fraction of the height chosen by type: 3 is a
     * quarter, 2 a half, 1 four fifths. The stroke is one slot step wide.
     */
    private void drawLine(Canvas canvas, int type, float step) {
        float length;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mStep);
        switch (type) {
            case 0:
                length = 1f;
                mPaint.setColor(mResources.getColor(R.color.sun_luo_line_long, null));
                break;
            case 1:
                length = 0.8f;
                mPaint.setColor(mResources.getColor(R.color.sun_luo_line_long, null));
                break;
            case 2:
                length = 0.5f;
                mPaint.setColor(mResources.getColor(R.color.sun_luo_line, null));
                break;
            case 3:
                length = 0.25f;
                mPaint.setColor(mResources.getColor(R.color.sun_luo_line, null));
                break;
            default:
                length = 0f;
                break;
        }
        canvas.drawLine(step, 0, step, mH * length, mPaint);
    }

    /**
     * Draws a full-height line and a box 12 steps wide and 40% of the height, then writes the
     * letter in the background colour so it shows as cut out of the box; N uses the red colour.
     */
    private void drawText(Canvas canvas, String s, float step) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mStep);
        if (s.equals("N")) {
            mPaint.setColor(mResources.getColor(R.color.sun_luo_line_red, null));
        } else {
            mPaint.setColor(mResources.getColor(R.color.sun_luo_line_long, null));
        }
        canvas.drawLine(step, 0, step, mH, mPaint);
        float size = mH * 0.4f;
        canvas.drawRect(step - mStep * 6f, 0, step + mStep * 6f, size, mPaint);

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(mStep * 0.3f);
        mPaint.setColor(mResources.getColor(R.color.back, null));
        // The baseline sits at the box's middle (0.2 of the height), pushed down by 0.3 of the
        // text size, which puts the glyph roughly in the vertical centre.
        canvas.drawText(s, step, mH * 0.2f + mTextSize * 0.3f, mPaint);
    }

    /**
     * Clears a 12 by 12 step square on the bottom edge with the background colour, then scales the
     * little_sun bitmap into it.
     */
    private void drawSun(Canvas canvas, float index) {
        Bitmap bitmap = ((BitmapDrawable) mResources.getDrawable(R.drawable.little_sun, null)).getBitmap();
        RectF src = new RectF(index - mStep * 6f, mH - mStep * 12f, index + mStep * 6f, mH);
        mPaint.setColor(mResources.getColor(R.color.back, null));
        canvas.drawRect(src, mPaint);
        canvas.drawBitmap(bitmap, null, src, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mH = getHeight();
        mW = getWidth();
        // Recomputed on every draw, so a size change needs no extra hook; with 250 slots, a 500 px
        // wide view gives 2 px per degree.
        mStep = mW / 250f;
        // Capped by both width and height so the letter fits inside the box that drawText draws.
        mTextSize = Math.min(mStep * 7.2f, mH * 0.32f);
        mPaint.setTextSize(mTextSize);

        // Finds the degree at the left edge (heading minus 125, so the heading lands in slot 125)
        // and the fraction d of a step to the first whole degree. Example: mAnswer 90.4 gives d =
        // -34.6, count = -33 and d = 1.6; since d is at least 1 it becomes 0.6 with count -34,
        // which wraps to 326, and 90.4 - 125 + 0.6 is indeed -34.
        float d = mAnswer - 125;
        int count = (int) d + 1;
        d = count - d;
        if (d < 0) {
            d += 360;
        }
        if (d >= 1) {
            d -= 1;
            count--;
        }
        // count is wrapped into 0 to 359; 0 falls through to N because it is a multiple of 90
        // other than 90, 180 and 270.
        if (count >= 360) {
            count -= 360;
        } else if (count < 0) {
            count += 360;
        }
        // Each pass moves one degree and one step to the right; d runs up to 250, so the slot on
        // the right edge is drawn too.
        while (d <= 250) {
            //大部分都是除五求余数
            float step = d * mStep;
            if (count % 90 == 0) {
                String s;
                if (count == 90) {
                    s = "E";
                } else if (count == 180) {
                    s = "S";
                } else if (count == 270) {
                    s = "W";
                } else {
                    s = "N";
                }
                drawText(canvas, s, step);
            } else if (count % 30 == 0) {
                drawLine(canvas, 1, step);
            } else if (count % 15 == 0) {
                drawLine(canvas, 2, step);
            } else if (count % 5 == 0 && (count - 5) % 90 != 0) {
                drawLine(canvas, 3, step);
            }
            // The sun comes after the tick, so the square it clears hides any tick in that slot.
            if (count == mSun) {
                drawSun(canvas, step);
            }
            d++;
            count++;
            if (count >= 360) {
                count -= 360;
            } else if (count < 0) {
                count += 360;
            }
        }
    }
}
