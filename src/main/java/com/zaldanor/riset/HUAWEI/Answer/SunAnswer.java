/*
 * Works out the sun's current position and a day's twilight and sunrise/sunset crossing times for
 * a given longitude, latitude and timezone, all by calling SunTool.getSun. That call returns an
 * array whose element 0 is treated as the azimuth, element 1 as the altitude, and element 2 is
 * passed through as a third value. getSunNowData and getSunNowDataMac take a SunTag time as a
 * divider and rewrite the azimuth differently before and after it. getSunTags and getSunTagsMac
 * sample the altitude once per second over a whole day and encode each threshold crossing and each
 * peak as a JSON array of [code, hour, minute, second] entries.
 */
package com.zaldanor.riset.HUAWEI.Answer;

import com.zaldanor.riset.HUAWEI.Answer.Core.SunTool;
import com.zaldanor.riset.HUAWEI.MainPages.Sun.SunNowData;
import com.zaldanor.riset.HUAWEI.MainPages.Sun.SunTodayFlag;
import com.zaldanor.riset.HUAWEI.SunTag;
import com.zaldanor.riset.HUAWEI.XmlData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class SunAnswer {
    /**
     * Fills the caller's SunNowData in place and returns that same instance. The hour, minute and
     * second are read from c, so c's time of day decides which half of the azimuth rewrite below
     * applies.
     */
    public static SunNowData getSunNowData(SunNowData sunNowData, double jing, double wei, int timezoneint, Calendar c, SunTag tag) {

        //获取当前时分秒
        int Hour = c.get(Calendar.HOUR_OF_DAY);
        int Minute =c.get(Calendar.MINUTE);
        int Second =c.get(Calendar.SECOND);
        double[] sun = SunTool.getSun(jing,
                wei,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH)+1,
                c.get(Calendar.DAY_OF_MONTH),
                Hour,
                Minute,
                Second, timezoneint);

        //太阳方位角转换
        if (tag.hour>=Hour&&(tag.hour!=Hour||tag.minute>=Minute)&&(tag.hour!=Hour||tag.minute!=Minute||tag.second>=Second)) {
            // The enclosing test is true while the tag time is at or after the current time. For
            // example, with tag 12:30:00 and now 10:15:00, an azimuth of 250 becomes 110, which
            // keeps it in 0..180. Exactly 0, 180 or 360 is left as it is.
            if (sun[0] > 180 && sun[0] < 360)
                sun[0] = 360 - sun[0];
        } else {
            // Once the current time is past the tag time, the mirror image applies: 110 becomes
            // 250, which moves it into 180..360.
            if (sun[0] > 0 && sun[0] < 180)
                sun[0] = 360 - sun[0];
        }

        // The altitude is both stored and used to pick the period label, so both always agree.
        double gdj = sun[1];

        sunNowData.setNowFWJ(sun[0]);
        sunNowData.setNowGDJ(gdj);
        sunNowData.setNowYYB(sun[2]);
        sunNowData.setNowName(getSunNowDataName(Hour,Minute,gdj));
        return sunNowData;
    }

    /**
     * The caller gives the date and time directly. MONTH is passed to getSun unchanged, so here it
     * must already be 1-based, whereas the Calendar path adds 1 itself.
     */
    public static List<String> getSunNowDataMac(double jing,
                                                double wei,
                                                int timezoneint,
                                                int Year,
                                                int MONTH,
                                                int DAY,
                                                int Hour,
                                                int Minute,
                                                int Second,
                                                SunTag tag) {
        double[] sun = SunTool.getSun(jing,
                wei,
                Year,
                MONTH,
                DAY,
                Hour,
                Minute,
                Second, timezoneint);

        //太阳方位角转换
        if (tag.hour>=Hour&&(tag.hour!=Hour||tag.minute>=Minute)&&(tag.hour!=Hour||tag.minute!=Minute||tag.second>=Second)) {
            if (sun[0] > 180 && sun[0] < 360)
                sun[0] = 360 - sun[0];
        } else {
            if (sun[0] > 0 && sun[0] < 180)
                sun[0] = 360 - sun[0];
        }
        // The result always has three entries in this order: altitude with a degree sign, the
        // element-2 value, and the rewritten azimuth.
        List<String> stringList = new ArrayList<>();

        stringList.add(String.format("%.4f", sun[1]) + "°");

        double yyb = sun[2];
        // Values above 999 are shown as ">999", and zero or negative values get a dash
        // placeholder. Otherwise the value is formatted to four decimals, e.g. 1.23456 becomes
        // "1.2346".
        if (yyb > 999) {
            stringList.add(">999");
        } else {
            if (yyb <= 0) {
                stringList.add("- - . - - - -");
            } else {
                stringList.add(String.format("%.4f", yyb));
            }
        }
        stringList.add(String.format("%.4f",sun[0])+"°");

        return stringList;
    }

    /**
     * The result is written into info rather than returned. The returned flag only records when
     * the work was done. c is left one day ahead of its starting date, because of the -1 and then
     * +2 day shifts below.
     */
    public static SunTodayFlag getSunTags(SunTodayFlag sunTodayFlag, XmlData info, double jing, double wei, int timezoneint, Calendar c, boolean thisday) {

        //计算今天凌晨12点
        int Year = c.get(Calendar.YEAR);
        int Month = c.get(Calendar.MONTH)+1;
        int Day = c.get(Calendar.DAY_OF_MONTH);
        // The window uses three samples: sgdj before, gdj the sample being judged, and zgdj after.
        // The altitude at 00:00:00 seeds gdj.
        double gdj = SunTool.getSun(jing, wei, Year, Month, Day, 0, 0, 0, timezoneint)[1];
        //计算昨天23点59
        c.add(Calendar.DAY_OF_MONTH, -1);

        // c was moved back a day, so sgdj is the previous day at 23:59:59. This lets the first
        // second of the day be judged against its true predecessor.
        double sgdj = SunTool.getSun(jing,
                wei,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH)+1,
                c.get(Calendar.DAY_OF_MONTH),
                23,
                59,
                59, timezoneint)[1];

        // These hold the time of the gdj sample. Each recorded crossing is stamped with the last
        // second at or before the threshold, not the first second after it.
        int Hour=0;
        int Minute=0;
        int Second=0;
        // The "H" sentinel lets every entry be appended with a leading comma; the replace below
        // turns it into the opening bracket.
        String sunTags = "H";
        for(int h=0;h<24;h++){
            for(int min=0;min<60;min++){
                for(int s=0;s<60;s++){
                    // 00:00:00 is already held in gdj, so the first new sample is 00:00:01.
                    if(h==0&&min==0&&s==0)
                        continue;
                    // This is about 86,399 calls to getSun per day, one per second.
                    double zgdj = SunTool.getSun(jing, wei, Year, Month, Day, h, min, s, timezoneint)[1];
                    //进入时间 进入黎明 黎明。。。
                    if(sgdj<gdj&&gdj<zgdj){
                        // This branch records rising crossings only, where the middle sample lies
                        // strictly between its neighbours. Codes 1 to 6 stand for the thresholds
                        // -18, -12, -6, -4, -0.833 and 6. Only the first matching threshold in the
                        // chain is recorded per second.
                        if(gdj<=-18&&zgdj>-18){
                            sunTags+=",["+"1"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj<=-12&&zgdj>-12){
                            sunTags+=",["+"2"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj<=-6&&zgdj>-6){
                            sunTags+=",["+"3"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj<=-4&&zgdj>-4){
                            sunTags+=",["+"4"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj<=-0.833&&zgdj>-0.833){
                            sunTags+=",["+"5"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj<=6&&zgdj>6){
                            sunTags+=",["+"6"+","+Hour+","+Minute+","+Second+"]";
                        }
                    }else if(sgdj>gdj&&gdj>zgdj){
                        // Falling crossings use the same thresholds in reverse order, as codes 7
                        // to 12. For example, gdj -0.5 followed by zgdj -0.9 gives code 8.
                        if(gdj>=6&&zgdj<6){
                            sunTags+=",["+"7"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj>=-.833&&zgdj<-.833){
                            sunTags+=",["+"8"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj>=-4&&zgdj<-4){
                            sunTags+=",["+"9"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj>=-6&&zgdj<-6){
                            sunTags+=",["+"10"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj>=-12&&zgdj<-12){
                            sunTags+=",["+"11"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj>=-18&&zgdj<-18){
                            sunTags+=",["+"12"+","+Hour+","+Minute+","+Second+"]";
                        }
                    }else if(sgdj<=gdj&&gdj>zgdj){
                        // Code 0 marks a local peak, where the altitude stops rising. It also
                        // carries the altitude. Locale.US makes sure the decimal point is '.',
                        // which the JSONArray parser needs.
                        sunTags+=",["+"0"+","+Hour+","+Minute+","+Second+","+String.format(Locale.US,"%.4f",gdj)+"]";
                    }
                    // The window slides forward by one second. sgdj must take gdj before gdj takes
                    // zgdj, or the older sample would be lost.
                    Minute = min;
                    sgdj=gdj;
                    Second = s;
                    Hour = h;
                    gdj=zgdj;
                }
            }
        }
        //计算明天凌晨0点
        c.add(Calendar.DAY_OF_MONTH, 2);
        // The -1 and +2 day shifts leave c at the day after, so this is the next midnight. It
        // serves as the follower for the last sample, 23:59:59.
        double zgdj = SunTool.getSun(jing,
                wei,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH)+1,
                c.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                0, timezoneint)[1];

        // This repeats the crossing checks once more, so a crossing at 23:59:59 is not missed. A
        // peak at that second is not checked here.
        if(sgdj<gdj&&gdj<zgdj){
            if(gdj<=-18&&zgdj>-18){
                sunTags+=",["+"1"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj<=-12&&zgdj>-12){
                sunTags+=",["+"2"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj<=-6&&zgdj>-6){
                sunTags+=",["+"3"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj<=-4&&zgdj>-4){
                sunTags+=",["+"4"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj<=-0.833&&zgdj>-0.833){
                sunTags+=",["+"5"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj<=6&&zgdj>6){
                sunTags+=",["+"6"+","+Hour+","+Minute+","+Second+"]";
            }
        }else if(sgdj>gdj&&gdj>zgdj){
            if(gdj>=6&&zgdj<6){
                sunTags+=",["+"7"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj>=-.833&&zgdj<-.833){
                sunTags+=",["+"8"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj>=-4&&zgdj<-4){
                sunTags+=",["+"9"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj>=-6&&zgdj<-6){
                sunTags+=",["+"10"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj>=-12&&zgdj<-12){
                sunTags+=",["+"11"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj>=-18&&zgdj<-18){
                sunTags+=",["+"12"+","+Hour+","+Minute+","+Second+"]";
            }
        }
        // For example, "H,[1,5,2,10],[7,18,40,3]" becomes "[[1,5,2,10],[7,18,40,3]]". With no
        // entries at all, the result is "H]".
        sunTags =sunTags.replace("H,","[");
        sunTags +="]";
        // A thisday value of true stores the string as tomorrow's tags; false stores it as
        // today's.
        if(thisday){
            info.setSunTomorrowTags(sunTags);
        }else {
            info.setSunTags(sunTags);
        }
        sunTodayFlag.setFlag(System.currentTimeMillis());
        return sunTodayFlag;
    }

    public static List<SunTag> getSunTagsMac(double jing,
                                             double wei,
                                             int timezoneint,
                                             int Year,
                                             int Month,
                                             int Day) {
        // c starts at the current instant and only its date is replaced. The time of day left in
        // it is never read.
        Calendar c = Calendar.getInstance();
        // Calendar takes 0-based months, hence Month-1. A lenient Calendar rolls values over, e.g.
        // Month 13 becomes January of the next year; Year1, Month1 and Day1 read that result back.
        c.set(Year,Month-1,Day);
        //计算今天凌晨12点
        int Year1 = c.get(Calendar.YEAR);
        int Month1 = c.get(Calendar.MONTH)+1;
        int Day1 = c.get(Calendar.DAY_OF_MONTH);
        double gdj = SunTool.getSun(jing, wei, Year1, Month1, Day1, 0, 0, 0, timezoneint)[1];
        //计算昨天23点59
        c.add(Calendar.DAY_OF_MONTH, -1);

        double sgdj = SunTool.getSun(jing,
                wei,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH)+1,
                c.get(Calendar.DAY_OF_MONTH),
                23,
                59,
                59, timezoneint)[1];

        int Hour=0;
        int Minute=0;
        int Second=0;
        String sunTags = "H";
        for(int h=0;h<24;h++){
            for(int min=0;min<60;min++){
                for(int s=0;s<60;s++){
                    if(h==0&&min==0&&s==0)
                        continue;
                    // The scan below is the same as in getSunTags; only what happens to the string
                    // afterwards differs.
                    double zgdj = SunTool.getSun(jing, wei, Year1, Month1, Day1, h, min, s, timezoneint)[1];
                    //进入时间 进入黎明 黎明。。。
                    if(sgdj<gdj&&gdj<zgdj){
                        if(gdj<=-18&&zgdj>-18){
                            sunTags+=",["+"1"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj<=-12&&zgdj>-12){
                            sunTags+=",["+"2"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj<=-6&&zgdj>-6){
                            sunTags+=",["+"3"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj<=-4&&zgdj>-4){
                            sunTags+=",["+"4"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj<=-0.833&&zgdj>-0.833){
                            sunTags+=",["+"5"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj<=6&&zgdj>6){
                            sunTags+=",["+"6"+","+Hour+","+Minute+","+Second+"]";
                        }
                    }else if(sgdj>gdj&&gdj>zgdj){
                        if(gdj>=6&&zgdj<6){
                            sunTags+=",["+"7"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj>=-.833&&zgdj<-.833){
                            sunTags+=",["+"8"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj>=-4&&zgdj<-4){
                            sunTags+=",["+"9"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj>=-6&&zgdj<-6){
                            sunTags+=",["+"10"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj>=-12&&zgdj<-12){
                            sunTags+=",["+"11"+","+Hour+","+Minute+","+Second+"]";
                        }else if(gdj>=-18&&zgdj<-18){
                            sunTags+=",["+"12"+","+Hour+","+Minute+","+Second+"]";
                        }
                    }else if(sgdj<=gdj&&gdj>zgdj){
                        sunTags+=",["+"0"+","+Hour+","+Minute+","+Second+","+String.format(Locale.US,"%.4f",gdj)+"]";
                    }
                    Minute = min;
                    sgdj=gdj;
                    Hour = h;
                    gdj=zgdj;
                    Second = s;
                }
            }
        }
        //计算明天凌晨0点
        c.add(Calendar.DAY_OF_MONTH, 2);
        double zgdj = SunTool.getSun(jing,
                wei,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH)+1,
                c.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                0, timezoneint)[1];

        if(sgdj<gdj&&gdj<zgdj){
            if(gdj<=-18&&zgdj>-18){
                sunTags+=",["+"1"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj<=-12&&zgdj>-12){
                sunTags+=",["+"2"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj<=-6&&zgdj>-6){
                sunTags+=",["+"3"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj<=-4&&zgdj>-4){
                sunTags+=",["+"4"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj<=-0.833&&zgdj>-0.833){
                sunTags+=",["+"5"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj<=6&&zgdj>6){
                sunTags+=",["+"6"+","+Hour+","+Minute+","+Second+"]";
            }
        }else if(sgdj>gdj&&gdj>zgdj){
            if(gdj>=6&&zgdj<6){
                sunTags+=",["+"7"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj>=-.833&&zgdj<-.833){
                sunTags+=",["+"8"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj>=-4&&zgdj<-4){
                sunTags+=",["+"9"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj>=-6&&zgdj<-6){
                sunTags+=",["+"10"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj>=-12&&zgdj<-12){
                sunTags+=",["+"11"+","+Hour+","+Minute+","+Second+"]";
            }else if(gdj>=-18&&zgdj<-18){
                sunTags+=",["+"12"+","+Hour+","+Minute+","+Second+"]";
            }
        }
        sunTags =sunTags.replace("H,","[");
        sunTags +="]";
        // The tag string is parsed into SunTag objects rather than stored in XmlData.
        List<SunTag> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(sunTags);
            // At most 20 entries are read. If there are fewer, getJSONArray throws at the first
            // missing index, and the catch keeps the tags added so far. A string of "H]" yields an
            // empty list.
            for (int i=0;i<20;i++){
                JSONArray tagsarray = jsonArray.getJSONArray(i);
                SunTag tag = new SunTag();
                tag.tag = tagsarray.getInt(0);
                tag.hour = tagsarray.getInt(1);
                tag.minute = tagsarray.getInt(2);
                tag.second = tagsarray.getInt(3);
                // Only peak entries (code 0) have a fifth element, the altitude.
                if(tag.tag==0)
                    tag.gdj=(float)tagsarray.getDouble(4);
                list.add(tag);
            }

        }catch (Exception e){

        }

        return list;
    }

    /**
     * Maps the altitude to a label in bands: above 6, above 0.833, above -6, above -12, above -18,
     * and otherwise night. In the middle bands, morning versus evening is chosen by hour alone.
     * For example, gdj -5 at hour 18 gives "民用暮光 | 蓝调时段", since -5 <= -4.
     */
    private static String getSunNowDataName(int sh,int sm,double gdj){
        if(gdj > 6) {
            return "白  天";
        }else  if(gdj>0.833){
            return "黄 金 时 段";
        }else  if(gdj>-6){
            String sbt="黄金时段";
            if(gdj<=-4){
                sbt = "蓝调时段";
            }
            if(sh<12){
                return "民用曙光 | "+sbt;
            }else{
                return "民用暮光 | "+sbt;
            }
        }else  if(gdj>-12){
            if(sh<12) {
                return "航 海 曙 光";
            }else{
                return "航 海 暮 光";
            }
        }else  if(gdj>-18){
            if(sh<12){
                return "天 文 曙 光";
            }else{
                return "天 文 暮 光";
            }
        }else{
            return "夜  晚";
        }
    }

}
