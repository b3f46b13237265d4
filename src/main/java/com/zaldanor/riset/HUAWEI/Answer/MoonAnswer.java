/*
 * Turns moon-angle results from MoonFaceTool and rise/set strings from MoonTool into display
 * values: the phase name, angle and lit percentage, plus rise, set and next full-moon times. The
 * page-facing methods read the device clock through Calendar. They write either into the passed
 * MoonNowData, or into XmlData plus a MoonTodayFlag timestamp. The Mac variants take an explicit
 * date and return plain string lists instead. getNextFullMoon estimates when the angle next
 * crosses 180°, then refines that moment second by second, and getMoonName maps an angle to one of
 * nine phase names.
 */
package com.zaldanor.riset.HUAWEI.Answer;

import com.zaldanor.riset.HUAWEI.Answer.Core.MoonFaceTool;
import com.zaldanor.riset.HUAWEI.Answer.Core.MoonTool;
import com.zaldanor.riset.HUAWEI.MainPages.Moon.MoonNowData;
import com.zaldanor.riset.HUAWEI.MainPages.Moon.MoonTodayFlag;
import com.zaldanor.riset.HUAWEI.XmlData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MoonAnswer {


    public static MoonNowData getMoonNowData(MoonNowData moonData , double jing , double wei , int time_zone){
        // 月相时间
        Calendar ca = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; index 0 of the result is the phase angle and
        // index 1 the lit percentage.
        double[] moon = MoonFaceTool.getMoonAngle(ca.get(Calendar.YEAR),ca.get(Calendar.MONTH)+1,
                ca.get(Calendar.DATE),ca.get(Calendar.HOUR_OF_DAY),ca.get(Calendar.MINUTE),ca.get(Calendar.SECOND),time_zone);
        // Locale.US keeps the point that the Moon page parses back.
        moonData.setNowHJC(String.format(Locale.US, "%.2f" , moon[0]));
        // The lit percentage is capped for display, so 100.3 is shown as 100.00.
        moonData.setNowZMB(String.format("%.2f" , moon[1]>100 ? 100 : moon[1]));

        //月名
        moonData.setNowName(getMoonName(moon[0]));

        return moonData;
    }


    //===================== 月相  信息  0：月名 1：月相角 2：月面比
    public static List<String> getMoonNowDataMac(int time_zone , int y , int m , int d, int h, int min, int s){
        // Returns the name, the angle with four decimals and a degree sign, and the percentage
        // with four decimals and a percent sign; unlike getMoonNowData, the percentage here is not
        // capped at 100.
        double[] moon = MoonFaceTool.getMoonAngle(y,m,d,h,min,s,time_zone);
        List<String> moon_now = new ArrayList<>();
        moon_now.add(getMoonName(moon[0]));
        moon_now.add(String.format("%.4f" , moon[0])+"°");
        moon_now.add(String.format("%.4f" , moon[1])+"%");
        return moon_now;
    }



    /**
     * Computes the strings for today, tomorrow and the day after, plus the next full moon, and
     * stores all seven in one XmlData call; the flag gets the current epoch millis, marking when
     * this cache was refreshed.
     */
    public static MoonTodayFlag getMoonTodayData(MoonTodayFlag moonTodayFlag , XmlData xmlData , double jing , double wei , int time_zone){
        // 今日 月亮数据
        Calendar ca = Calendar.getInstance();
        String[] today = MoonTool.getMoon(jing,wei,ca.get(Calendar.YEAR),ca.get(Calendar.MONTH)+1,ca.get(Calendar.DATE) , time_zone);
        String tr = today[0];
        String ts = today[1];
        //        明天
        ca.add(Calendar.DATE , 1);
        String[] ming_tian = MoonTool.getMoon(jing,wei,ca.get(Calendar.YEAR),ca.get(Calendar.MONTH)+1,ca.get(Calendar.DATE) , time_zone);
        String nr1 = ming_tian[0];
        String ns1 = ming_tian[1];

        //        后天
        ca.add(Calendar.DATE , 1);
        String[] hou_tian = MoonTool.getMoon(jing,wei,ca.get(Calendar.YEAR),ca.get(Calendar.MONTH)+1,ca.get(Calendar.DATE) , time_zone);
        String nr2 = hou_tian[0];
        String ns2 = hou_tian[1];
        String nf = getNextFullMoon(time_zone);

        //        数据保存
        xmlData.setMoonTodayData(tr,ts,nr1,ns1,nr2,ns2,nf);

        moonTodayFlag.setFlag(System.currentTimeMillis());
        return moonTodayFlag;
    }


//===================== 月亮 信息  0：tr 1：ts 2：nf
    public static List<String> getMoonTodayDataMac(double jing, double wei, int timeZone , int y , int m , int d){
        String[] moon = MoonTool.getMoon(jing,wei,y,m,d,timeZone);
        List<String> moonTodays = new ArrayList<>();
        moonTodays.add(moon[0]);
        moonTodays.add(moon[1]);
        moonTodays.add(getNextFullMoon(timeZone));
        return moonTodays;
    }

    private static String getNextFullMoon(int time_zone){
        Calendar ca = Calendar.getInstance();
        double nmjc ;
        double nowmjc = MoonFaceTool.getMoonAngle(ca.get(Calendar.YEAR),ca.get(Calendar.MONTH)+1,
                ca.get(Calendar.DATE),ca.get(Calendar.HOUR_OF_DAY),ca.get(Calendar.MINUTE),ca.get(Calendar.SECOND),time_zone)[0]; // 当前月面角

        // Assumes about 12° per day: angle 90 gives (180-90)/12 = 7.5 days ahead, and angle 270
        // gives (360-270)/12+15 = 22.5 days.
        if (nowmjc <=180.0){ nmjc = (180.0 - nowmjc)/12.0 ; }
        else{ nmjc = (360.0 - nowmjc)/12.0+15.0 ;}
        // The cast truncates to whole seconds; 7.5 days becomes 648000 s.
        ca.add(Calendar.SECOND , (int)(nmjc*24*60*60));
        //初看 结果是 满月角
        double mj1 = MoonFaceTool.getMoonAngle(ca.get(Calendar.YEAR),ca.get(Calendar.MONTH)+1,
                ca.get(Calendar.DATE),ca.get(Calendar.HOUR_OF_DAY),ca.get(Calendar.MINUTE),ca.get(Calendar.SECOND),time_zone)[0];

        // Samples the angle one day later to measure the actual daily rate near the estimate.
        ca.add(Calendar.MINUTE,24*60);
        //下一个 月面角
        double mj2 = MoonFaceTool.getMoonAngle(ca.get(Calendar.YEAR),ca.get(Calendar.MONTH)+1,
                ca.get(Calendar.DATE),ca.get(Calendar.HOUR_OF_DAY),ca.get(Calendar.MINUTE),ca.get(Calendar.SECOND),time_zone)[0];
        // If the angle wrapped past 360 within that day, e.g. 355 then 7, mj2 becomes 367, so the
        // difference stays +12.
        if (mj1 > mj2) {mj2 = 360 + mj2;}

        // 按每分钟月面角变化速度估算到满月的分钟数
        int time = 0;
        if (mj1<=180){
            // E.g. mj1=170 and mj2=182 give a rate of 12/1440 degrees per minute, so time = 10*120
            // = 1200 minutes; above 180 the result is negative and moves back.
            time = (int)((180.0-mj1)/((mj2-mj1)/(24.0*60.0)));
        }else{
            time = -(int)((mj1-180.0)/((mj2-mj1)/(24.0*60.0)));
        }

        // Takes the extra day back off, because ca sits one day past the moment mj1 was measured.
        ca.add(Calendar.MINUTE , time - 24*60 );

        // Searches one second at a time: forward to the first second above 180, or back to the
        // last second below 180.
        if (MoonFaceTool.getMoonAngle(ca.get(Calendar.YEAR),ca.get(Calendar.MONTH)+1,
                ca.get(Calendar.DATE),ca.get(Calendar.HOUR_OF_DAY),ca.get(Calendar.MINUTE),ca.get(Calendar.SECOND),time_zone)[0] <=180){
            while (true){
                ca.add(Calendar.SECOND , 1);
                if (MoonFaceTool.getMoonAngle(ca.get(Calendar.YEAR),ca.get(Calendar.MONTH)+1,
                        ca.get(Calendar.DATE),ca.get(Calendar.HOUR_OF_DAY),ca.get(Calendar.MINUTE),ca.get(Calendar.SECOND),time_zone)[0] >180){
                    break;
                }
            }
        }else{
            while (true){
                ca.add(Calendar.SECOND , -1);
                if (MoonFaceTool.getMoonAngle(ca.get(Calendar.YEAR),ca.get(Calendar.MONTH)+1,
                        ca.get(Calendar.DATE),ca.get(Calendar.HOUR_OF_DAY),ca.get(Calendar.MINUTE),ca.get(Calendar.SECOND),time_zone)[0] <180){
                    break;
                }
            }
        }

        // Only the minute and second are zero-padded; the month, day and hour are not, and two
        // spaces separate the date from the time, e.g. hour 7, minute 4, second 9 gives 7:04:09.
        String b = ca.get(Calendar.MINUTE)<10 ?"0"+ca.get(Calendar.MINUTE) :""+ca.get(Calendar.MINUTE);
        String c = ca.get(Calendar.SECOND)<10 ?"0"+ca.get(Calendar.SECOND) :""+ca.get(Calendar.SECOND);
        return ca.get(Calendar.YEAR)+"-"+(ca.get(Calendar.MONTH)+1)+"-"+ca.get(Calendar.DATE)+"  "+ca.get(Calendar.HOUR_OF_DAY)+":"+b+":"+c;
    }


    /**
     * Bands are 12° wide around 0, 90, 180 and 270, with wider bands between them; e.g. 185.9
     * still falls in the 174–186 full-moon band.
     */
    private static String getMoonName(double mj){
        if (mj < 12 ) {return "新  月";}
        else if (mj < 84 ){return "蛾 眉 月";}
        else if(mj<96){return "上 弦 月";}
        else if(mj<174){return "盈 凸 月";}
        else if(mj<186){return "满  月";}
        else if(mj<264){return "亏 凸 月";}
        else if(mj<276){return "下 弦 月";}
        else if(mj<354){return "残 月";}
        else{return "晦  月";}
    }

}
