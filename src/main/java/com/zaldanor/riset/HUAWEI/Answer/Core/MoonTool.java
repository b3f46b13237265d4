/*
 * Finds the local clock times at which the Moon's altitude crosses a fixed threshold on one
 * calendar day, for a given longitude, latitude and UTC offset. getMoon resets the shared static
 * pTime and then calls find_moonrise_set. That method samples the sine of the Moon's altitude
 * through sin_alt, which combines minimoon's low-precision lunar position with lmst's local
 * sidereal time, and locates crossings with quad. getMoon then reads pTime and formats each
 * non-negative entry as H:MM:SS, so results depend on that reset-compute-read order.
 */
package com.zaldanor.riset.HUAWEI.Answer.Core;

/**
 * 计算月亮升起和月亮落下的时间
 *
 */
public class MoonTool {

    /**
     * Index 0 holds the rise hour and index 1 the set hour. -1 means that event was not found, and
     * -2 in index 1 means neither was found.
     */
    private static double[] pTime = {-1, -1};


    /**
     * t is Julian centuries from MJD 51544.5, as prepared by sin_alt. Returns right ascension in
     * hours in [0, 24) at index 0 and declination in degrees at index 1.
     */
    private static double[] minimoon(double t) {

        double[] ret = new double[2];

        double lP = 0.606433 + 1336.855225 * t;
        double l = 0.374897 + 1325.55241 * t;
        double ls = 0.993133 + 99.997361 * t;
        double d = 0.827361 + 1236.853086 * t;
        double f = 0.259086 + 1342.227825 * t;

        // lP只取小数部分，加上修正后再乘2π
        lP = frac(lP);
        l = frac(l) * 6.283185307;
        ls = frac(ls) * 6.283185307;
        d = frac(d) * 6.283185307;
        f = frac(f) * 6.283185307;


        // Periodic terms are in arcseconds. dL / 1296000 (arcseconds per turn) becomes a fraction
        // of a turn, and dividing by 206264.8062 (arcseconds per radian) turns the latitude terms
        // into radians.
        double dL = 22640 * Math.sin(l);
        dL += -4586 * Math.sin(l - 2 * d);
        dL += 2370 * Math.sin(2 * d);
        dL += 769 * Math.sin(2 * l);
        dL += -668 * Math.sin(ls);
        dL += -412 * Math.sin(2 * f);
        dL += -212 * Math.sin(2 * l - 2 * d);
        dL += -206 * Math.sin(l + ls - 2 * d);
        dL += 192 * Math.sin(l + 2 * d);
        dL += -165 * Math.sin(ls - 2 * d);
        dL += -125 * Math.sin(d);
        dL += -110 * Math.sin(l + ls);
        dL += 148 * Math.sin(l - ls);
        dL += -55 * Math.sin(2 * f - 2 * d);

        double Sigmal = frac(lP + dL / 1296000) * 6.283185307;

        double dS = 412 * Math.sin(2 * f);
        double S = f + (dS + dL + 541 * Math.sin(ls)) / 206264.8062;

        double dN = -526 * Math.sin(f - 2 * d);
        dN += 44 * Math.sin(l + (f - 2 * d));
        dN += -31 * Math.sin(-l + (f - 2 * d));
        dN += -23 * Math.sin(ls + (f - 2 * d));
        dN += 11 * Math.sin(-ls + (f - 2 * d));
        dN += -25 * Math.sin(-2 * l + f);
        dN += 21 * Math.sin(-l + f);

        double B = (18520 * Math.sin(S) + dN) / 206264.8062;

        // 黄赤交角的正弦和余弦
        double sine = 0.39778;
        double cose = 0.91748;

        double cosB = Math.cos(B);
        double sinB = Math.sin(B);

        // Rotates the ecliptic unit vector into equatorial axes; rho is the cosine of the
        // declination.
        double x = Math.cos(Sigmal) * cosB;
        double y = cosB * Math.sin(Sigmal);
        double z = sine * y + cose * sinB;
        double rho = Math.sqrt(1 - z * z);

        double moon_dec = 360.0 / 6.283185307 * Math.atan(z / rho);
        // atan(y'/(x + rho)) is half the right ascension, so 48/2π instead of 24/2π both doubles
        // it and converts to hours. The result lies in (-12, 12), and the +24 below lifts it into
        // [0, 24).
        double moon_ra = 48.0 / 6.283185307 * Math.atan((cose * y - sine * sinB) / (x + rho));

        ret[1] = moon_dec;
        ret[0] = moon_ra;
        if (ret[0] < 0) {
            ret[0] += 24;
        }
        return ret;

    }

