/*
 * Drives MainActivity under Robolectric and checks what its sun, moon, machine and settings pages
 * show against values computed directly with SunTool, SunAnswer, MoonTool, MoonFaceTool and
 * WxAnswer. Each test writes its preferences before starting the activity, because the pages read
 * them when built; a changed setting is checked on a fresh start. The default time zone is fixed
 * to GMT+8 for every test and put back afterwards, so Calendar fields read here match the zone 8
 * handed to the calculators. Membership gating is checked by comparing the same pages before and
 * after becomeMember.
 */
package com.zaldanor.riset.HUAWEI;

import static com.zaldanor.riset.HUAWEI.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.zaldanor.riset.HUAWEI.Answer.Core.MoonFaceTool;
import com.zaldanor.riset.HUAWEI.Answer.Core.MoonTool;
import com.zaldanor.riset.HUAWEI.Answer.Core.SunTool;
import com.zaldanor.riset.HUAWEI.Answer.SunAnswer;
import com.zaldanor.riset.HUAWEI.Answer.WxAnswer;
import com.zaldanor.riset.HUAWEI.MainPages.AboutActivity;
import com.zaldanor.riset.HUAWEI.MainPages.VipActivity;
import com.zaldanor.riset.HUAWEI.MainPages.WatchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * J2 Sun, J3 Moon, J4 Machine and J6 Settings pages, and the member gating of their panels.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Read when the test instance is constructed, before setUp changes the default, so tearDown
     * can restore the JVM-wide zone; without it, GMT+8 would leak into every later test class.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    /**
     * JUnit makes a new instance for each test method, so mZone is read again before each run of
     * this method.
     */
    @Before
    public void setUp() {
        // The stored zone (8) and the phone's zone agree.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        // Restores the zone saved in mZone, so the GMT+8 default set in setUp does not outlive
        // this test.
        TimeZone.setDefault(mZone);
    }

    /**
     * Linear scan that returns the first tag whose code equals kind, or null if the list has none;
     * RulesTest shows code 5 as the sunrise tag (index 4) and 8 as the sunset tag (index 8).
     */
    private static SunTag first(List<SunTag> tags, int kind) {
        for (SunTag tag : tags) if (tag.tag == kind) return tag;
        return null;
    }

    // J2
    @Test
    public void sunPageShowsTheSunAndTodaysTimesForTheStoredPlace() throws Exception {
        // Membership is set before the activity starts, so the page is built in its member state.
        becomeMember();
        View page = startAgreed().getWindow().getDecorView();
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; the page and this call read the clock at
        // slightly different moments, so the altitude in sun[1] is compared within 0.5 degrees
        // after the degree sign is stripped.
        double[] sun = SunTool.getSun(116.41, 39.9, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 8);
        assertEquals(sun[1], Double.parseDouble(text(page, R.id.sun_jd_gdj).replace("°", "")), 0.5);
        assertFalse(text(page, R.id.sun_name).isEmpty());
        assertEquals("东经", text(page, R.id.mv_master_jing_text));

        // Today's tags at the same place and zone; code 0 is noon, and codes 3 and 4 bound the
        // first blue period, which the page shows as "start ~ end".
        List<SunTag> tags = SunAnswer.getSunTagsMac(116.41, 39.9, 8, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        assertEquals(MyTool.get6LongTimeBySunTag(first(tags, 5)), text(page, R.id.sun_riset_rise));
        assertEquals(MyTool.get6LongTimeBySunTag(first(tags, 8)), text(page, R.id.sun_riset_set));
        assertEquals(MyTool.getTimeBySunTag(first(tags, 0)), text(page, R.id.sun_high_time));
        assertEquals(MyTool.getTimeBySunTag(first(tags, 3)) + " ~ " + MyTool.getTimeBySunTag(first(tags, 4)), text(page, R.id.sun_bluegold_blue_1));
        assertEquals("天文曙光", text(page, R.id.sun_today_1_name));
        // A full day at this place yields 13 tags, so rows 1 to 13 show and row 14 stays hidden.
        assertTrue(shown(page, R.id.sun_today_13) && !shown(page, R.id.sun_today_14));
        assertTrue(text(page, R.id.sun_tomorrow_1_wait).endsWith("分后"));
        assertTrue(text(page, R.id.wx_jl1).endsWith("km"));
        // No refresh rate is set here, so this is the page's default sun rate.
        assertEquals("更新频率：每 5 秒", text(page, R.id.sun_bottom_pl));
    }

    @Test
    public void compassFollowsTheSensorsWhenSwitchedOn() {
        // Turns the compass on before start; the sensors are added to the shadow manager first as
        // well, so the page finds both when it registers.
        prefs().setLuo(1);
        SensorManager manager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(magnetic);
        shadowOf(manager).addSensor(gravity);
        View page = startAgreed().getWindow().getDecorView();
        assertTrue(shown(page, R.id.sun_luo_body));
        // level phone, magnetic north 90° to the left of the top: heading east
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{-30f, 0f, -40f}).build());
        // The heading is only checked after the gravity reading, so both a magnetic and a gravity
        // sample are in place; gravity (0, 0, 9.8) means the phone lies flat.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0f, 0f, 9.8f}).build());
        assertEquals("东 90°", text(page, R.id.sun_luo_text));
        // Gravity (0, 9.8, 1) is almost all along the y axis, so the phone stands upright and the
        // page asks to be held level instead of giving a heading.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0f, 9.8f, 1f}).build());
        assertEquals("请将手机保持水平", text(page, R.id.sun_luo_text));
    }

    @Test
    public void aResumeWithoutAStopKeepsOneWidgetReceiverAndOneCompassListener() {
        // setState(2) and the compass switch are set so that both the widget refresh receiver and
        // the sensor listener are in play for this activity.
        prefs().setState(2);
        prefs().setLuo(1);
        SensorManager manager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Same action the widget test broadcasts; receivers are counted before the activity
        // exists, so the baseline holds only the manifest ones.
        Intent refresh = new Intent("com.zaldanor.riset.w.f5");
        int manifestReceivers = shadowOf(app()).getReceiversForIntent(refresh).size();
        // setup runs create, start and resume; the extra pause and resume must not register a
        // second receiver or listener, which the two asserts below catch as a count above one.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        idle();
        assertEquals(manifestReceivers + 1, shadowOf(app()).getReceiversForIntent(refresh).size());
        assertEquals(1, shadowOf(manager).getListeners().size());
    }

    @Test
    public void satellitePanelFollowsTheSettingAndTheRange() {
        // Longitude 5 is outside the satellite range, as RulesTest's placeholders show, and the
        // stored WxData is written before start so the page shows it.
        prefs().setNowJing(5);
        prefs().setWxData(WxAnswer.getData(5, 39.9));
        View page = startAgreed().getWindow().getDecorView();
        assertEquals("距离约\n超计算范围", text(page, R.id.wx_jl1));
        assertEquals("----°", text(page, R.id.wx_gd1));

        // Turning the panel off only takes effect on the freshly started activity checked next.
        prefs().setWx(0);
        assertFalse(shown(startAgreed().getWindow().getDecorView(), R.id.sun_wx_body));
    }

    @Test
    public void helpDialogsOpenOnTapOrLongPressPerSetting() {
        // With the default setting a tap on the sun header opens its help dialog.
        View page = startAgreed().getWindow().getDecorView();
        page.findViewById(R.id.head_sun).performClick();
        assertTrue(dialogText().startsWith("太阳系的中心天体"));

        // Setting 2 moves the help to a long press on the panels; a new activity is needed to pick
        // it up.
        prefs().setPanClick(2);
        page = startAgreed().getWindow().getDecorView();
        page.findViewById(R.id.sun_pan_riset).performLongClick();
        assertTrue(dialogText().startsWith("日出日落时刻"));

        // Setting 0 attaches no click listener at all, which hasOnClickListeners reports.
        prefs().setPanClick(0);
        page = startAgreed().getWindow().getDecorView();
        assertFalse(page.findViewById(R.id.head_sun).hasOnClickListeners());
    }

    // J3
    @Test
    public void moonPageShowsPhaseRiseSetAndNextFullMoon() throws Exception {
        becomeMember();
        // Start page 2 opens the moon page directly, so no navigation is needed before reading it.
        prefs().setStartPage(2);
        View page = startAgreed().getWindow().getDecorView();
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        // Index 0 of getMoonAngle is the angle the page shows; a 0.1 degree margin covers the time
        // between page draw and this call.
        double angle = MoonFaceTool.getMoonAngle(y, m, d, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 8)[0];
        assertEquals(angle, Double.parseDouble(text(page, R.id.moon_jd_hjc).replace("°", "")), 0.1);
        assertTrue(text(page, R.id.moon_jd_zmb).endsWith("%"));
        assertTrue(text(page, R.id.moon_small_name).startsWith("地 平 线 之"));
        assertNotNull(page.findViewById(R.id.moon_head_img).getBackground());
        // getMoon returns rise at index 0 and set at index 1; the set time is shown under the
        // next-events panel.
        String[] today = MoonTool.getMoon(116.41, 39.9, y, m, d, 8);
        assertEquals(MyTool.get6LongTime(today[0]), text(page, R.id.moon_riset_rise));
        assertEquals(today[1], text(page, R.id.moon_next_2_time));
        // add rolls month and year over, so the expected label is right at month ends; the label
        // has no zero padding, e.g. "( 6月22日 )".
        now.add(Calendar.DATE, 1);
        assertEquals("( " + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DATE) + "日 )", text(page, R.id.moon_next_time_t2));
        // The next full moon shows as year-month-day, two spaces, then hours, minutes and seconds.
        assertTrue(text(page, R.id.moon_next_full).matches("\\d{4}-\\d{1,2}-\\d{1,2}  \\d{1,2}:\\d{2}:\\d{2}"));
        String wait = text(page, R.id.moon_next_full_wait_day);
        // Dropping every character but digits and dots leaves the number of days; a synodic month
        // is about 29.5 days, so any valid wait lies between 0 and 30.
        float days = Float.parseFloat(wait.replaceAll("[^0-9.]", ""));
        assertTrue(wait, days > 0 && days < 30);

        // a zone entered in the place dialog shows at once, not at the next refresh
        page.findViewById(R.id.mv_master_f5_pan).performClick();
        ((EditText) alert().findViewById(R.id.dialog_et3)).setText("-5");
        // Confirming the dialog must redraw with zone -5 at once; the expected angle uses the
        // phone's GMT+8 clock fields with zone -5, and the tighter 0.02 margin shows no refresh
        // interval passed.
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        now = Calendar.getInstance();
        angle = MoonFaceTool.getMoonAngle(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), -5)[0];
        assertEquals(angle, Double.parseDouble(text(page, R.id.moon_jd_hjc).replace("°", "")), 0.02);
    }

    // J4
    @Test
    public void machineGivesSunAndMoonForTheChosenMoment() throws Exception {
        becomeMember();
        // Start page 3 opens the machine page.
        prefs().setStartPage(3);
        View page = startAgreed().getWindow().getDecorView();
        // Lets work the page posts in its first 700 ms run before the picker is touched.
        idleFor(700);
        ((DatePicker) page.findViewById(R.id.mac_datepicker)).updateDate(2024, 5, 21);
        assertEquals("应用", text(page, R.id.mac_yingyong_button_text));
        ((SeekBar) page.findViewById(R.id.mac_hour_seekbar)).setProgress(12);
        ((SeekBar) page.findViewById(R.id.mac_min_seekbar)).setProgress(0);
        ((SeekBar) page.findViewById(R.id.mac_sec_seekbar)).setProgress(0);
        page.findViewById(R.id.mac_yingyong_button).performClick();
        // The answers come from posted work, so the clock is advanced before reading them.
        idleFor(600);
        // Rise, set and noon match the timetable rows in RulesTest: 04:46:02, 19:46:22 and
        // 12:16:13 with the noon altitude 73.5351.
        assertEquals("04 : 46 : 02", text(page, R.id.mac_answer_sun_rise));
        assertEquals("19 : 46 : 22", text(page, R.id.mac_answer_sun_set));
        assertEquals("12 : 16 : 13 ( 73.5351° )", text(page, R.id.mac_answer_time_6));
        // At 12:00:00 the sun is 16 minutes short of its noon peak, so its altitude starts with
        // 73.1, a little under 73.5351.
        assertTrue(text(page, R.id.mac_answer_sun_gdj).startsWith("73.1"));
        assertEquals("盈 凸 月", text(page, R.id.mac_answer_moon_name));
        assertEquals("19:30:50", text(page, R.id.mac_answer_moon_rise));

        // Tapping the head returns the machine to the present, so the year shown is the current
        // one.
        page.findViewById(R.id.mac_head_pan).performClick();
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(page, R.id.mac_head_year));
    }

    @Test
    public void machinePlaceDialogChecksRanges() {
        prefs().setStartPage(3);
        View page = startAgreed().getWindow().getDecorView();
        // All three fields are invalid at once: longitude below -180, latitude above 90 and zone
        // -13.
        page.findViewById(R.id.mac_jingwei_button).performClick();
        ((EditText) alert().findViewById(R.id.dialog_et1)).setText("-180.5");
        ((EditText) alert().findViewById(R.id.dialog_et2)).setText("91");
        ((EditText) alert().findViewById(R.id.dialog_et3)).setText("-13");
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        // Each field gets its own toast, so checking does not stop at the first bad field, and
        // nothing is stored: the longitude stays 116.41.
        assertTrue(ShadowToast.showedToast("经度输入有误") && ShadowToast.showedToast("纬度输入有误") && ShadowToast.showedToast("时区输入有误"));
        assertEquals("116.41", text(page, R.id.mac_head_jing));

        page.findViewById(R.id.mac_jingwei_button).performClick();
        ((EditText) alert().findViewById(R.id.dialog_et1)).setText("-73.99");
        ((EditText) alert().findViewById(R.id.dialog_et3)).setText("-5");
        // A negative longitude is shown as west with its absolute value, -73.99 giving 73.99, and
        // the zone keeps its minus sign.
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("西经", text(page, R.id.mac_head_jing_name));
        assertEquals("73.99", text(page, R.id.mac_head_jing));
        assertEquals("-5", text(page, R.id.mac_head_timezone));

        page.findViewById(R.id.mac_jingwei_button).performClick();
        // The neutral button brings back the stored place; positive zones are shown with a plus
        // sign, 8 giving "+8".
        press(alert(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("116.41", text(page, R.id.mac_head_jing));
        assertEquals("+8", text(page, R.id.mac_head_timezone));
    }

    // J6
    @Test
    public void settingsShowAndStoreEverySetting() {
        // Stored values are not spinner indexes: sun rate 30 shows at index 3 and start page 3 at
        // index 2.
        prefs().setSunPinLv(30);
        prefs().setPanClick(0);
        prefs().setStartPage(3);
        MainActivity activity = startAgreed();
        showPage(activity, R.id.navigation_settings);
        View page = activity.getWindow().getDecorView();
        assertEquals("1.65", text(page, R.id.set_version_text));
        assertEquals("东经 116.41°", text(page, R.id.set_jing_text));
        assertEquals("您目前不是会员", text(page, R.id.set_vip_span));
        int[] spinners = {R.id.set_spinner_1, R.id.set_spinner_2, R.id.set_spinner_3, R.id.set_spinner_4, R.id.set_spinner_5, R.id.set_spinner_6};
        // In spinner order: sun rate, moon rate, address refresh, panel click, start page and HS;
        // indexes 4, 0 and 1 for moon rate, address and HS come from the defaults.
        int[] shownIndexes = {3, 4, 0, 0, 2, 1};
        for (int i = 0; i < 6; i++) {
            assertEquals(shownIndexes[i], ((Spinner) page.findViewById(spinners[i])).getSelectedItemPosition());
        }
        // Each chosen index is stored as a value: sun index 4 as 60, moon 2 as 10, address 1 as 2,
        // panel 2 as 2, start page 1 as 2, HS 0 as 1.
        int[] chosen = {4, 2, 1, 2, 1, 0};
        for (int i = 0; i < 6; i++) ((Spinner) page.findViewById(spinners[i])).setSelection(chosen[i]);
        // Spinner selection listeners run through the main looper, so it is drained before the
        // stored values are read.
        idle();
        XmlData xml = prefs();
        assertArrayEquals(new int[]{60, 10, 2, 2, 2, 1}, new int[]{xml.getSunPinLv(), xml.getMoonPinLv(),
                xml.getAddressF5(), xml.getPanClick(), xml.getStartPage(), xml.getHS()});
        // One tap on each switch flips it; the expected result is the compass on and satellite,
        // panel 6 and music off.
        for (int id : new int[]{R.id.set_switch_luo, R.id.set_switch_wx, R.id.set_switch_6, R.id.set_switch_music}) {
            page.findViewById(id).performClick();
        }
        assertArrayEquals(new int[]{1, 0, 0, 0}, new int[]{xml.getLuo(), xml.getWx(), xml.getTowBack(), xml.getMusic()});

        // This row asks for confirmation first; only the positive button starts an ACTION_VIEW
        // intent for the page.
        page.findViewById(R.id.set_text_10).performClick();
        assertEquals("是否打开网页查看？", dialogText());
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.appmaker.example/sunmoon_ysq.html", browser.getDataString());
        page.findViewById(R.id.set_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchPanelNeedsHmsCoreAndMembership() throws Exception {
        // Here the check for the required package fails first, so a toast shows and nothing
        // starts.
        MainActivity activity = startAgreed();
        showPage(activity, R.id.navigation_settings);
        activity.findViewById(R.id.set_watch_pan).performClick();
        assertEquals("非华为手机，需安装 HMS Core", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the package is installed the next gate is membership, which sends a non-member to
        // VipActivity.
        installPackage("com.huawei.hwid");
        activity.findViewById(R.id.set_watch_pan).performClick();
        assertEquals("此为会员功能，请先成为会员", ShadowToast.getTextOfLatestToast());
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        becomeMember();
        // Membership is read when the settings are built, so a new activity is started after
        // becomeMember.
        activity = startAgreed();
        showPage(activity, R.id.navigation_settings);
        // The member line shows the expiry date that becomeMember records.
        assertEquals("至 2026-01-01", text(activity.getWindow().getDecorView(), R.id.set_vip_span));
        activity.findViewById(R.id.set_watch_pan).performClick();
        assertEquals(WatchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyMembersSeeTheMemberPanels() throws Exception {
        // Each row holds a navigation item, that page's member panel and its buy prompt.
        int[][] pages = {{R.id.navigation_sun, R.id.sun_vip_body, R.id.sun_vip_buy},
                {R.id.navigation_moon, R.id.moon_vip_body, R.id.moon_vip_buy},
                {R.id.navigation_machine, R.id.mac_vip_body, R.id.mac_vip_buy}};
        MainActivity activity = startAgreed();
        // A non-member sees only the buy prompt on each of the three pages.
        for (int[] p : pages) {
            showPage(activity, p[0]);
            assertFalse(shown(activity.getWindow().getDecorView(), p[1]));
            assertTrue(shown(activity.getWindow().getDecorView(), p[2]));
        }
        becomeMember();
        activity = startAgreed();
        // After membership each page swaps the buy prompt for the member panel.
        for (int[] p : pages) {
            showPage(activity, p[0]);
            assertTrue(shown(activity.getWindow().getDecorView(), p[1]));
            assertFalse(shown(activity.getWindow().getDecorView(), p[2]));
        }
    }
}
