package com.zaldanor.riset.HUAWEI;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zaldanor.riset.HUAWEI.Answer.WxAnswer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Small helpers shared by the pages: toasts, colours, time texts, waits and the help and location
 * dialogs.
 */
public class MyTool {

    public static void putToastOf5(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void putLongToastOf5(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    //颜色资源转为 "#RRGGBB"，用于 <font color='...'>
    public static String get16Color(Context context, int colorRes) {
        // The mask drops the alpha byte, so 0xFF336699 becomes "#336699"; the colour's
        // transparency is lost.
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, colorRes));
    }

    //是否安装了该应用
    public static boolean checkApplication(Context context, String packageName) {
        try {
            // Flags 0 is enough to test presence; only NameNotFoundException means "not
            // installed", and it gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //是否横屏
    public static boolean isHP(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get "" rather than null when the app's own package cannot be read.
            return "";
        }
    }

    //左侧补0到 n 位
    public static String getXLongText(int n, String s) {
        StringBuilder builder = new StringBuilder(s);
        while (builder.length() < n) builder.insert(0, "0");
        return builder.toString();
    }

    //"HH:MM:SS"
    public static String getTimeBySunTag(SunTag tag) {
        if (tag == null) return "--:--:--";
        // Locale.US keeps ASCII digits whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d:%02d", tag.hour, tag.minute, tag.second);
    }

    //"HH : MM : SS"
    public static String get6LongTimeBySunTag(SunTag tag) {
        if (tag == null) return "-- : -- : --";
        return String.format(Locale.US, "%02d : %02d : %02d", tag.hour, tag.minute, tag.second);
    }

    //"H:mm:ss" → "HH : MM : SS"
    public static String get6LongTime(String time) {
        // Any "-" marks a missing time. Otherwise time must have three ':' parts, or t[1] or t[2]
        // throws.
        if (time.contains("-")) return "-- : -- : --";
        String[] t = time.split(":");
        return getXLongText(2, t[0]) + " : " + getXLongText(2, t[1]) + " : " + getXLongText(2, t[2]);
    }

    /**
     * Writes the wait until the rise or set at time, dayOffset days from today, as "X时Y分后";
     * "- - - - - -" once it has passed or when there is no time.
     */
    public static void getMoonWait(String time, int nowSec, int dayOffset, TextView tv) {
        if (time.contains("-")) {
            tv.setText("- - - - - -");
            return;
        }
        String[] t = time.split(":");
        // For example, dayOffset 1, time "6:30:00" and nowSec 82800 give 86400 + 23400 - 82800 =
        // 27000 s, shown as "7时30分后".
        int waitTime = dayOffset * 86400 + Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60
                + Integer.parseInt(t[2]) - nowSec;
        // A wait of exactly zero counts as already passed.
        if (waitTime <= 0) {
            tv.setText("- - - - - -");
        } else {
            tv.setText(waitTime / 3600 + "时" + waitTime % 3600 / 60 + "分后");
        }
    }

    /**
     * Days from now to the full-moon time that MoonAnswer formats ("yyyy-M-d  H:mm:ss"); -666 when
     * the text cannot be read.
     */
    public static float getWaitDay(Calendar now, String nextFull) {
        // The two spaces between date and time must match MoonAnswer's text exactly, or parsing
        // fails and -666 comes back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d  H:mm:ss", Locale.US);
        // Parses in the same zone as now, so the difference does not shift with the device's
        // default zone.
        format.setTimeZone(now.getTimeZone());
        // Non-lenient parsing rejects fields such as month 13 instead of rolling them into the
        // next year.
        format.setLenient(false);
        try {
            // Gives fractional days: 36 hours ahead gives 1.5, and a past time gives a negative
            // value.
            return (format.parse(nextFull).getTime() - now.getTimeInMillis()) / 86400000f;
        } catch (ParseException e) {
            return -666;
        }
    }

    public static void showHelp(Activity activity, String title, String text, boolean isHtml) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_help, activity.findViewById(R.id.dialog_help_root));
        TextView tv = view.findViewById(R.id.dialog_tv);
        if (isHtml) {
            tv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv.setText(text);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyHelpAlert);
        builder.setTitle(title).setIcon(R.drawable.ic_baseline_info).setView(view);
        builder.setPositiveButton("知道了", null);
        AlertDialog dialog = builder.create();
        // The transparent window background lets the layout's own background show. It needs the
        // window, which exists after create().
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * The number typed in et when it lies in min..max (a whole number when isWhole); null when et
     * is empty, and null with the error toast when the text is not such a number.
     */
    private static Double getInRange(EditText et, double min, double max, boolean isWhole, String error, Context context) {
        String text = et.getText().toString();
        if (text.length() == 0) return null;
        try {
            // Integer.parseInt rejects "8.5", which enforces whole numbers. Float parsing keeps
            // only float precision, so "116.41" is read back as about 116.4100036.
            double value = isWhole ? Integer.parseInt(text) : Float.parseFloat(text);
            // Both bounds are inclusive; NaN fails both comparisons and falls through to the
            // toast.
            if (value >= min && value <= max) return value;
        } catch (NumberFormatException ignored) { }
        // Unparsable and out-of-range text share this toast.
        putToastOf5(error, context);
        return null;
    }

    /**
     * The dialog to set the place by hand. Each accepted value is stored; any accepted value
     * recomputes the satellite data, resets the sun and moon refresh flags and tells the page.
     */
    public static void showJingWei(ChangeAddress page, XmlData xmlData, double jing, double wei, int timeZone) {
        MainActivity context = page.getMain();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_jingwei, context.findViewById(R.id.dialog_jingwei_root));
        final EditText et1 = view.findViewById(R.id.dialog_et1);
        final EditText et2 = view.findViewById(R.id.dialog_et2);
        final EditText et3 = view.findViewById(R.id.dialog_et3);
        // The hints show the current values, so an empty field reads as "keep this".
        et1.setHint(String.format("%.2f", jing));
        et2.setHint(String.format("%.2f", wei));
        et3.setHint(timeZone + "");

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlert);
        builder.setTitle("设定经纬度").setIcon(R.drawable.ic_baseline_info).setView(view);
        builder.setNeutralButton("自动定位", (dialog, which) -> page.addressF5());
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", (dialog, which) -> {
            // Each field is checked on its own. A rejected field shows its toast and is skipped
            // while the others are still stored; with several bad fields, the later toasts follow.
            Double newJing = getInRange(et1, -180, 180, false, "经度输入有误", context);
            Double newWei = getInRange(et2, -90, 90, false, "纬度输入有误", context);
            Double newTimeZone = getInRange(et3, -12, 12, true, "时区输入有误", context);
            if (newJing != null) xmlData.setNowJing(newJing);
            if (newWei != null) xmlData.setNowWei(newWei);
            if (newTimeZone != null) xmlData.setTimeZone(newTimeZone.intValue());

            if (newJing != null || newWei != null || newTimeZone != null) {
                // Reads back the stored values, so a field left empty or rejected still enters the
                // computation with its old value.
                xmlData.setWxData(WxAnswer.getData(xmlData.getNowJing(), xmlData.getNowWei()));
                xmlData.setSunF5Flag("0");
                xmlData.setMoonF5Flag("0");
                page.changeAddress(true);
            }
        });
        // Here the background is set after show(); the window exists by then.
        AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
