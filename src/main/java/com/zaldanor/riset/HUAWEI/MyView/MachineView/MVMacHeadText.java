/*
 * Text view that flashes its text colour: doFlash starts a 600 ms animation that blends from one
 * fixed ARGB colour to another and writes each frame's colour to the view.
 */
package com.zaldanor.riset.HUAWEI.MyView.MachineView;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MVMacHeadText extends AppCompatTextView {
    /**
     * Self reference used inside the anonymous listener, where this would name the listener rather
     * than the view.
     */
    private MVMacHeadText mMe;

    private ValueAnimator mAnimator;

    public MVMacHeadText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }
    public MVMacHeadText(Context context) {
        super(context);
        init();
    }
    public MVMacHeadText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        mMe = this;

        mAnimator = ValueAnimator.ofInt(0xff68B7CF, 0xffE0E0E0);
        // Without ArgbEvaluator, ofInt would interpolate the packed int as one number and mix the
        // channels; the evaluator blends alpha, red, green and blue separately.
        mAnimator.setEvaluator(new ArgbEvaluator());
        mAnimator.setDuration(600);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                mMe.setTextColor(currentValue);
            }
        });
    }

    public void doFlash(){
        mAnimator.start();
    }
}
