/*
 * Computes the Moon–Sun elongation angle for a date and time in a given UTC offset, then maps it
 * through a polynomial fit to a phase value. getMoonAngle first adjusts the calendar date with
 * dateChuLi and builds a ZonedDateTime. MySun and MyMoon each convert that ZonedDateTime to a
 * Julian date through JD. MyMoon builds its own MySun and feeds both bodies' elements to
 * MoonCorrections to get the Moon's true longitude. The elongation is the difference of the two
 * longitudes, and for the February 28 marker it is averaged with the March 1 elongation from a
 * recursive call.
 */
package com.zaldanor.riset.HUAWEI.Answer.Core;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * 计算月相+太阳月亮角度，计算完之后还得经过一步到过换成月相
 */
public class MoonFaceTool {


    /**
     * Takes degrees; every correction term in MoonCorrections goes through this, so all their
     * angle arguments are in degrees.
     */
    private static double sinDegrees(double x) {
        return Math.sin(Math.toRadians(x));
    }


    /**
     * 计算日期情况
     */
    private static int[] dateChuLi(int YEAR, int MONTH, int DAY) {
        // 0 leaves the date unchanged, 1 marks March to December of a leap year, and 2 marks
        // January or February when the preceding year is leap; only 2 can yield the February 28
        // marker below.
        int LeapYear = 0;
        // 计算出该年该月该日是否是闰年
        if (MONTH <= 2) {
            if (((YEAR - 1) % 4 == 0 && (YEAR - 1) % 100 != 0)
                    || ((YEAR - 1) % 400 == 0)) {
                LeapYear = 2;// 1、2月按上一年判断
            }
        } else {
            if ((YEAR % 4 == 0 && YEAR % 100 != 0) || (YEAR % 400 == 0)) {
                LeapYear = 1;
            }
        }

        if (LeapYear == 0) { // 不是闰年, 则原日期不变
            return new int[]{YEAR, MONTH, DAY};
        } else if (LeapYear == 2 && MONTH == 2 && DAY == 28) { // 2月28日
            // 返回标记, 由调用方按当年的3月1日处理
            return new int[]{1, 0, 0};
        } else { // 其他情况, 日期+1
            // Adds one day, with isEnd treating February as 28 days. For example 2024-12-31
            // becomes 2025-01-01, and 2025-01-31 (a year after a leap year) becomes 2025-02-01.
            if (isEnd(MONTH, DAY)) {
                if (MONTH == 12) {
                    return new int[]{YEAR + 1, 1, 1};
                } else {
                    return new int[]{YEAR, MONTH + 1, 1};
                }
            } else {
                return new int[]{YEAR, MONTH, DAY + 1};
            }
        }

    }

