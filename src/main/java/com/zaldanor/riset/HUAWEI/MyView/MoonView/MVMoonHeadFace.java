/*
 * Image view that shows one of 28 moon face drawables, chosen by an angle in degrees. setFace
 * walks a chain of ranges, each about 360/28 = 12.86 degrees wide and centred on the angle written
 * in the drawable's name, and sets the matching drawable as the background. The first range wraps
 * around zero, and each call replaces the background outright.
 */
package com.zaldanor.riset.HUAWEI.MyView.MoonView;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaldanor.riset.HUAWEI.R;

public class MVMoonHeadFace extends AppCompatImageView {

    //Relation
    private Resources mResources;

    //构造
    public MVMoonHeadFace(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public MVMoonHeadFace(Context context) {
        super(context);
        init();
    }
    public MVMoonHeadFace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        // Cached once here so that setFace does not look up the resources on every call.
        mResources = getResources();
    }

    //方法
    public void setFace(double deg){
        // Ranges include their lower bound and exclude their upper one. This first branch also
        // catches everything outside the others at the ends: any value at or above 353.57,
        // including 360 and beyond, and any value below 6.43, including negatives, takes the
        // 0-degree face, because the angle is never normalised first.
        if(deg>=353.57 || deg <6.43){//000.00
            // A null theme loads the drawable without applying theme attributes.
            setBackground(mResources.getDrawable(R.drawable.m_000_00, null));
        }else if (deg>=6.43 && deg <19.29) {//012.86
            setBackground(mResources.getDrawable(R.drawable.m_012_86, null));
        }else if (deg>=19.29 && deg <32.15) {//025.72
            setBackground(mResources.getDrawable(R.drawable.m_025_72, null));
        }else if (deg>=32.15 && deg <45.01) {//038.58
            setBackground(mResources.getDrawable(R.drawable.m_038_58, null));
        }else if (deg>=45.01 && deg <57.87) {//051.44
            setBackground(mResources.getDrawable(R.drawable.m_051_44, null));
        }else if (deg>=57.87 && deg <70.73) {//064.30
            setBackground(mResources.getDrawable(R.drawable.m_064_30, null));
        }else if (deg>=70.73 && deg <83.59) {//077.16
            setBackground(mResources.getDrawable(R.drawable.m_077_16, null));
        }else if (deg>=83.59 && deg <96.43) {//090.00
            setBackground(mResources.getDrawable(R.drawable.m_090_00, null));
        }else if (deg>=96.43 && deg <109.27) {//102.84
            setBackground(mResources.getDrawable(R.drawable.m_102_84, null));
        }else if (deg>=109.27 && deg <122.13) {//115.70
            setBackground(mResources.getDrawable(R.drawable.m_115_70, null));
        }else if (deg>=122.13 && deg <134.99) {//128.56
            setBackground(mResources.getDrawable(R.drawable.m_128_56, null));
        }else if (deg>=134.99 && deg <147.84) {//141.42
            setBackground(mResources.getDrawable(R.drawable.m_141_42, null));
        }else if (deg>=147.85 && deg <160.71) {//154.28
            setBackground(mResources.getDrawable(R.drawable.m_154_28, null));
        }else if (deg>=160.71 && deg <173.57) {//167.14
            setBackground(mResources.getDrawable(R.drawable.m_167_14, null));
        }else if (deg>=173.57 && deg <186.43) {//180.00
            setBackground(mResources.getDrawable(R.drawable.m_180_00, null));
        }else if (deg>=186.43 && deg <199.29) {//192.86
            setBackground(mResources.getDrawable(R.drawable.m_192_86, null));
        }else if (deg>=199.29 && deg <212.15) {//205.72
            setBackground(mResources.getDrawable(R.drawable.m_205_72, null));
        }else if (deg>=212.15 && deg <225.01) {//218.58
            setBackground(mResources.getDrawable(R.drawable.m_218_58, null));
        }else if (deg>=225.01 && deg <237.87) {//231.44
            setBackground(mResources.getDrawable(R.drawable.m_231_44, null));
        }else if (deg>=237.87 && deg <250.73) {//244.30
            setBackground(mResources.getDrawable(R.drawable.m_244_30, null));
        }else if (deg>=250.73 && deg <263.59) {//257.16
            setBackground(mResources.getDrawable(R.drawable.m_257_16, null));
        }else if (deg>=263.59 && deg <276.43) {//270.00
            setBackground(mResources.getDrawable(R.drawable.m_270_00, null));
        }else if (deg>=276.43 && deg <289.27) {//282.84
            setBackground(mResources.getDrawable(R.drawable.m_282_84, null));
        }else if (deg>=289.27 && deg <302.13) {//295.70
            setBackground(mResources.getDrawable(R.drawable.m_295_70, null));
        }else if (deg>=302.13 && deg <314.99) {//308.56
            setBackground(mResources.getDrawable(R.drawable.m_308_56, null));
        }else if (deg>=314.99 && deg <327.85) {//321.42
            setBackground(mResources.getDrawable(R.drawable.m_321_42, null));
        }else if (deg>=327.85 && deg <340.71) {//334.28
            setBackground(mResources.getDrawable(R.drawable.m_334_28, null));
        }else if (deg>=340.71 && deg <353.57) {//347.14
            setBackground(mResources.getDrawable(R.drawable.m_347_14, null));
        }
    }
}
