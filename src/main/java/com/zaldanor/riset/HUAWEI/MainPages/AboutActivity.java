/*
 * Shows the app's about screen. onCreate reads the stored hs setting to choose the screen
 * orientation and one of two layouts. It then takes the shared ThePlay instance and binds the
 * views, which sets the version text and makes the logo clickable. Finally it starts three
 * entrance animations: one for the logo, one for the title block, and one shared by the version
 * and email lines.
 */
package com.zaldanor.riset.HUAWEI.MainPages;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.riset.HUAWEI.MyTool;
import com.zaldanor.riset.HUAWEI.R;
import com.zaldanor.riset.HUAWEI.ThePlay;
import com.zaldanor.riset.HUAWEI.XmlData;

import java.util.Random;

public class AboutActivity extends AppCompatActivity {
    private Context mContext;
    private ThePlay mPlay;
    private ImageView mIvLogo;
    private LinearLayout mLLTitle;
    private TextView mTvVersion, mTvEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = AboutActivity.this;
        // hs picks both orientation and layout: 1 follows the sensor and lets MyTool.isHP choose
        // the layout, 2 forces portrait with activity_about, and any other value forces landscape
        // with activity_about_2.
        int hs = new XmlData(mContext).getHS();
        if (hs == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//随重力变化
            if (MyTool.isHP(mContext)) {
                setContentView(R.layout.activity_about_2);
            } else {
                setContentView(R.layout.activity_about);
            }
        } else {
            if (hs == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                setContentView(R.layout.activity_about);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                setContentView(R.layout.activity_about_2);
            }
        }
        mPlay = ThePlay.getInstance(mContext);
        // bindView must run before bindButton and the windShow calls, because they use the view
        // fields it assigns, which stay null until then.
        bindView();
        bindButton();
        windShow1(mIvLogo);
        windShow3(mLLTitle);
        windShow2(mTvVersion, mTvEmail);
    }

    private void bindView() {
        mIvLogo = findViewById(R.id.about_logo);
        mLLTitle = findViewById(R.id.about_title);
        mTvVersion = findViewById(R.id.about_version_text);
        mTvEmail = findViewById(R.id.about_email_text);

        // The version text is set once at creation from MyTool.getAppVersionName.
        mTvVersion.setText("Version: " + MyTool.getAppVersionName(mContext));
    }

    private void bindButton() {
        // nextInt(4) yields 0 to 3, so adding 1 passes a value from 1 to 4 to mPlay.play on each
        // tap.
        mIvLogo.setOnClickListener(v -> mPlay.play(new Random().nextInt(4) + 1));
    }

    private void windShow1(View view) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.wind_show1);
        // The fixed 2200 ms duration replaces whatever duration the wind_show1 resource declares.
        animation.setDuration(2200);
        view.startAnimation(animation);
        animation.start();
    }

    /**
     * Each view loads its own Animation instance with a 1000 ms duration, so the version and email
     * lines animate independently of each other.
     */
    private void windShow2(View... views) {
        for (View view : views) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.wind_show2);
            animation.setDuration(1000);
            view.startAnimation(animation);
            animation.start();
        }
    }

    private void windShow3(View view) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.wind_show3);
        animation.setDuration(2200);
        view.startAnimation(animation);
        animation.start();
    }
}