    /**
     * 利用了我们之前写的那三个类，最主要的是计算这段代码！
     */
    public static double[] getMoonAngle(int YEAR, int MONTH, int DAY, int HOUR, int MINUTE, int SECOND, int MOON_TIME_ZONE) {

        // 预处理时间
        double lastAngle = 0;
        // A leap-context date is shifted one day forward before the astronomy. For the February 28
        // marker the date stays as given, and the recursive call supplies the March 1 elongation
        // of the same year as lastAngle. That call passes month 3, so it can never get the marker
        // back, and the recursion stops after one level.
        int[] date = dateChuLi(YEAR, MONTH, DAY);
        if (date[0] == 1) {
            double[] angle = getMoonAngle(YEAR, 3, 1, HOUR, MINUTE, SECOND, MOON_TIME_ZONE);
            lastAngle = angle[0];
        } else {
            YEAR = date[0];
            MONTH = date[1];
            DAY = date[2];
        }


        // 没有预处理的话就没有lastAngle，处理出来的也是0
        ZonedDateTime dateTime = LocalDateTime.of(YEAR, MONTH, DAY, HOUR, MINUTE, SECOND).atZone(ZoneOffset.ofHours(MOON_TIME_ZONE));
        // The wall-clock fields are read in MOON_TIME_ZONE. The id is built as "+8" or "-5", so the
        // value must lie within ±18 or ZoneId.of throws.
        ZonedDateTime zonedDateTime = dateTime.withZoneSameInstant(ZoneId.of((MOON_TIME_ZONE < 0 ? "" : "+") + MOON_TIME_ZONE));


        ////////////////////////
        // start of the maths //
        ////////////////////////

        final MySun sun = new MySun(zonedDateTime);
        // Built from the same instant as sun, so the Sun longitude used inside MyMoon's
        // corrections equals the one subtracted below.
        final MyMoon moon = new MyMoon(zonedDateTime);

        // Elongation of the Moon from the Sun, brought into [0, 360); the moon's longitude is not
        // reduced, so the difference can pass ±360.
        double D = (moon.getTrueLongitude() - sun.getEclipticLongitude()) % 360;
        // Java's % keeps the dividend's sign, so a difference of -30 stays -30 and becomes 330
        // here.
        if (D < 0) {
            D += 360;
        }

        // 与lastAngle取中点，处理跨越0/360度的情况
        if (lastAngle != 0) {
            // Shifts lastAngle by a full turn when the two angles straddle 0/360, so the midpoint
            // is taken the short way round. For example, lastAngle 30 and D 350 make lastAngle
            // 390, D = 350 - (350 - 390)/2 = 370, and the wrap below gives 10.
            if (lastAngle < 60 && D > 300) {
                lastAngle += 360;
            } else if (D < 60 && lastAngle > 300) {
                lastAngle -= 360;
            }

            // Equivalent to (D + lastAngle) / 2.
            D -= (D - lastAngle) / 2;

            // A midpoint of exactly 360 is left as 360.
            if (D > 360) {
                D -= 360;
            } else if (D < 0) {
                D += 360;
            }
        }


        // 把角度拟合为月相数值
        double T = 100;
        // Below 180 the fit is a quartic in D plus 0.0106, so D = 0 gives T = 0.0106; above 180 it
        // is a quintic plus 296.77. D of exactly 180 matches neither branch and keeps T = 100.
        if (D < 180) {
            T = 1.95818488724e-08 * D * D * D * D - 4.42131556855e-05 * D * D * D + 0.01076356053525 * D * D - 0.063030550055 * D;
            T += 0.0106;
        }
        if (D > 180) {
            T = -5.9609480234e-10 * D * D * D * D * D + 8.0838367321e-07 * D * D * D * D - 0.00039480812814 * D * D * D + 0.0834946993685 * D * D - 7.4191626145 * D;
            T += 296.77;
        }

        // Index 0 is the elongation in degrees, index 1 the fitted phase value.
        return new double[]{D, T};
    }



