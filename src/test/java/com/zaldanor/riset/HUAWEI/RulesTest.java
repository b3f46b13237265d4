/*
 * Checks the rules the pages build on by calling the calculators directly at one place and zone:
 * the order and times of a day's sun tags, the sun's altitude, shadow ratio, azimuth and phase
 * names, moon rise, set, phase and next full moon, the satellite dish angles and XmlData's stored
 * lists with their limits and fallbacks. The default zone is GMT+8 for each test, matching the
 * zone 8 passed in, so Calendar fields and parsed dates line up with the calculators. The full
 * moon is also checked against a separate mean-phase series in fullMoonNear. The timetable test
 * inflates the sun layout and drives SunTodayTimesView the same way the page does: bind, then
 * bigF5 with the tags, then f5 with the moment.
 */
package com.zaldanor.riset.HUAWEI;

import static com.zaldanor.riset.HUAWEI.Helpers.*;
import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.zaldanor.riset.HUAWEI.Answer.Core.MoonFaceTool;
import com.zaldanor.riset.HUAWEI.Answer.Core.MoonTool;
import com.zaldanor.riset.HUAWEI.Answer.MoonAnswer;
import com.zaldanor.riset.HUAWEI.Answer.SunAnswer;
import com.zaldanor.riset.HUAWEI.Answer.WxAnswer;
import com.zaldanor.riset.HUAWEI.Answer.WxData;
import com.zaldanor.riset.HUAWEI.MainPages.Sun.SunNowData;
import com.zaldanor.riset.HUAWEI.MainPages.Sun.SunTodayFlag;
import com.zaldanor.riset.HUAWEI.MainPages.Sun.SunTodayTimesView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The rules the pages rest on: the sun's and moon's answers, the satellite dish, XmlData's stored
 * lists and the timetable rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    // Beijing, 2024-06-21, UTC+8: sunrise 04:46, sunset 19:46 by the almanac
    private static final double JING = 116.41, WEI = 39.9;
    /**
     * Read before setUp changes the JVM-wide default, so tearDown can put it back.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // The stored zone (8) and the phone's zone agree.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        // Restores the saved zone so GMT+8 does not leak into later tests.
        TimeZone.setDefault(mZone);
    }

    /**
     * Tag codes in list order, so a whole day's sequence can be compared in one assertion.
     */
    private static int[] kinds(List<SunTag> tags) {
        return tags.stream().mapToInt(t -> t.tag).toArray();
    }

    /**
     * Seconds since midnight; e.g. a tag at 04:46:02 gives 4*3600 + 46*60 + 2 = 17162.
     */
    private static int seconds(SunTag tag) {
        return tag.hour * 3600 + tag.minute * 60 + tag.second;
    }

    @Test
    public void sunTagsOfADayComeInOrderWithTheirCrossingsAndNoon() {
        List<SunTag> day = SunAnswer.getSunTagsMac(JING, WEI, 8, 2024, 6, 21);
        // Noon (code 0) sits between the morning crossings 1 to 6 and the evening ones 7 to 12, so
        // the list is in time order, not code order.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 0, 7, 8, 9, 10, 11, 12}, kinds(day));
        // Strictly increasing, so no two tags of the day share a second.
        for (int i = 1; i < day.size(); i++) assertTrue(seconds(day.get(i)) > seconds(day.get(i - 1)));
        assertEquals(4 * 3600 + 46 * 60, seconds(day.get(4)), 60);
        assertEquals(19 * 3600 + 46 * 60, seconds(day.get(8)), 60);
        assertEquals(73.5, day.get(6).gdj, 0.1);
        // Crossing tags carry no altitude; only the noon tag at index 6 holds one.
        assertEquals(0f, day.get(5).gdj, 0f);
        // Tromsø at midsummer: the sun stays above the horizon and only crosses 6 degrees
        assertArrayEquals(new int[]{6, 0, 7}, kinds(SunAnswer.getSunTagsMac(18.96, 69.65, 1, 2024, 6, 21)));

        // the page's form stores today's tags, then tomorrow's for the day after
        XmlData xml = prefs();
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.JUNE, 21);
        // The call stores today's tags in xml and moves c on by one day, as the check on day 22
        // shows; the returned flag must be positive.
        SunTodayFlag flag = SunAnswer.getSunTags(new SunTodayFlag(), xml, JING, WEI, 8, c, false);
        assertTrue(flag.getFlag() > 0);
        assertEquals(22, c.get(Calendar.DAY_OF_MONTH));
        // With true, the same call stores the tags of the day c now holds as tomorrow's list.
        SunAnswer.getSunTags(flag, xml, JING, WEI, 8, c, true);
        assertEquals(seconds(day.get(4)), seconds(xml.getSunTags().get(4)));
        assertArrayEquals(kinds(SunAnswer.getSunTagsMac(JING, WEI, 8, 2024, 6, 22)), kinds(xml.getSunTomorrowTags()));
        // Tomorrow's noon must match a direct calculation for the next day to the second.
        assertEquals(seconds(SunAnswer.getSunTagsMac(JING, WEI, 8, 2024, 6, 22).get(6)), seconds(xml.getSunTomorrowTags().get(6)));
    }

    /**
     * Builds the moment on the test day with zero seconds and passes a hand-made noon tag at
     * 12:16, which the phase name depends on.
     */
    private static String phaseAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.JUNE, 21, hour, minute, 0);
        SunTag noon = new SunTag();
        noon.hour = 12;
        noon.minute = 16;
        return SunAnswer.getSunNowData(new SunNowData(), JING, WEI, 8, c, noon).getNowName();
    }

    @Test
    public void sunPositionAndPhaseNames() {
        SunTag noon = new SunTag();
        noon.hour = 12;
        noon.minute = 16;
        // The list holds altitude, shadow ratio and azimuth at 09:00; the altitude 45.76 keeps its
        // degree sign.
        List<String> morning = SunAnswer.getSunNowDataMac(JING, WEI, 8, 2024, 6, 21, 9, 0, 0, noon);
        assertEquals(45.76, Double.parseDouble(morning.get(0).replace("°", "")), 0.01);
        // The shadow ratio is the cotangent of the altitude: 1 / tan(45.7636°) is about 0.974.
        assertEquals(1 / Math.tan(Math.toRadians(45.7636)), Double.parseDouble(morning.get(1)), 0.001);
        assertEquals(96.64, Double.parseDouble(morning.get(2).replace("°", "")), 0.01);
        assertEquals(256.94, Double.parseDouble(SunAnswer.getSunNowDataMac(JING, WEI, 8, 2024, 6, 21, 15, 0, 0, noon).get(2).replace("°", "")), 0.01);
        // At 23:00 the sun is below the horizon, so the ratio shows dashes instead of a number.
        assertEquals("- - . - - - -", SunAnswer.getSunNowDataMac(JING, WEI, 8, 2024, 6, 21, 23, 0, 0, noon).get(1));

        assertEquals("白  天", phaseAt(12, 0));
        // 19:30 falls only in the evening golden row (19:05:41 to 20:06:13), before sunset, so one
        // name shows.
        assertEquals("黄 金 时 段", phaseAt(19, 30));
        // 20:00 falls in both the civil dusk row (19:46:22 to 20:19:11) and the golden row, so the
        // name joins the two.
        assertEquals("民用暮光 | 黄金时段", phaseAt(20, 0));
        // At 20:15 the golden row has ended and the blue row (20:06:13 to 20:19:11) pairs with
        // civil dusk instead.
        assertEquals("民用暮光 | 蓝调时段", phaseAt(20, 15));
        // 04:30 lies in civil dawn (04:13:14 to 04:46:02) and in the morning golden row (04:26:11
        // to 05:26:44).
        assertEquals("民用曙光 | 黄金时段", phaseAt(4, 30));
        assertEquals("航 海 曙 光", phaseAt(3, 45));
        assertEquals("天 文 暮 光", phaseAt(21, 30));
        assertEquals("夜  晚", phaseAt(22, 30));
    }

    @Test
    public void moonRiseSetAndPhaseNames() {
        // the day before the full moon of 2024-06-22: it rises at dusk and sets before dawn
        String[] riseSet = MoonTool.getMoon(JING, WEI, 2024, 6, 21, 8);
        // Hours have no leading zero, so a set after 03:00 starts with "3:".
        assertTrue(riseSet[0], riseSet[0].startsWith("19:"));
        assertTrue(riseSet[1], riseSet[1].startsWith("3:"));
        // Each phase name is checked at a moment given in zone 8, with the same argument order as
        // getMoonAngle.
        assertEquals("满  月", MoonAnswer.getMoonNowDataMac(8, 2024, 6, 22, 9, 8, 0).get(0));
        assertEquals("上 弦 月", MoonAnswer.getMoonNowDataMac(8, 2024, 6, 14, 13, 18, 0).get(0));
        assertEquals("下 弦 月", MoonAnswer.getMoonNowDataMac(8, 2024, 6, 29, 5, 53, 0).get(0));
        assertEquals("蛾 眉 月", MoonAnswer.getMoonNowDataMac(8, 2024, 6, 10, 12, 0, 0).get(0));
        assertEquals("残 月", MoonAnswer.getMoonNowDataMac(8, 2024, 7, 2, 12, 0, 0).get(0));
        // far north the moon can rise and set within the same two hours
        String[] brief = MoonTool.getMoon(18.96, 64, 2024, 2, 8, 1);
        // Rise and set both fall in the same two-hour span here.
        assertTrue(brief[0], brief[0].startsWith("10:"));
        assertTrue(brief[1], brief[1].startsWith("11:"));
        // no moonset at all on a day in the list gives the dashes
        String[] north = MoonTool.getMoon(0, 89, 2024, 6, 21, 0);
        assertTrue(north[0].equals("--:--:--") || north[1].equals("--:--:--"));
    }

    /**
     * Reads the Date's fields in the GMT+8 default and passes zone 8, so the angle is for that
     * exact instant.
     */
    private static double angleAt(Date moment) {
        Calendar c = Calendar.getInstance();
        c.setTime(moment);
        return MoonFaceTool.getMoonAngle(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 8)[0];
    }

    /**
     * The full moon nearest a Julian day: Meeus' mean full moon with its five largest periodic
     * terms, within a few minutes.
     */
    private static double fullMoonNear(double julianDay) {
        // k is a whole number of lunations plus one half, the half marking a full moon;
        // subtracting 0.5 before rounding picks the full moon nearest julianDay.
        double k = Math.rint((julianDay - 2451550.09766) / 29.530588861 - 0.5) + 0.5;
        // Mean anomalies of the sun and the moon for lunation k, in radians.
        double sun = Math.toRadians(2.5534 + 29.1053567 * k), moon = Math.toRadians(201.5643 + 385.81693528 * k);
        // node is the moon's argument of latitude; e shrinks with time, k / 1236.85 turning
        // lunations into centuries.
        double node = Math.toRadians(160.7108 + 390.67050284 * k), e = 1 - 0.002516 * k / 1236.85;
        // Mean full moon plus the five largest corrections; two of them scale with e because they
        // depend on the sun's anomaly.
        return 2451550.09766 + 29.530588861 * k - 0.40614 * Math.sin(moon) + 0.17302 * e * Math.sin(sun)
                + 0.01614 * Math.sin(2 * moon) + 0.01043 * Math.sin(2 * node) + 0.00734 * e * Math.sin(moon - sun);
    }

    @Test
    public void nextFullMoonIsTheComingMomentOf180Degrees() throws Exception {
        // the full moon of 2024-06-22 01:08 UTC
        assertEquals(180, angleAt(new Date(1719018480000L)), 0.5);
        // the same moment given in the zone the caller names: 09:08 at UTC+8 is 01:08 UTC
        assertEquals(MoonFaceTool.getMoonAngle(2024, 6, 22, 1, 8, 0, 0)[0], MoonFaceTool.getMoonAngle(2024, 6, 22, 9, 8, 0, 8)[0], 1e-9);
        // 2025-06-21 04:00 UTC, near 300 degrees, where the variation term is largest
        assertEquals(301.22, angleAt(new Date(1750478400000L)), 0.3);
        // Index 2 of the moon's day data is the next full moon; it is counted from the current
        // clock, not from the day passed.
        String next = MoonAnswer.getMoonTodayDataMac(JING, WEI, 8, 2024, 6, 21).get(2);
        // The pattern matches the page's form, with two spaces between date and time; it parses in
        // the GMT+8 default.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d  H:mm:ss", Locale.US);
        Date full = format.parse(next);
        float days = (full.getTime() - System.currentTimeMillis()) / 86400000f;
        assertTrue(next, days > 0 && days < 29.6);
        // The page's full moon must put the moon at 180 degrees within 0.01.
        assertEquals(180, angleAt(full), 0.01);
        // Milliseconds since the Unix epoch turned into a Julian day; 2440587.5 is the Julian day
        // of that epoch.
        double julianDay = full.getTime() / 86400000.0 + 2440587.5;
        // Both methods must agree to within an hour, 1/24 of a day.
        assertEquals(next, fullMoonNear(julianDay), julianDay, 1 / 24.0);
    }

    @Test
    public void satelliteDishAnglesAndOutOfRangePlaceholders() {
        // Distance, elevation and azimuth come back as display strings with two decimals for the
        // angles.
        WxData beijing = WxAnswer.getData(JING, WEI);
        assertEquals("距离约\n37666km", beijing.jl1);
        assertEquals("41.33°", beijing.gd1);
        assertEquals("202.70°", beijing.fw1);
        // south of the equator the dishes look north
        assertEquals("294.89°", WxAnswer.getData(151.21, -33.87).fw1);
        // A longitude of 5 or a latitude of -61 is out of range, and every field falls back to its
        // placeholder.
        for (WxData out : new WxData[]{WxAnswer.getData(5, 39.9), WxAnswer.getData(JING, -61)}) {
            assertEquals("----°", out.gd1);
            assertEquals("距离约\n-----km", out.jl3);
        }
    }

    @Test
    public void xmlDataStoredListsAndFallbacks() {
        XmlData xml = prefs();
        // Twenty-two entries: a noon entry with a fifth value for altitude, then 21 four-value
        // entries of code 5.
        StringBuilder many = new StringBuilder("[[0,12,0,0,70.5]");
        for (int i = 1; i < 22; i++) many.append(",[5,").append(i).append(",0,0]");
        xml.setSunTags(many.append("]").toString());
        List<SunTag> tags = xml.getSunTags();
        // Only 20 of the 22 entries are kept, and the noon altitude survives as a float.
        assertEquals(20, tags.size());
        assertEquals(70.5f, tags.get(0).gdj, 0f);
        // The second entry has only two numbers and is dropped, leaving one tag.
        xml.setSunTomorrowTags("[[5,4,46,2],[8,19]]");
        assertEquals(1, xml.getSunTomorrowTags().size());

        // Before anything is stored, the full-moon slot holds dashes.
        assertEquals("--------", xml.getMoonTodayData().get(6));
        xml.setMoonTodayData("19:30:50", "3:25:36", "20:31:05", "9:99:00", "--:--:--", "4:16:39", "2024-6-22  9:15:37");
        // A time with minute 99 is not kept; its slot reads as dashes, while the valid full-moon
        // string is kept as given.
        assertEquals("--:--:--", xml.getMoonTodayData().get(3));
        assertEquals("2024-6-22  9:15:37", xml.getMoonTodayData().get(6));

        xml.setNowJing(151.21);
        xml.setNowWei(-33.87);
        // WxData is worked out from the stored place, which is read back as floats, so the
        // expected value uses float arguments too.
        assertEquals(WxAnswer.getData(151.21f, -33.87f).fw2, xml.getWxData().fw2);
    }

    @Test
    public void timetableRowsAndCountdowns() {
        // Inflated with the app theme and no parent; the two SunTodayTimesView objects share this
        // one view tree.
        View page = LayoutInflater.from(new ContextThemeWrapper(app(), R.style.AppTheme)).inflate(R.layout.fragment_sun, null);
        // The false instance fills the today rows and the true one the tomorrow rows.
        SunTodayTimesView today = new SunTodayTimesView(page, app().getResources(), false);
        SunTodayTimesView tomorrow = new SunTodayTimesView(page, app().getResources(), true);
        today.bind();
        tomorrow.bind();
        List<SunTag> day = SunAnswer.getSunTagsMac(JING, WEI, 8, 2024, 6, 21);
        today.bigF5(day);
        // Both get the same day's list, so tomorrow's countdowns below are measured to these same
        // times a day later.
        tomorrow.bigF5(day);
        // Ranges show start ~ end; rise, noon and set show one time.
        String[][] rows = {{"天文曙光", "02:43:03 ~ 03:31:36"}, {"航海曙光", "03:31:36 ~ 04:13:14"}, {"民用曙光", "04:13:14 ~ 04:46:02"},
                {"蓝调时段", "04:13:14 ~ 04:26:11"}, {"黄金时段", "04:26:11 ~ 05:26:44"}, {"日出", "04:46:02"}, {"太阳最高", "12:16:13"},
                {"黄金时段", "19:05:41 ~ 20:06:13"}, {"日落", "19:46:22"}, {"民用暮光", "19:46:22 ~ 20:19:11"},
                {"蓝调时段", "20:06:13 ~ 20:19:11"}, {"航海暮光", "20:19:11 ~ 21:00:49"}, {"天文暮光", "21:00:49 ~ 21:49:22"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], text(page, id("sun_today_" + (i + 1) + "_name")));
            assertEquals(rows[i][1], text(page, id("sun_today_" + (i + 1) + "_time")));
        }
        assertTrue(shown(page, R.id.sun_today_13) && !shown(page, R.id.sun_today_14));

        Calendar five = Calendar.getInstance();
        five.set(2024, Calendar.JUNE, 21, 5, 0, 0);
        // At 05:00: astronomical dawn (row 1) and sunrise (row 6) are past and show dashes, and
        // 05:00 lies within golden (row 5).
        today.f5(five);
        tomorrow.f5(five);
        assertEquals("- - - - - -", text(page, R.id.sun_today_1_wait));
        assertEquals("当前", text(page, R.id.sun_today_5_wait));
        assertEquals("- - - - - -", text(page, R.id.sun_today_6_wait));
        // Noon at 12:16:13 is 7 h 16 min after 05:00.
        assertEquals("7时16分后", text(page, R.id.sun_today_7_wait));
        // Tomorrow's first row begins at 02:43:03, 21 h 43 min after 05:00 today.
        assertEquals("21时43分后", text(page, R.id.sun_tomorrow_1_wait));

        // a day that begins and ends inside a period: "昨天" and "明天"
        List<SunTag> tromso = new ArrayList<>(SunAnswer.getSunTagsMac(18.96, 69.65, 1, 2024, 6, 21));
        today.bigF5(tromso);
        assertEquals("昨天 ~ 01:56:58", text(page, R.id.sun_today_1_time));
        assertEquals("太阳最高", text(page, R.id.sun_today_2_name));
        assertEquals("21:35:06 ~ 明天", text(page, R.id.sun_today_3_time));
        // Three tags fill three rows, so row 4 is hidden.
        assertFalse(shown(page, R.id.sun_today_4));
        Calendar noon = Calendar.getInstance();
        noon.set(2024, Calendar.JUNE, 21, 12, 0, 0);
        today.f5(noon);
        assertEquals("- - - - - -", text(page, R.id.sun_today_1_wait));
        // 21:35:06 is 9 h 35 min after 12:00.
        assertEquals("9时35分后", text(page, R.id.sun_today_3_wait));
    }

    /**
     * Looks an id up by its name; getIdentifier gives 0 when no such id exists.
     */
    private static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }
}
