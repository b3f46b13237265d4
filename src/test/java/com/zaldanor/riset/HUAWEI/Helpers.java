/*
 * Shared test helpers that work against Robolectric's paused main looper. Any step that posts work
 * is followed by idle(), which runs that work before the test asserts. prefs() builds a new
 * XmlData over the test application on every call, so it reads whatever the app has stored by
 * then.
 */
package com.zaldanor.riset.HUAWEI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.support.account.AccountAuthManager;
import com.zaldanor.riset.HUAWEI.MainPages.VipActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the tests share: the app's preferences, starting MainActivity, running the main looper,
 * the latest dialog and the texts of views.
 */
class Helpers {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static XmlData prefs() {
        return new XmlData(app());
    }

    /**
     * MainActivity past the first run, as a user who agreed and answered the welcome sees it.
     */
    static MainActivity startAgreed() {
        // State 2 means the user agreed and answered the welcome, so start() opens without either
        // first-run dialog.
        prefs().setState(2);
        return start();
    }

    static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs the tasks that are due now without moving the clock. idleFor moves the clock
        // forward, which also runs delayed tasks such as the back-press timer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AlertDialog alert() {
        // Returns the latest dialog shown. It must be an AlertDialog or the cast throws
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        // which is one of the DialogInterface.BUTTON_* constants.
        dialog.getButton(which).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        // Works only when the latest dialog's layout holds a dialog_tv view.
        return text(alert().getWindow().getDecorView(), R.id.dialog_tv);
    }

    static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // After this, MyTool.checkApplication returns true for that package name.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * A member through the app's own restore path: the billing stand-in holds the test's purchase
     * for the signed-in account and VipActivity reads it.
     */
    static void becomeMember() throws Exception {
        AccountAuthManager.saveAuthResult(app(), "tester");
        prefs().setUser("tester");
        Iap.recordOwnedPurchase(app(), THE.BUY_ID, 1767225600000L);
        // isVip is false, so VipActivity reads the owned purchases. idle lets that query and its
        // callback finish.
        Robolectric.buildActivity(VipActivity.class, new Intent(app(), VipActivity.class)
                .putExtra("isVip", false).putExtra("vipDate", "")).setup();
        idle();
    }

    static void showPage(MainActivity activity, int navigationId) {
        activity.findViewById(navigationId).performClick();
        idle();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean soundPlayed(int raw) throws Exception {
        // The private pool is read by reflection. getInstance gives back the same player while the
        // application is unchanged, so this checks what the app itself played.
        Field pool = ThePlay.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(ThePlay.getInstance(app()))).wasResourcePlayed(raw);
    }
}