    /**
     * Truncates toward zero, so -2.5 gives -2.
     */
    private static double ipart(double x) {
        return x > 0 ? Math.floor(x) : Math.ceil(x);
    }

    /**
     * Reduces degrees into [0, 360). For -30, a = -0.083, ipart gives 0, b = -30 and the result is
     * 330.
     */
    private static double range(double x) {

        double b, a;
        a = x / 360;
        b = 360 * (a - ipart(a));
        if (b < 0)
            b = 360 + b;
        return b;
    }

    /**
     * Local mean sidereal time in hours for MJD d, with longi in degrees added as longi/15.
     * 51544.5 is J2000 as an MJD, and only one 24-hour subtraction is applied.
     */
    private static double lmst(double d, double longi)
    {
        double st,t,d2;
        d2 = d-51544.5;
        t=d2/36525;
        st=range(280.46061837 + 360.98564736629 * d2 + 0.000387933 * t * t - t * t * t / 38710000);
        st=st/15.0 + longi/15.0;
        if (st>=24) st=st-24;
        return st;

    }

    /**
     * Sine of the Moon's altitude at mjd0 + hour/24, with the observer's latitude passed as its
     * cosine and sine and 0.0174532925 converting degrees to radians. Only j == 1 computes a
     * position; otherwise ra and dec stay 0.
     */
    private static double sin_alt(double j,double mjd0,double hour,double /*const*/ glong, double /*const*/ cglat, double /*const*/ sglat) {

        double dec,ra,lst,ha,t,x[]=new double[2],mjd;

        mjd=mjd0+hour/24.0;
        t=(mjd-51544.5)/36525.0;
        if (j==1)
        {
            x=minimoon(t);
        }
        ra=x[0];
        dec=x[1];


        lst=lmst(mjd,glong);
        ha=15*(lst-ra);
        return (sglat*Math.sin(0.0174532925*dec)+cglat*Math.cos(0.0174532925*dec)*Math.cos(0.0174532925*ha));
    }

    /**
     * Fits a parabola through (-1, ym), (0, y0), (1, yp) and returns [roots within [-1, 1], x1,
     * x2, vertex value], copying x2 into x1 when x1 lies left of -1. For ym = -0.5, y0 = 0, yp =
     * 1.5 it gets a = 0.5, b = 1, xe = -1, ye = -0.5, roots -2 and 0, nz = 1, and x1 becomes 0.
     */
    private static double[] quad(double ym,double y0,double yp)
    {
        double nz, a, b, c, dis, dx, x1 = 0, x2 = 0, z1, z2, xe, ye;
        double ans[] = new double[4];
        nz = 0;
        a = 0.5 * (ym + yp) - y0;
        b = 0.5 * (yp - ym);
        c = y0;
        xe = -b / (2 * a);
        ye = (a * xe + b) * xe + c;
        dis = b * b - 4 * a * c;
        if (dis > 0)
        {
            dx = 0.5 * Math.sqrt(dis) / Math.abs(a);
            x1 = xe - dx;
            x2 = xe + dx;
            if (Math.abs(x1) <= 1) nz = nz + 1;
            if (Math.abs(x2) <= 1) nz = nz + 1;
            if (x1<-1) x1 = x2;
        }
        z1 = x1;
        z2 = x2;
        ans[0] = nz;
        ans[1] = z1;
        ans[2] = z2;
        ans[3] = ye;
        return (ans);
    }

