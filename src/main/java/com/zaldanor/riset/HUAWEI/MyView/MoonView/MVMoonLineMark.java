/*
 * Triangular marker on the same minute-per-pixel scale as MVMoonLine. setMark stores the current
 * time as minutes since midnight and requests a redraw. onDraw then puts the triangle's apex at
 * that minute on the top edge and its base corners 18 minutes to either side on the bottom edge.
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

import java.util.Calendar;

public class MVMoonLineMark extends AppCompatImageView {

    //Relation
    private Resources mResources;
    private Paint mPaint;

    //Value
    private float mMark = -1;
    private int mW;
    private int mH;
    private double mStep;

    //构造
    public MVMoonLineMark(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public MVMoonLineMark(Context context) {
        super(context);
        init();
    }
    public MVMoonLineMark(Context context, AttributeSet attrs, int defStyleAttr) {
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

    //Method
    private float getMarkX(int flag){
        int shift = 0;
        if(flag==1){
            shift = -18;
        }else if(flag==3){
            shift = 18;
        }
        double result = mMark*mStep+shift*mStep;
        if(flag==1){//左
            if(result<0.0){
                result = 0.0;
            }else if(result>mW-18*mStep){
                result = mW-18*mStep;
            }
        }else if(flag==2){//上
            if(result<0.0){
                result = 0.0;
            }else if(result>mW){
                result = mW;
            }
        }else if(flag==3){//右
            if(result<18*mStep){
                result = 18*mStep;
            }else if(result>mW){
                result = mW;
            }
        }
        return (float) result;
    }

    //influence
    public void setMark(){
        Calendar calendar = Calendar.getInstance();
        // E.g. 14:30 gives 14*60+30 = 870.
        mMark = calendar.get(Calendar.HOUR_OF_DAY)*60 + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND)/60;

        postInvalidate();
    }

    //Draw
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mH = getHeight();
        mW = getWidth();
        mStep = mW/1440.0;

        Path path = new Path();
        path.moveTo(getMarkX(1), mH);
        path.lineTo(getMarkX(2), 0);
        path.lineTo(getMarkX(3), mH);
        path.close();

        canvas.drawPath(path,mPaint);
    }
}
