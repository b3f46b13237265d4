/*
 * Tests the About screen, the membership screen, watch activation and the home-screen widget.
 * Sign-in, checkout and the watch are driven from the test: answer runs the screen an activity
 * started for a result and passes its result back, StandInWatch entries set which watches are
 * present and what they run, and Iap.recordOwnedPurchase sets the purchases a restore finds. Watch
 * entries and THE.WATCH_TIME are static, so tearDown resets them after every test. The widget test
 * swaps AppWidgetManager for HomeScreen, which keeps the last RemoteViews, then draws them with
 * native graphics and reads pixels from the bar.
 */
package com.zaldanor.riset.HUAWEI;

import static com.zaldanor.riset.HUAWEI.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.huawei.hms.iap.CheckoutActivity;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.service.SignInActivity;
import com.huawei.wearengine.StandInWatch;
import com.huawei.wearengine.p2p.Message;
import com.zaldanor.riset.HUAWEI.MainPages.AboutActivity;
import com.zaldanor.riset.HUAWEI.MainPages.VipActivity;
import com.zaldanor.riset.HUAWEI.MainPages.WatchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/**
 * J7 About, J8 membership, J9 watch activation, J10 the home-screen widget.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void tearDown() {
        // Static watch entries would otherwise carry into the next test.
        StandInWatch.removeAll();
        THE.WATCH_TIME = 0;
    }

    // J7
    @Test
    public void aboutShowsVersionAndPlaysASoundOnTheLogo() throws Exception {
        // create alone is enough for the version text and the logo animation.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).create().get();
        assertEquals("Version: 1.65", text(about.getWindow().getDecorView(), R.id.about_version_text));
        // The logo runs a 2200 ms animation.
        assertEquals(2200, about.findViewById(R.id.about_logo).getAnimation().getDuration());
        about.findViewById(R.id.about_logo).performClick();
        // A tap plays one of four sounds; any of them passes.
        assertTrue(soundPlayed(R.raw.play_1) || soundPlayed(R.raw.play_2) || soundPlayed(R.raw.play_3) || soundPlayed(R.raw.play_4));
    }

    private static ActivityController<VipActivity> startVip() {
        // Starts as a non-member with an empty expiry date, and idles so work posted at start has
        // run.
        ActivityController<VipActivity> vip = Robolectric.buildActivity(VipActivity.class, new Intent(app(), VipActivity.class)
                .putExtra("isVip", false).putExtra("vipDate", "")).setup();
        idle();
        return vip;
    }

    /**
     * Runs the stand-in screen that activity started for a result, lets use act on it and hands its
     * result back.
     */
    private static void answer(Activity activity, Class<? extends Activity> screenClass, Consumer<ViewGroup> use) {
        // Takes the most recent start for a result, so the caller must have triggered it just
        // before.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screenClass.getName(), started.intent.getComponent().getClassName());
        // Built from the same intent so the screen sees what the activity sent.
        Activity screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
        // The first child of the content frame is the screen's root view, which use acts on.
        use.accept((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        // Hands the screen's result code and data back as the activity's onActivityResult.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    // J8
    @Test
    public void membershipSignInPriceCheckoutRestoreAndSignOut() throws Exception {
        ActivityController<VipActivity> controller = startVip();
        VipActivity vip = controller.get();
        View screen = vip.getWindow().getDecorView();
        // Without sign-in the user line and a toast both ask for sign-in.
        assertEquals("请先登录华为账号", text(screen, R.id.vip_user));
        assertEquals("请先登录华为账号", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.vip_login).performClick();
        idle();
        answer(vip, SignInActivity.class, signIn -> {
            ((EditText) signIn.getChildAt(0)).setText("tester");
            signIn.getChildAt(1).performClick();
        });
        assertEquals("当前账号:tester", text(screen, R.id.vip_user));
        assertEquals("tester", prefs().getUser());
        assertEquals(0, prefs().getVip());

        // Pause and resume make the screen load the price, which is read only after the resume.
        controller.pause().resume();
        idle();
        assertEquals("6", text(screen, R.id.buy_body_price));
        assertEquals("元", text(screen, R.id.buy_body_yuan));
        screen.findViewById(R.id.buy_body_pan).performClick();
        idle();
        // Leaving checkout untouched returns no purchase, which shows the cancelled toast.
        answer(vip, CheckoutActivity.class, checkout -> { });
        assertEquals("购买已取消", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.vip_re).performClick();
        idle();
        // With nothing owned, a restore leaves the member header hidden.
        assertFalse(shown(screen, R.id.vip_head_text));

        // Records an owned purchase with an expiry in milliseconds; the next restore reads it and
        // marks the user a member.
        Iap.recordOwnedPurchase(app(), THE.BUY_ID, 1767225600000L);
        screen.findViewById(R.id.vip_re).performClick();
        idle();
        assertEquals(1, prefs().getVip());
        assertTrue(text(screen, R.id.vip_head_text).startsWith("您已经是会员  截止时间：2026-01-01 "));

        // Signing out clears the stored user, the member flag and the stored sign-in result.
        screen.findViewById(R.id.vip_zhuxiao).performClick();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getUser());
        assertEquals(0, prefs().getVip());
        assertNull(AccountAuthManager.getAuthResult(app()));
    }

    @Test
    public void signInThatIsLeftOrFailsShowsWhy() {
        VipActivity vip = startVip().get();
        vip.findViewById(R.id.vip_login).performClick();
        idle();
        // Leaving sign-in untouched reports a cancelled sign-in, and the user line keeps asking
        // for it.
        answer(vip, SignInActivity.class, signIn -> { });
        assertEquals("登录失败 - 用户已取消登录", ShadowToast.getTextOfLatestToast());
        assertEquals("请先登录华为账号", text(vip.getWindow().getDecorView(), R.id.vip_user));
    }

    private static WatchActivity startActivation() {
        // The run starts on the tap; idle lets its first posted steps run.
        WatchActivity watch = Robolectric.buildActivity(WatchActivity.class).setup().get();
        watch.findViewById(R.id.watch_js_pan).performClick();
        idle();
        return watch;
    }

    // J9
    @Test
    public void watchActivationSucceedsOnTheWatchReply() {
        // A connected watch whose app package is THE.WATCH_BAO_GT, the case where activation goes
        // through.
        StandInWatch.add("HUAWEI WATCH GT 2", true, THE.WATCH_BAO_GT, null);
        WatchActivity watch = startActivation();
        assertTrue(ShadowToast.showedToast("需要授权"));
        assertEquals("正在通信...", text(watch.getWindow().getDecorView(), R.id.watch_text));
        // The watch's reply comes within 1600 ms; success shows a toast and closes the screen.
        idleFor(1600);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertTrue(watch.isFinishing());
    }

    @Test
    public void watchActivationFailurePaths() {
        // no watch
        WatchActivity watch = startActivation();
        // With no watch the text asks for one and the button stays shown for a retry.
        assertEquals("请先连接到手表设备", text(watch.getWindow().getDecorView(), R.id.watch_text));
        assertTrue(shown(watch.getWindow().getDecorView(), R.id.watch_but_text));

        // the watch runs no matching app: the ping is refused
        StandInWatch.add("HUAWEI WATCH GT 2", true, "com.other.app", null);
        watch.findViewById(R.id.watch_js_pan).performClick();
        idle();
        assertEquals("请先连接到手表设备，并启动手表端的日升月落。", text(watch.getWindow().getDecorView(), R.id.watch_text));

        // a watch that is never pinged: timeout after 10 s
        StandInWatch.removeAll();
        StandInWatch.add("HUAWEI WATCH 3", true, THE.WATCH_BAO_GT, null);
        watch.findViewById(R.id.watch_js_pan).performClick();
        idle();
        // A watch that is never pinged gets no answer, and the run gives up after 10 seconds.
        idleFor(10000);
        assertEquals("通信超时，请先连接到手表设备", text(watch.getWindow().getDecorView(), R.id.watch_text));

        // a run that failed right after opening the channel (the watch sent a file, not data)
        // leaves its four-second timeout out of the next run
        StandInWatch.removeAll();
        StandInWatch first = StandInWatch.add("HUAWEI WATCH GT 2", true, THE.WATCH_BAO_GT, null);
        watch.findViewById(R.id.watch_js_pan).performClick();
        idle();
        // An empty message right after the channel opens ends the run with an error text.
        first.mReceiver.onReceiveMessage(new Message.Builder().build());
        assertEquals("通信异常，请重试", text(watch.getWindow().getDecorView(), R.id.watch_text));
        StandInWatch.removeAll();
        StandInWatch.add("HUAWEI WATCH 3", true, THE.WATCH_BAO_GT, null);
        StandInWatch.add("HUAWEI WATCH GT 3", true, "com.other.app", null);
        watch.findViewById(R.id.watch_js_pan).performClick();
        idle();
        // Four seconds into the new run it is still searching, so the failed run's timeout did not
        // reach into it.
        idleFor(4000);
        assertEquals("正在查找手表...", text(watch.getWindow().getDecorView(), R.id.watch_text));

        // leaving the screen mid-run ends the run, so the button works on return
        ActivityController<WatchActivity> left = Robolectric.buildActivity(WatchActivity.class).setup();
        left.get().findViewById(R.id.watch_js_pan).performClick();
        idle();
        // Leaving and coming back mid-run ends the run with an interrupted text.
        left.pause().stop().restart().start().resume();
        assertEquals("激活已中断，请重试", text(left.get().getWindow().getDecorView(), R.id.watch_text));
        left.get().findViewById(R.id.watch_js_pan).performClick();
        // A new tap starts searching at once, so the ended run no longer blocks the button.
        assertEquals("正在查找手表...", text(left.get().getWindow().getDecorView(), R.id.watch_text));
    }

    /**
     * Records what the widget provider hands to the home screen.
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        /**
         * Static so the test can read it after the provider, not the test, made the update call.
         */
        static RemoteViews sShown;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Keeps the views the provider sends instead of showing them on a home screen.
            sShown = views;
        }
    }

    // J10
    @Test
    @Config(shadows = HomeScreen.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widgetDrawsTheStoredSunPhasesAsABar() {
        // The same 13 tags as the timetable rows in RulesTest, noon carrying altitude 73.5351.
        prefs().setSunTags("[[1,2,43,3],[2,3,31,36],[3,4,13,14],[4,4,26,11],[5,4,46,2],[6,5,26,44],[0,12,16,13,73.5351],"
                + "[7,19,5,41],[8,19,46,22],[9,20,6,13],[10,20,19,11],[11,21,0,49],[12,21,49,22]]");
        // The widget refresh action, sent only to this app's package.
        app().sendBroadcast(new Intent("com.zaldanor.riset.w.f5").setPackage(app().getPackageName()));
        idle();
        // Applying the RemoteViews builds the ImageView the provider set up; its drawable is the
        // drawn bar.
        ImageView shown = (ImageView) HomeScreen.sShown.apply(app(), new FrameLayout(app()));
        Bitmap bar = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // 800 px for 1440 minutes: 01:30 night, 03:00 astronomical twilight, 12:00 day
        assertEquals(ContextCompat.getColor(app(), R.color.sun_sleep), bar.getPixel(50, 300));
        assertEquals(ContextCompat.getColor(app(), R.color.sun_3), bar.getPixel(100, 300));
        assertEquals(ContextCompat.getColor(app(), R.color.sun_white), bar.getPixel(400, 300));
    }
}