    /**
     * Month-end test for dateChuLi: February always ends on the 28th here, and any month not
     * listed falls to the 30-day rule.
     */
    private static boolean isEnd(int month, int day) {
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            return day == 31;
        }
        if (month == 2) {
            return day == 28;
        }
        return day == 30;

    }

    /**
     * Sun position measured from the 1990.0 epoch. A mean motion of 360 degrees per 365.242191
     * days gives the offset D, and from D follow the mean anomaly and, through a first-order
     * equation of centre, the ecliptic longitude.
     */
    private static class MySun {
        /**
         * Epoch 1990.0
         */
        private static final double EPOCH = 2447891.5;
        private static final double ECLIPTIC_LONGITUDE_AT_EPOCH_1990 = 279.403303;
        private static final double ECLIPTIC_LONGITUDE_OF_PERIGREE = 282.768422;
        private static final double ECCENTRICITY_OF_ORBIT = 0.016713;
        private double meanAnomaly = 0;
        private double geoEclipticLongitude = 0;


        /**
         * 传入time参数
         */
        public MySun(ZonedDateTime zonedDateTime) {

            double julianDate = JD.makeJulianDateUsingMyModified(zonedDateTime);
            // Days since the epoch; 1990-01-01 00:00 UTC gives 1, because JD returns 2447892.5 for
            // it.
            double T = julianDate - EPOCH;
            double T1 = T * (360 / 365.242191);
            // The remainder is negative for dates before the epoch, hence the +360.
            double D = T1 % 360;
            if (D < 0) {
                D += 360;
            }
            // Must run first, because computeGeoEclipticLongitude reads the meanAnomaly field
            // rather than taking it as an argument.
            meanAnomaly = computeMeanAnomaly(D);
            geoEclipticLongitude = computeGeoEclipticLongitude(D);

        }

        private double computeGeoEclipticLongitude(double D) {
            double sineMeanAnomaly = Math.sin(Math.toRadians(meanAnomaly));
            // The sine term's coefficient 360·e/π is about 1.915 degrees for this eccentricity.
            // With D in [0, 360) the sum stays above 0, and one subtraction brings it to at most
            // 360.
            double D1 = D + sineMeanAnomaly * (360 * ECCENTRICITY_OF_ORBIT / Math.PI) + ECLIPTIC_LONGITUDE_AT_EPOCH_1990;
            if (D1 > 360) {
                D1 -= 360;
            }

            return D1;
        }

        public double getEclipticLongitude() {
            return geoEclipticLongitude;
        }

        public double getMeanAnomaly() {
            return meanAnomaly;
        }

        private double computeMeanAnomaly(double D) {
            // D lies in [0, 360), so D1 lies in about [-3.37, 356.6), and a single +360 wraps it
            // into [0, 360).
            double D1 = D + ECLIPTIC_LONGITUDE_AT_EPOCH_1990 - ECLIPTIC_LONGITUDE_OF_PERIGREE;
            if (D1 < 0) {
                D1 += 360;
            }
            return D1;
        }
    }

    /**
     * The Moon's mean longitude and mean anomaly advance linearly in days from the 1990 epoch.
     * MoonCorrections then adds eviction, equation of centre, annual equation, a second-harmonic
     * anomaly term and variation. The resulting longitude is not reduced to [0, 360).
     */
    private static class MyMoon {
        /**
         * January 0.0 1990
         */
        private static final double EPOCH = 2447891.5;

        /**
         * Moon's mean longitude at the epoch
         */
        private static final double MEAN_LONGITUDE_AT_EPOCH = 318.351648;
        /**
         * mean longitude of the perigee at the epoch
         */
        private static final double MEAN_LONGITUDE_OF_PERIGREE_AT_EPOCH = 36.34041;

        private double trueOrbitalLongitude = 0;

        public MyMoon(ZonedDateTime zonedDateTime) {

            double T = JD.makeJulianDateUsingMyModified(zonedDateTime) - EPOCH;

            double meanLongitude = computeMeanLongitude(T);
            // Uses the already reduced mean longitude; whole turns removed there vanish anyway in
            // this method's own floor reduction.
            double moonMeanAnomaly = computeMeanAnomaly(T, meanLongitude);

            final MySun sun = new MySun(zonedDateTime);
            // Only this MySun's longitude and mean anomaly are passed on, and MoonCorrections
            // recomputes each term on demand from these four values.
            final MoonCorrections corrections = new MoonCorrections(meanLongitude, moonMeanAnomaly,
                    sun.getEclipticLongitude(), sun.getMeanAnomaly());

            trueOrbitalLongitude = corrections.getCorrectedLongitude();
            // Variation is evaluated on the corrected longitude before variation, through a second
            // call to getCorrectedLongitude.
            trueOrbitalLongitude += corrections.getVariationCorrection();
        }

        public double getTrueLongitude() {
            return trueOrbitalLongitude;
        }

        private double computeMeanLongitude(double t) {
            // 13.1763966 degrees per day. Floor-based reduction maps negative values (dates before
            // the epoch) into [0, 360) too, so -30 becomes 330.
            double D = 13.1763966 * t + MEAN_LONGITUDE_AT_EPOCH;
            double mod = D / 360.0;
            return D - Math.floor(mod) * 360.0;

        }

        private double computeMeanAnomaly(double t, double meanLongitude) {

            // Perigee drift of 0.1114041 degrees per day, subtracted along with the epoch perigee
            // and then reduced like the mean longitude.
            double meanAnomalyEquation = 0.1114041 * t;
            double phi = meanLongitude - meanAnomalyEquation - MEAN_LONGITUDE_OF_PERIGREE_AT_EPOCH;
            double mod = phi / 360.0;
            return phi - Math.floor(mod) * 360.0;

        }

    }

    /**
     * Stores the four inputs and derives every correction from them on each call, without caching,
     * so the getters may be called repeatedly and in any order; all angles are in degrees.
     */
    private static class MoonCorrections {
        private double moonMeanAnomaly;
        private double sunMeanAnomaly;
        private double moonMeanLongitude;
        private double sunLongitude;

        /**
         * Create an instance of moon's corrections from the various
         * observational elements
         *
         * @param moonMeanLongitude moon's mean longitude
         * @param moonMeanAnomaly   moon's mean anomaly
         * @param sunLongitude      Sun's longitude
         * @param sunMeanAnomaly    Sun's mean anomaly
         */
        MoonCorrections(double moonMeanLongitude, double moonMeanAnomaly,
                        double sunLongitude, double sunMeanAnomaly) {

            this.moonMeanAnomaly = moonMeanAnomaly;
            this.sunMeanAnomaly = sunMeanAnomaly;
            this.moonMeanLongitude = moonMeanLongitude;
            this.sunLongitude = sunLongitude;
        }

        /**
         * The variation correction
         */
        public double getVariationCorrection() {
            double D = sinDegrees(2 * (getCorrectedLongitude() - sunLongitude));
            return D * 0.6583;

        }

        /**
         * Mean longitude plus eviction, plus equation of centre, minus annual equation, plus the
         * 2·anomaly term; both anomaly-based terms use getMoonCorrectedAnomaly.
         */
        public double getCorrectedLongitude() {
            double l_prime = moonMeanLongitude + getEvictionCorrection();
            l_prime = l_prime + getCorrectionForEquationCentre();
            l_prime -= getAnnualEquationCorrection();

            return l_prime + getYetAnotherCorrectionTerm();
        }

        /**
         * Additional correction term
         */
        private double getYetAnotherCorrectionTerm() {
            return sinDegrees(2 * getMoonCorrectedAnomaly()) * 0.214;
        }

        /**
         * The equation of the centre
         */
        private double getCorrectionForEquationCentre() {
            return sinDegrees(getMoonCorrectedAnomaly()) * 6.2886;
        }

        /**
         * Moon's corrected anomaly
         */
        private double getMoonCorrectedAnomaly() {
            // The annual and third terms both scale sin of the Sun's mean anomaly, by 0.1858 and
            // 0.37 together.
            return moonMeanAnomaly + getEvictionCorrection() - getAnnualEquationCorrection() - getUnnamedThirdCorrection();
        }

        /**
         * Correction to M2 due to eviction
         */
        public double getEvictionCorrection() {
            double tmp = 2 * (moonMeanLongitude - sunLongitude) - moonMeanAnomaly;
            return sinDegrees(tmp) * 1.2739;
        }

        /**
         * equation of the Sun's equation of the annual centre
         */
        public double getAnnualEquationCorrection() {
            return sinDegrees(sunMeanAnomaly) * 0.1858;
        }

        /**
         * Unnamed third correction
         */
        public double getUnnamedThirdCorrection() {
            return sinDegrees(sunMeanAnomaly) * 0.37;
        }
    }


    private static class JD {


        /**
         * Converts to UTC first, so the result depends only on the instant. January and February
         * count as months 13 and 14 of the previous year, so the 30.6-day month formula starts in
         * March. Hour, minute and second add as fractions of a day, so 12:00 adds 0.5.
         */
        public static double makeJulianDateUsingMyModified(ZonedDateTime zonedDateTime) {

            ZonedDateTime zonedDateTimeByGMT = zonedDateTime.withZoneSameInstant(ZoneOffset.UTC);

            int year = zonedDateTimeByGMT.getYear();
            int month = zonedDateTimeByGMT.getMonthValue();
            double day = zonedDateTimeByGMT.getDayOfMonth();
            int hour = zonedDateTimeByGMT.getHour();
            int minute = zonedDateTimeByGMT.getMinute();
            int second = zonedDateTimeByGMT.getSecond();

            double jday = hour / 24d;
            double minutePart = minute / 24.0 / 60.0;
            double secondPart = second / 24.0 / 60.0 / 60.0;


            if (month <= 2) {
                year = year - 1;
                month = month + 12;
            }

            // Example: 1990-01-01 00:00 UTC gives floor(365.243 × 1989) + 1720995.5 = 2447463.5,
            // plus floor(30.6 × 14) = 428 and day 1, total 2447892.5.
            double C = Math.floor(365.243 * year) + 1720995.5;
            double D = Math.floor(30.6 * (month + 1));
            return C + D + day + jday + minutePart + secondPart;
        }

    }

}
