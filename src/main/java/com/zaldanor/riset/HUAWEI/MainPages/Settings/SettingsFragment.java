/*
 * Settings screen fragment that loads stored preferences from XmlData into spinners and switches,
 * and writes each user change straight back through the matching XmlData setter. onCreateView
 * chooses a layout from the stored HS value, then binds the views, fills them from storage and
 * only then attaches listeners. A selection event that arrives later for a restored position
 * writes back the same value that was read. The fragment registers itself as MainActivity's
 * ChangeAddress callback, so the activity can switch the location panel between a progress bar
 * (addressF5) and formatted coordinates (changeAddress). The VIP panel is redrawn on every
 * onResume.
 */
package com.zaldanor.riset.HUAWEI.MainPages.Settings;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.zaldanor.riset.HUAWEI.ChangeAddress;
import com.zaldanor.riset.HUAWEI.MainActivity;
import com.zaldanor.riset.HUAWEI.MainPages.AboutActivity;
import com.zaldanor.riset.HUAWEI.MainPages.VipActivity;
import com.zaldanor.riset.HUAWEI.MainPages.WatchActivity;
import com.zaldanor.riset.HUAWEI.MyTool;
import com.zaldanor.riset.HUAWEI.R;
import com.zaldanor.riset.HUAWEI.ThePlay;
import com.zaldanor.riset.HUAWEI.XmlData;

public class SettingsFragment extends Fragment implements ChangeAddress {

    private MainActivity mContext;
    private XmlData mXmlData;

    /**
     * Latitude and longitude cached by changeAddress from XmlData; the location panel's click
     * handler passes them on to MyTool.showJingWei.
     */
    private double mWei;
    private double mJing;

    private Resources mResources;

    private FrameLayout mFrameLayout0;
    private TextView mWeiTv;
    private TextView mJingTv;
    private ProgressBar mPB;

    private Spinner mSpinner1;
    private Spinner mSpinner2;
    private Spinner mSpinner3;
    private Spinner mSpinner4;
    private Spinner mSpinner5;
    private Spinner mSpinner6;

    private SwitchCompat mSwitch6;
    private SwitchCompat mSwitchLuo;
    private SwitchCompat mSwitchWx;
    private SwitchCompat mSwitchMusic;

    private LinearLayout mAbout;
    private TextView mVersion;

    private TextView mTextView9;
    private TextView mTextView10;
    private TextView mTextView11;

    private FrameLayout mVipPan;
    private FrameLayout mWatchPan;
    private TextView mVipSpan;
    private ImageView mVipImg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast requires the host activity to be MainActivity; otherwise it throws
        // ClassCastException. Setting mChangeAddress lets the activity call back into this
        // fragment.
        mContext = (MainActivity) getActivity();
        mContext.mChangeAddress = this;
        mXmlData = new XmlData(mContext);

        View root;
        // HS 1 follows MyTool.isHP (true chooses fragment_settings_2), HS 2 always chooses
        // fragment_settings, and any other value, including 3, falls to fragment_settings_2.
        int HS = mXmlData.getHS();
        if (HS == 1) {
            if (MyTool.isHP(mContext)) {
                root = inflater.inflate(R.layout.fragment_settings_2, container, false);
            } else {
                root = inflater.inflate(R.layout.fragment_settings, container, false);
            }
        } else if (HS == 2) {
            root = inflater.inflate(R.layout.fragment_settings, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_settings_2, container, false);
        }

