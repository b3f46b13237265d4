/*
 * Computes the Sun's azimuth and altitude for a place, a local date-time and a whole-hour UTC
 * offset. getSun shifts the hour to universal time with timeChuli and turns the date into a day
 * count with calc_time. From that count it derives mean anomaly, ecliptic longitude, right
 * ascension, declination, sidereal time and hour angle. Altitude follows from spherical
 * trigonometry and azimuth from solarAzimuthRadiansCharlie.
 */
package com.zaldanor.riset.HUAWEI.Answer.Core;

/**
 * 计算太阳的方位角和高度角
 *
 */
public class SunTool {

    private static boolean leapyear(int y) {
        if (y % 400 == 0)
            return true;
        if (y % 100 == 0)
            return false;
        if (y % 4 == 0)
            return true;
        else return false;
    }

    private static double leap_years_since(double y) {
        return (int) (0.2425 * y) - 472.0;
    }

    /**
     * Gets the day of year by adding all earlier month lengths; mon[0] is 0, so March adds
     * 0+31+28. It adds one day from March 1 in leap years, while Feb 29 also sums to 60 but is
     * excluded by the m == 2 test.
     */
    private static double calc_time(double d, double m, double y, double h, double mi, double s) {
        int[] mon = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30};
        double dd = 0.0;
        for (int i = 0; i < (int) m; i++)
            d = d + mon[i];
        if (leapyear((int) y) && (d >= 60) && !((m == 2) && (d == 60)))
            d = d + 1;
        dd = h + mi / 60 + s / 3600;
        return (y - 1949) * 365 + 32916.5 + leap_years_since(y) + d + dd / 24.0 - 51545;
    }

    /**
     * atan alone covers only (-π/2, π/2). Adding π when cos(y) < 0, and 2π when the value would
     * otherwise be negative, yields a result in [0, 2π).
     */
    private static double right_ascension(double x, double y) {
        double zzz, epsil, ra;
        zzz = Math.cos(x);
        epsil = zzz * Math.sin(y);
        ra = Math.atan(epsil / Math.cos(y));
        if (Math.cos(y) < 0.0) ra = ra + Math.PI;
        if ((Math.cos(y) >= 0.0) && (epsil < 0.0)) ra = ra + 2 * Math.PI;
        return (ra);
    }

    /**
     * tea is the zenith angle from the cosine rule. acos only spans [0, π], so positive hour
     * angles add π and the rest map to (3π - azimuth) mod 2π to cover the full circle.
     */
    private static double solarAzimuthRadiansCharlie(double latitude, double decl, double hour) {
        double tea = Math.acos(Math.sin(latitude) * Math.sin(decl) + Math.cos(latitude) * Math.cos(decl) * Math.cos(hour));
        double azimuth = Math.acos((Math.sin(latitude) * Math.cos(tea) - Math.sin(decl)) / (Math.cos(latitude) * Math.sin(tea)));
        if (hour > 0) {
            azimuth = azimuth + Math.PI;
        } else {
            azimuth = (3 * Math.PI - azimuth) % (2 * Math.PI);
        }
        return azimuth;
    }

    private static int getEnd(int year, int month, int day) {
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) return 31;
        else if (month == 2) {
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                return 29;
            }
            return 28;
        } else {
            return 30;
        }

    }

    /**
     * Subtracts the offset from the hour. A negative result adds 24 and steps back one day,
     * rolling month and year through getEnd; 2024-03-01 05h at offset 8 gives -3, which becomes
     * 21h on 2024-02-29.
     */
    private static int[] timeChuli(int year, int month, int day, int hour, int timeZone) {
        int[] timeNew = {year, month, day, hour};
        hour -= timeZone;
        if (hour >= 0) {
            timeNew[3] = hour;
        } else {
            timeNew[3] = hour + 24;
            if (day != 1) {
                timeNew[2] = day - 1;
            } else {
                if (month != 1) {
                    timeNew[1] = month - 1;
                } else {
                    timeNew[1] = 12;
                    timeNew[0] = year - 1;
                }
                timeNew[2] = getEnd(timeNew[0], timeNew[1], day);
            }
        }
        return timeNew;
    }

    /**
     * 不用考虑时区，这里会进行预处理去除时区
     */
    public static double[] getSun(double ln, double lt, int year, int month, int day, int hour, int minute, int second, int timeZone) {

        // 换算到世界时
        int[] timeNew = timeChuli(year, month, day, hour, timeZone);

        year = timeNew[0];
        month = timeNew[1];
        day = timeNew[2];
        hour = timeNew[3];


        double azimuth;
        double tt = calc_time(day, month, year, hour, minute, second);
        // 平近点角
        double mm = Math.toRadians((0.9856003 * tt + 357.528) % 360);
        // 黄经
        double lambda = Math.toRadians(((0.9856474 * tt + 280.46) % 360 + 1.915 * Math.sin(mm) + 0.02 * Math.sin(2 * mm)) % 360);
        // 黄赤交角
        double obliq = Math.toRadians(23.439 - 0.0000004 * tt);
        double ra = right_ascension(obliq, lambda);
        double dec = Math.asin(Math.sin(obliq) * Math.sin(lambda));
        // Greenwich mean sidereal time in hours from the day count plus the universal-time hour;
        // lmst then adds longitude/15.
        double gmst = (6.697375 + 0.0657098242 * tt
                + (hour + minute / 60.0 + second / 3600.0)) % 24;
        double lmst = (gmst + ln / 15) % 24;
        // Wrapped into [-π, π) also when the first remainder is negative.
        double ha = ((Math.toRadians(lmst * 15) - ra + Math.PI) % (2 * Math.PI) + 2 * Math.PI) % (2 * Math.PI) - Math.PI;
        double latitude = Math.toRadians(lt);
        double tea = Math.asin(Math.sin(dec) * Math.sin(latitude) + Math.cos(dec) * Math.cos(latitude) * Math.cos(ha));
        azimuth = Math.toDegrees(solarAzimuthRadiansCharlie(latitude, dec, ha));
        tea = Math.toDegrees(tea);
        // Azimuth and altitude in degrees, then the cotangent of the altitude.
        return new double[]{azimuth, tea, 1.0 / Math.tan(Math.toRadians(tea))};
    }

}