    /**
     * Shifting the day start by timez/24 to universal time makes the sampled hours local clock
     * hours. Each pass tests hour-1, hour and hour+1, reusing yp as the next ym, so stepping hour
     * by 2 from 1 covers hours 0 to 24.
     */
    private static void find_moonrise_set(double glong,double glat,double y,double m,double d,double timez) {

        double diff,mjd0,date,hour,ym,y0,yp,ye,x1,x2,sinho,rise,set1;
        double cglat,sglat;
        boolean risen,setted;

        mjd0 = mjd(d,m,y,0);
        diff=0.0;
        // Threshold in radians, so the events found are crossings of the altitude whose sine is
        // sinho rather than of altitude zero.
        sinho = Math.sin(0.0023271056666666666);
        glat=glat*0.0174532925;
        sglat=Math.sin(glat);
        cglat=Math.cos(glat);
        // 按时区换算到世界时的起始日期
        date = mjd0 - timez / 24;

        ym = sin_alt(1,date,0,glong,cglat,sglat) - sinho;
        risen=false;
        setted=false;
        rise=0;set1=0;
        hour = 1.0;
        while (hour < 25 && !(risen && setted)) {
            y0=sin_alt(1,date,hour,glong,cglat,sglat) - sinho;
            yp=sin_alt(1,date,hour+1,glong,cglat,sglat) - sinho;
            double ans[]= quad(ym, y0, yp);
            double nz=ans[0];
            x1=ans[1];
            x2=ans[2];
            ye=ans[3];
            // One crossing in the window: a negative value at its start means the Moon began below
            // the threshold, so the crossing is a rise; otherwise it is a set. A later single
            // crossing of the same kind overwrites an earlier one.
            if (nz==1)
            {
                if (ym<0)
                {
                    rise=hour+x1;
                    risen=true;
                }
                else {
                    set1=hour+x1;
                    setted=true;
                }
            }
            if (nz==2)
            {
                // Two crossings: a negative vertex means the curve dips below between them, so the
                // earlier root is the set and the later the rise; otherwise the reverse.
                if (ye<0)
                {
                    rise=hour+x2;
                    set1=hour+x1;
                }
                else
                {
                    rise=hour+x1;
                    set1=hour+x2;
                }
                risen=true;
                setted=true;
            }

            hour += 2;
            ym=yp;

        }

        // With no crossing at all, pTime[0] keeps the -1 that getMoon set and pTime[1] becomes -2,
        // and both then print as --:--:--.
        if ((risen==true ) || (setted==true)){
            if (risen==true)
                pTime[0] = diff+rise;
            else pTime[0] = -1;
            if (setted==true)
                pTime[1] =  diff+ set1;
            else pTime[1] = -1;

        }
        else
        {
            pTime[1]=-2;
        }

    }

    /**
     * Modified Julian Date, using a Julian-calendar term up to 1582-10-04 and Gregorian leap days
     * after it. For 2000-01-01 with uth 0, the date becomes month 13 of 1999 and b = 4 - 19 + 499
     * = 484. That gives 729635 - 679004 + 484 + 428 + 1 = 51544.
     */
    private static double mjd(double day, double month, double year, double uth)
    {
        double b;
        if (month<=2.0) {month=12.0+month; year--; }
        if (10000.0*year+100.0*month+day<=15821004.1)
            b = -2 + (int) ((4716 + year) / 4) - 1179;
        else
            b = gregorianLeapDays(year);
        return 365.0*year - 679004 + b + (int) (30.6001*(month+1)) + day + uth/24;
    }

    private static int gregorianLeapDays(double year) {
        return (int) (year / 400) - (int) (year / 100) + (int) (year / 4);
    }


    /**
     * Fractional part in [0, 1), so -0.25 gives 0.75.
     */
    private static double frac(double x) {
        x = x - (int) x;
        if (x < 0) x = (x + 1);
        return x;
    }

    /**
     * Splits decimal hours into H:MM:SS by truncation, with unpadded hours, so 5.5 gives 5:30:00.
     */
    private static String getMyTime(double time) {
        int hour = (int) time;
        double drop = time - hour;
        int minute = (int) (drop * 60);
        int second = (int) ((drop * 3600) % 60);
        return hour + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":" + (second < 10 ? "0" + second : String.valueOf(second));
    }


    /**
     * 前两个参数是经度和纬度，后面四个是时间，东8区就是8
     */
    public static String[] getMoon(double longi, double lat, int year, int month, int day, int zone) {
        // Reset needed because find_moonrise_set leaves pTime[0] untouched when it finds neither
        // event.
        pTime = new double[]{-1, -1};
        find_moonrise_set(longi, lat, year, month, day, zone);
        String[] ret = {"--:--:--", "--:--:--"};
        if (pTime[0] >= 0) ret[0] = getMyTime(pTime[0]);
        if (pTime[1] >= 0) ret[1] = getMyTime(pTime[1]);
        return ret;
    }
}