        // The order matters. Views must be found before they are filled, and filling happens
        // before listeners exist, so restoring saved values does not run the save handlers
        // directly.
        mResources = getResources();
        bindView(root);
        bindSettingsData();
        bindButton();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVip is re-read on each resume, so a membership change made on another screen is shown
        // when the user returns here.
        showVip();
    }

    private void showVip() {
        // Both branches set the same panel background; only the icon and the text differ. The
        // member text prefixes vipDate.
        if (mContext.isVip) {
            //VIP
            mVipPan.setBackground(mResources.getDrawable(R.drawable.mv_pan_set, null));
            mVipImg.setImageDrawable(mResources.getDrawable(R.drawable.ic_baseline_vip, null));
            mVipSpan.setText("至 " + mContext.vipDate);
        } else {
            //非VIP
            mVipPan.setBackground(mResources.getDrawable(R.drawable.mv_pan_set, null));
            mVipImg.setImageDrawable(mResources.getDrawable(R.drawable.ic_baseline_vip_n, null));
            mVipSpan.setText("您目前不是会员");
        }
    }

    /**
     * Both layout variants must contain every id looked up here, since a missing id leaves its
     * field null and the later calls on it throw.
     */
    private void bindView(View root) {
        mFrameLayout0 = root.findViewById(R.id.set_fl_0);
        mWeiTv = root.findViewById(R.id.set_wei_text);
        mJingTv = root.findViewById(R.id.set_jing_text);
        mPB = root.findViewById(R.id.set_pb);

        mSpinner1 = root.findViewById(R.id.set_spinner_1);
        mSpinner2 = root.findViewById(R.id.set_spinner_2);
        mSpinner3 = root.findViewById(R.id.set_spinner_3);
        mSpinner4 = root.findViewById(R.id.set_spinner_4);
        mSpinner5 = root.findViewById(R.id.set_spinner_5);
        mSpinner6 = root.findViewById(R.id.set_spinner_6);

        mSwitch6 = root.findViewById(R.id.set_switch_6);
        mSwitchLuo = root.findViewById(R.id.set_switch_luo);
        mSwitchWx = root.findViewById(R.id.set_switch_wx);
        mSwitchMusic = root.findViewById(R.id.set_switch_music);

        mAbout = root.findViewById(R.id.set_about);
        mVersion = root.findViewById(R.id.set_version_text);

        mTextView9 = root.findViewById(R.id.set_text_9);
        mTextView10 = root.findViewById(R.id.set_text_10);
        mTextView11 = root.findViewById(R.id.set_text_11);

        mVipPan = root.findViewById(R.id.set_vip_pan);
        mWatchPan = root.findViewById(R.id.set_watch_pan);
        mVipSpan = root.findViewById(R.id.set_vip_span);
        mVipImg = root.findViewById(R.id.set_vip_img);
    }

    private void bindSettingsData() {

        mVersion.setText(MyTool.getAppVersionName(mContext));

        // Draws the stored coordinates and hides the progress bar when the screen first opens.
        changeAddress(true);

        //日刷新频率
        int sunPinLv = mXmlData.getSunPinLv();
        // Stored values 1, 5, 10, 30 and 60 map to positions 0 to 4. For example, a stored 30
        // selects position 3. Any other stored value leaves the spinner at its layout default.
        switch (sunPinLv) {
            case 1:
                mSpinner1.setSelection(0, true);
                break;
            case 5:
                mSpinner1.setSelection(1, true);
                break;
            case 10:
                mSpinner1.setSelection(2, true);
                break;
            case 30:
                mSpinner1.setSelection(3, true);
                break;
            case 60:
                mSpinner1.setSelection(4, true);
                break;
        }
        //月刷新频率
        int moonPinLv = mXmlData.getMoonPinLv();
        // Same value-to-position mapping as the first spinner, applied to the moon setting.
        switch (moonPinLv) {
            case 1:
                mSpinner2.setSelection(0, true);
                break;
            case 5:
                mSpinner2.setSelection(1, true);
                break;
            case 10:
                mSpinner2.setSelection(2, true);
                break;
            case 30:
                mSpinner2.setSelection(3, true);
                break;
            case 60:
                mSpinner2.setSelection(4, true);
                break;
        }
        int addressF5 = mXmlData.getAddressF5();
        // addressF5 1 selects position 0 and 2 selects position 1; other values leave the default.
        switch (addressF5) {
            case 1:
                mSpinner3.setSelection(0, true);
                break;
            case 2:
                mSpinner3.setSelection(1, true);
                break;
        }
        int panClick = mXmlData.getPanClick();
        // panClick is stored as 0 to 2, which equals the spinner position directly.
        switch (panClick) {
            case 0:
                mSpinner4.setSelection(0, true);
                break;
            case 1:
                mSpinner4.setSelection(1, true);
                break;
            case 2:
                mSpinner4.setSelection(2, true);
                break;
        }
        int startPage = mXmlData.getStartPage();
        // startPage 1 to 3 maps to positions 0 to 2, that is, position = value - 1.
        switch (startPage) {
            case 1:
                mSpinner5.setSelection(0, true);
                break;
            case 2:
                mSpinner5.setSelection(1, true);
                break;
            case 3:
                mSpinner5.setSelection(2, true);
                break;
        }
        int HS = mXmlData.getHS();
        // HS 1 to 3 maps to positions 0 to 2, mirroring the layout choice made in onCreateView.
        switch (HS) {
            case 1:
                mSpinner6.setSelection(0, true);
                break;
            case 2:
                mSpinner6.setSelection(1, true);
                break;
            case 3:
                mSpinner6.setSelection(2, true);
                break;
        }
        // Switches are stored as ints. Only exactly 1 shows as on, so 0 or any other value shows
        // as off.
        mSwitchLuo.setChecked(mXmlData.getLuo() == 1);
        mSwitchWx.setChecked(mXmlData.getWx() == 1);
        mSwitch6.setChecked(mXmlData.getTowBack() == 1);
        mSwitchMusic.setChecked(mXmlData.getMusic() == 1);
    }

    private void bindButton() {
        // Opens the coordinate editor with the currently cached longitude, latitude and the stored
        // time zone, passing this fragment as the first argument.
        mFrameLayout0.setOnClickListener(v ->
                MyTool.showJingWei(this,mXmlData, mJing, mWei, mXmlData.getTimeZone()));
        // Each spinner listener is the exact inverse of its mapping in bindSettingsData. For
        // example, position 2 saves 10. Positions outside the listed cases are ignored and nothing
        // is saved.
        mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mXmlData.setSunPinLv(1);
                        break;
                    case 1:
                        mXmlData.setSunPinLv(5);
                        break;
                    case 2:
                        mXmlData.setSunPinLv(10);
                        break;
                    case 3:
                        mXmlData.setSunPinLv(30);
                        break;
                    case 4:
                        mXmlData.setSunPinLv(60);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mXmlData.setMoonPinLv(1);
                        break;
                    case 1:
                        mXmlData.setMoonPinLv(5);
                        break;
                    case 2:
                        mXmlData.setMoonPinLv(10);
                        break;
                    case 3:
                        mXmlData.setMoonPinLv(30);
                        break;
                    case 4:
                        mXmlData.setMoonPinLv(60);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mXmlData.setAddressF5(1);
                        break;
                    case 1:
                        mXmlData.setAddressF5(2);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSpinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mXmlData.setPanClick(0);
                        break;
                    case 1:
                        mXmlData.setPanClick(1);
                        break;
                    case 2:
                        mXmlData.setPanClick(2);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSpinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mXmlData.setStartPage(1);
                        break;
                    case 1:
                        mXmlData.setStartPage(2);
                        break;
                    case 2:
                        mXmlData.setStartPage(3);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The new HS value is only saved here. The layout is chosen again only the next time
        // onCreateView runs.
        mSpinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mXmlData.setHS(1);
                        break;
                    case 1:
                        mXmlData.setHS(2);
                        break;
                    case 2:
                        mXmlData.setHS(3);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each switch stores 1 when checked and 0 when unchecked, matching the == 1 test used when
        // loading.
        mSwitchLuo.setOnCheckedChangeListener((buttonView, isChecked) ->
                mXmlData.setLuo(isChecked ? 1 : 0));

        mSwitchWx.setOnCheckedChangeListener((buttonView, isChecked) ->
                mXmlData.setWx(isChecked ? 1 : 0));

        mSwitch6.setOnCheckedChangeListener((buttonView, isChecked) ->
                mXmlData.setTowBack(isChecked ? 1 : 0));

        mSwitchMusic.setOnCheckedChangeListener((buttonView, isChecked) ->
                mXmlData.setMusic(isChecked ? 1 : 0));

        // The VIP screen opens only when the package com.huawei.hwid is present according to
        // MyTool.checkApplication. Otherwise a toast says HMS Core is required.
        mVipPan.setOnClickListener(v -> {
            if (MyTool.checkApplication(mContext, "com.huawei.hwid")) {
                Intent intent = new Intent(mContext, VipActivity.class);
                intent.putExtra("isVip", mContext.isVip);
                intent.putExtra("vipDate", mContext.vipDateAll);
                startActivity(intent);
                // Passing 0, 0 suppresses the activity transition animation; the same call follows
                // every startActivity in this fragment except openUrl's browser intent.
                mContext.overridePendingTransition(0, 0);
            } else {
                MyTool.putToastOf5("非华为手机，需安装 HMS Core", mContext);
            }
        });

        // Three outcomes: members open WatchActivity; non-members get a toast and are sent to
        // VipActivity with the same extras as the VIP panel; without the package only the HMS Core
        // toast appears.
        mWatchPan.setOnClickListener(v -> {
            if (MyTool.checkApplication(mContext, "com.huawei.hwid")) {
                if (mContext.isVip) {
                    Intent intent = new Intent(mContext, WatchActivity.class);
                    startActivity(intent);
                    mContext.overridePendingTransition(0, 0);
                } else {
                    MyTool.putToastOf5("此为会员功能，请先成为会员",mContext);
                    Intent intent = new Intent(mContext, VipActivity.class);
                    intent.putExtra("isVip", mContext.isVip);
                    intent.putExtra("vipDate", mContext.vipDateAll);
                    startActivity(intent);
                    mContext.overridePendingTransition(0, 0);
                }
            } else {
                MyTool.putToastOf5("非华为手机，需安装 HMS Core", mContext);
            }
        });

        mAbout.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, AboutActivity.class);
            startActivity(intent);
            mContext.overridePendingTransition(0, 0);
        });

        // Each legal text link goes through openUrl's confirmation dialog instead of opening the
        // browser directly.
        mTextView9.setOnClickListener(v -> openUrl("用户协议", "https://www.appmaker.example/sunmoon_user.html"));
        mTextView10.setOnClickListener(v -> openUrl("隐私政策", "https://www.appmaker.example/sunmoon_ysq.html"));
        mTextView11.setOnClickListener(v -> openUrl("会员服务条款", "https://www.appmaker.example/sunmoon_pay.html"));

    }

    private void openUrl(String title, String htmlUrl) {
        // Plays sound 6 through ThePlay, then builds a confirmation dialog from dialog_help that
        // asks whether to open the web page.
        ThePlay.getInstance(mContext).play(6);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_help, mContext.findViewById(R.id.dialog_help_root));
        TextView tvContent = v.findViewById(R.id.dialog_tv);
        tvContent.setText("是否打开网页查看？");
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(mContext, R.style.MyHelpAlert);
        customizeDialog.setTitle(title)
                .setIcon(R.drawable.ic_baseline_info)
                .setView(v);

        // Confirming opens the URL with an ACTION_VIEW intent. The empty negative handler relies
        // on AlertDialog dismissing itself when a button is pressed.
        customizeDialog.setPositiveButton(
                "确定",
                (dialogInterface, i) -> {
                    Uri uri = Uri.parse(htmlUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                });

        customizeDialog.setNegativeButton(
                "取消",
                (dialogInterface, i) -> {
                });
        AlertDialog dialog = customizeDialog.create();
        // The window exists only after create(), so the transparent background is set between
        // create() and show().
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void changeAddress(boolean isStart) {
        mPB.setVisibility(View.GONE);
        mJingTv.setVisibility(View.VISIBLE);
        mWeiTv.setVisibility(View.VISIBLE);

        mJing = mXmlData.getNowJing();
        mWei = mXmlData.getNowWei();
        String jingBefore = mJing < 0 ? "西经" : "东经";
        String weiBefore = mWei < 0 ? "南纬" : "北纬";
        String jingText = "";
        String weiText = "";
        if (mJing < 0) {
            jingText = String.format("%.2f", -mJing);
        } else {
            jingText = String.format("%.2f", mJing);
        }
        if (mWei < 0) {
            weiText = String.format("%.2f", -mWei);
        } else {
            weiText = String.format("%.2f", mWei);
        }
        mJingTv.setText(jingBefore + " " + jingText + "°");
        mWeiTv.setText(weiBefore + " " + weiText + "°");
    }

    @Override
    public void addressF5() {
        mPB.setVisibility(View.VISIBLE);
        mJingTv.setVisibility(View.GONE);
        mWeiTv.setVisibility(View.GONE);
        mContext.addressF5();
    }

    @Override
    public MainActivity getMain() {
        return mContext;
    }
}
