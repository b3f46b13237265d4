/*
 * For the fixed longitudes in FIRST_LON, SECOND_LON and THIRD_LON, at GEO_HEIGHT km above a sphere
 * of EARTH_RADIUS km, works out the slant distance, elevation and azimuth from the observer. These
 * are returned as display strings in a WxData. getDXHDJD gives the central angle between the
 * observer and a point at latitude 1° under each longitude; getJL, getGD and getFW build on that
 * angle.
 */
package com.zaldanor.riset.HUAWEI.Answer;

public class WxAnswer {
    private final static double FIRST_LON = 101.4;
    private final static double SECOND_LON = 125;
    private final static double THIRD_LON = 81.6;
    private final static int EARTH_RADIUS = 6371;
    private final static double KM_PER_DEGREE = 111.19;
    private final static int GEO_HEIGHT = 35775;
    private final static int GEO_RADIUS = EARTH_RADIUS+GEO_HEIGHT;


    /**
     * jing is the longitude and wei the latitude. Input outside 10-170 and ±60 returns the
     * placeholder strings of WxData.
     */
    public static WxData getData(double jing, double wei) {
        WxData data = new WxData();
        // Out-of-range input returns a fresh WxData untouched, so every field keeps its
        // placeholder.
        if (jing < 10 || jing > 170 || wei > 60 || wei < -60) {
            return data;
        }
        // The latitude passed is |wei| + 1, not wei.
        double dxhdjd[] = getDXHDJD(FIRST_LON, 1, jing, (wei < 0) ? -(wei - 1) : wei + 1);
        double dxhdjd1[] = getDXHDJD(SECOND_LON, 1, jing, (wei < 0) ? -(wei - 1) : wei + 1);
        double dxhdjd2[] = getDXHDJD(THIRD_LON, 1, jing, (wei < 0) ? -(wei - 1) : wei + 1);
        double jl = getJL(dxhdjd[1]);
        double jl1 = getJL(dxhdjd1[1]);
        double jl2 = getJL(dxhdjd2[1]);
        double gd = getGD(dxhdjd[0], dxhdjd[1]);
        double gd1 = getGD(dxhdjd1[0], dxhdjd1[1]);
        double gd2 = getGD(dxhdjd2[0], dxhdjd2[1]);
        double fw = getFW(dxhdjd[0], FIRST_LON, jing, wei);
        double fw1 = getFW(dxhdjd1[0], SECOND_LON, jing, wei);
        double fw2 = getFW(dxhdjd2[0], THIRD_LON, jing, wei);

        data.jl1 = "距离约\n" + ((int) jl) + "km";
        data.jl2 = "距离约\n" + ((int) jl1) + "km";
        data.jl3 = "距离约\n" + ((int) jl2) + "km";

        data.gd1 = String.format("%.2f", gd) + "°";
        data.gd2 = String.format("%.2f", gd1) + "°";
        data.gd3 = String.format("%.2f", gd2) + "°";

        data.fw1 = String.format("%.2f", fw) + "°";
        data.fw2 = String.format("%.2f", fw1) + "°";
        data.fw3 = String.format("%.2f", fw2) + "°";
        return data;
    }


    /**
     * angle is the central angle in radians. When the observer is within 1° of longitude or of the
     * equator, a fixed direction is used instead of the asin formula.
     */
    private static double getFW(double angle, double satLong, double navLong, double navLat) {
        double ret = 0;
        double dlon = satLong - navLong;
        if (Math.abs(dlon) < 1) {
            // A longitude gap under 1° means north, or south when navLat > 0. For example, satLong
            // 101.4 and navLong 100.9 at latitude 30 give 180.
            ret = navLat > 0 ? 180 : 0;
        } else {
            if (Math.abs(0 - navLat) < 1) {
                ret = navLong > satLong ? 270 : 90;
            } else {
                double x = Math.sin(Math.toRadians(dlon)) * 1 / Math.sin(angle);
                // asin 的参数限制在 [-1, 1]
                if (x > 1) {
                    x = 1;
                } else if (x < -1) {
                    x = -1;
                }
                ret = Math.toDegrees(Math.asin(x));
                // For northern observers the angle is measured from 180. The loops then wrap the
                // result into 0..360.
                if (navLat > 0) ret = 180 - ret;
                while (ret < 0) ret += 360;
                while (ret > 360) ret -= 360;
            }
        }
        return ret;
    }

    //获取俯仰角
    private static double getGD(double angle, double dis) {
        // The elevation is 90 minus the central angle minus the angle at the satellite between the
        // earth's centre and the observer, where that last angle comes from the law of sines using
        // the slant range.
        return 90 - dis - Math.toDegrees(Math.asin((EARTH_RADIUS * Math.sin(angle)) / (Math.sqrt((double) EARTH_RADIUS * EARTH_RADIUS + (double) GEO_RADIUS * GEO_RADIUS - 2.0 * EARTH_RADIUS * GEO_RADIUS * Math.cos(angle)))));
    }

    private static double getJL(double dis) {
        // The law of cosines in the triangle formed by the earth's centre, the observer and the
        // satellite gives the slant range in km. dis is in degrees.
        return Math.sqrt((double) EARTH_RADIUS * EARTH_RADIUS + (double) GEO_RADIUS * GEO_RADIUS - 2.0 * EARTH_RADIUS * GEO_RADIUS * Math.cos(Math.toRadians(dis)));
    }

    private static double[] getDXHDJD(double lon1, double lat1, double lon2, double lat2) {
        double angle = 0;
        double w1 = Math.toRadians(lon1);
        double j1 = Math.toRadians(lat1);
        double w2 = Math.toRadians(lon2);
        double j2 = Math.toRadians(lat2);
        // The spherical law of cosines gives the central angle in radians. Multiplying by
        // EARTH_RADIUS gives km along the surface, and dividing by KM_PER_DEGREE gives degrees.
        // The method returns that angle in both radians and degrees.
        angle = Math.acos(Math.cos(j1) * Math.cos(j2) * Math.cos(w1 - w2) + Math.sin(j1) * Math.sin(j2)) * EARTH_RADIUS / KM_PER_DEGREE;
        return new double[]{Math.toRadians(angle), angle};
    }
}
