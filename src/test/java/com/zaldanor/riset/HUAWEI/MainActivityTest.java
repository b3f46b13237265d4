/*
 * Drives MainActivity through Helpers. Each test gets a new Robolectric application, so
 * preferences are empty unless set before start. The default time zone and the upgrade set on
 * AppUpdateClient are static, so tearDown restores them to keep them out of the next test.
 */
package com.zaldanor.riset.HUAWEI;

import static com.zaldanor.riset.HUAWEI.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.navigation.Navigation;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/**
 * J1 start and first run, J5 location, J11 update check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
        AppUpdateClient.setStoreUpgrade(null);
    }

    // J1
    @Test
    public void firstRunAgreementLeadsToWelcomeAndManualEntry() {
        // With empty preferences the state is 0, so the first dialog is the agreement.
        start();
        assertTrue(dialogText().contains("《隐私政策》"));
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        // Agreeing moves the state to 1. Answering the welcome dialog moves it to 2.
        assertEquals(1, prefs().getState());
        assertTrue(dialogText().contains("是否自动获取当前位置信息"));
        press(alert(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, prefs().getState());
        // Turning down automatic location opens the manual place dialog, which is the layout with
        // dialog_et1.
        assertNotNull(alert().findViewById(R.id.dialog_et1));
    }

    @Test
    public void disagreeingClosesTheApp() {
        MainActivity activity = start();
        press(alert(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("不同意用户协议和隐私政策，您将无法使用日升月落APP", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The state stays 0, so the agreement is asked again at the next start.
        assertEquals(0, prefs().getState());
    }

    @Test
    public void opensOnStoredStartPageAndPlaysPageSound() throws Exception {
        // Start page 2 opens the moon page, and opening it plays play_5.
        prefs().setStartPage(2);
        MainActivity activity = startAgreed();
        assertEquals(R.id.navigation_moon, Navigation.findNavController(activity, R.id.main_fragment).getCurrentDestination().getId());
        assertTrue(soundPlayed(R.raw.play_5));
        activity.findViewById(R.id.navigation_machine).performClick();
        idle();
        assertEquals(R.id.navigation_machine, Navigation.findNavController(activity, R.id.main_fragment).getCurrentDestination().getId());
    }

    @Test
    public void soundOffPlaysNothing() throws Exception {
        // Music 0 makes ThePlay.play return before playing.
        prefs().setMusic(0);
        startAgreed();
        assertFalse(soundPlayed(R.raw.play_5));
    }

    @Test
    public void backNeedsTwoPressesWithinTheTimeUnlessSetToOne() {
        MainActivity activity = startAgreed();
        // The first press only shows the toast and starts the timer.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 1700 ms is past the window, so the next press counts as a first press again. The press
        // after it falls inside the window and finishes the activity.
        idleFor(1700);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The new activity reads this setting at start, and one press then finishes it.
        prefs().setTowBack(0);
        MainActivity once = start();
        once.onBackPressed();
        assertTrue(once.isFinishing());
    }

    private static void grantLocation() {
        // Both permissions are granted because the activity asks for both.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void lastLocation(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setLastKnownLocation(provider, location);
    }

    // J5: without HMS Core, Android's LocationManager
    @Test
    public void autoLocateStoresPlaceZoneAndSatelliteDataAndRefreshesThePage() {
        // Tokyo is UTC+9, so the expected zone of 9 shows the zone is taken from the default time
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        grantLocation();
        // com.huawei.hwid is not installed here, so this test exercises the LocationManager path.
        lastLocation(LocationManager.NETWORK_PROVIDER, 35.68, 139.69);
        MainActivity activity = startAgreed();
        activity.mChangeAddress.addressF5();
        idle();
        assertEquals(139.69, prefs().getNowJing(), 1e-4);
        assertEquals(35.68, prefs().getNowWei(), 1e-4);
        assertEquals(9, prefs().getTimeZone());
        // A gd1 without "-" shows the satellite data was computed for the new place.
        assertFalse(prefs().getWxData().gd1.contains("-"));
        assertEquals("139.69", text(activity.getWindow().getDecorView(), R.id.mv_master_jing_value_text));
        assertEquals("自动定位成功", ShadowToast.getTextOfLatestToast());
        // the lookup is over, so a later one is not refused as overlapping
        assertFalse(activity.mIsAddressGo);
    }

    // J5: with HMS Core, the fused location client
    @Test
    public void autoLocateThroughTheFusedClientRoundsToTwoDecimals() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        // Installing this package makes checkApplication true, which selects the fused location
        // client path.
        installPackage("com.huawei.hwid");
        grantLocation();
        lastLocation(LocationManager.GPS_PROVIDER, 40.71284, -74.00601);
        MainActivity activity = startAgreed();
        activity.mChangeAddress.addressF5();
        idle();
        // -74.00601 rounds to -74.01 and 40.71284 to 40.71.
        assertEquals(-74.01, prefs().getNowJing(), 1e-4);
        assertEquals(40.71, prefs().getNowWei(), 1e-4);
        // GMT-05:00 gives zone -5.
        assertEquals(-5, prefs().getTimeZone());
        // A negative longitude shows the 西经 label.
        assertEquals("西经", text(activity.getWindow().getDecorView(), R.id.mv_master_jing_text));
    }

    @Test
    public void locationErrorPaths() {
        // permission refused, asked at a start that refreshes the address as a page opens
        prefs().setAddressF5(2);
        MainActivity activity = startAgreed();
        View page = activity.getWindow().getDecorView();
        // main_tip is visible while permission is being asked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_tip).getVisibility());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // a cancelled request comes back empty and counts as a refusal
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        assertEquals("为实现自动定位功能，需要授予相关权限。", dialogText());
        // -1 is PERMISSION_DENIED for both permissions, which leads to the same explanation
        // dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1, -1});
        idle();
        assertEquals("为实现自动定位功能，需要授予相关权限。", dialogText());
        // The negative button gives up: it shows a toast and leaves the manual refresh button
        // visible.
        press(alert(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("未授予位置信息权限", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.mv_master_f5).getVisibility());

        // no last location
        grantLocation();
        // Permission is granted but no last location is set, so the lookup ends in the error
        // toast.
        activity.mChangeAddress.addressF5();
        idle();
        assertEquals("自动定位异常", ShadowToast.getTextOfLatestToast());

        // location off, with HMS Core
        installPackage("com.huawei.hwid");
        // With location off on the HMS path, the app opens the location settings, and a cancelled
        // return gives the toast.
        shadowOf(locationManager()).setLocationEnabled(false);
        MainActivity hms = startAgreed();
        hms.mChangeAddress.addressF5();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(hms).getNextStartedActivityForResult().intent.getAction());
        shadowOf(hms).receiveResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Activity.RESULT_CANCELED, null);
        assertEquals("手机未开启位置服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualLocationDialogStoresCheckedValues() {
        MainActivity activity = startAgreed();
        View page = activity.getWindow().getDecorView();
        // mv_master_f5_pan opens the manual place dialog built by MyTool.showJingWei.
        page.findViewById(R.id.mv_master_f5_pan).performClick();
        ((EditText) alert().findViewById(R.id.dialog_et1)).setText("181");
        ((EditText) alert().findViewById(R.id.dialog_et2)).setText("-33.87");
        ((EditText) alert().findViewById(R.id.dialog_et3)).setText("10");
        // Each field is checked on its own. 181 is above 180, so only longitude is refused with
        // its toast. Latitude and zone are stored, and longitude keeps 116.41.
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("经度输入有误", ShadowToast.getTextOfLatestToast());
        assertEquals(116.41, prefs().getNowJing(), 1e-4);
        assertEquals(-33.87, prefs().getNowWei(), 1e-4);
        assertEquals(10, prefs().getTimeZone());
        assertEquals("南纬", text(page, R.id.mv_master_wei_text));
        assertEquals("UTC+10", text(page, R.id.mv_master_timezone_text));

        page.findViewById(R.id.mv_master_f5_pan).performClick();
        ((EditText) alert().findViewById(R.id.dialog_et3)).setText("8.5");
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("时区输入有误", ShadowToast.getTextOfLatestToast());
        assertEquals(10, prefs().getTimeZone());
    }

    // J11
    @Test
    public void updateDialogOnlyForAnUpgradeOnceHmsCoreIsInstalled() {
        // Three starts: an upgrade without HMS Core, HMS Core without an upgrade, then both. Only
        // the last start shows an update dialog.
        AppUpdateClient.setStoreUpgrade(new ApkUpgradeInfo());
        startAgreed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        installPackage("com.huawei.hwid");
        AppUpdateClient.setStoreUpgrade(null);
        startAgreed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppUpdateClient.setStoreUpgrade(new ApkUpgradeInfo());
        startAgreed();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
