/*
 * Robolectric tests that drive MainActivity end to end through its page's JavaScript bridge, the
 * SDK manager and the activity lifecycle. They check the results in the loaded URL, dialogs,
 * toasts and the log lines that ChannelSdk and OpenHttpUtils write. Before each test the local SDK
 * server is started and the activity is set up with its permissions granted and settled. After
 * each test the activity is destroyed and the channel's static paid flag is reset. Host.settle
 * after every action runs the posted and delayed work and keeps the real-time gap MsdkManager
 * needs between calls.
 */
package com.pritario.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.pritario.h5game.dvdUrlCache.ThreadPoolManager;
import com.pritario.h5game.x5WebView.BaseJsObject;
import com.zalrinex.sdk.m.controller.MsdkManager;
import com.zalrinex.sdk.m.views.SplashDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import channel.ChannelSdk;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Order JSON with role_name left as a %s slot, so a test can fill in a normal name or a blank
     * one to reach the empty-field check.
     */
    static final String ORDER = "{\"money\":\"6\",\"order_no\":\"A1\",\"order_name\":\"gem\",\"role_id\":\"1\","
            + "\"role_name\":\"%s\",\"role_level\":\"3\",\"server_id\":\"9\",\"server_name\":\"s9\"}";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BaseJsObject js;

    @Before
    public void start() throws Exception {
        // Host.serve starts the server only when none is running, and nothing in this class stops
        // it.
        Host.serve(true);
        controller = Host.start(true);
        activity = controller.get();
        js = Host.js(activity);
    }

    @After
    public void stop() {
        controller.destroy();
        // paid is static in ChannelSdk, so without this reset a later test would see its payments
        // succeed.
        ChannelSdk.setPaid(false);
    }

    /**
     * Clicks a button of the debug or exit dialog that is showing.
     */
    private void click(int which) throws InterruptedException {
        // The latest dialog is whatever the last action showed, and the settle afterwards runs the
        // work the click posts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        Host.settle();
    }

    private static ImageView splashImage() {
        // The latest dialog must be the splash and must not be showing. Its image is the content
        // frame's first child because SplashDialog sets the ImageView as its content view.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        assertFalse(splash.isShowing());
        return (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void initShowsSplashPictureThenLogsInAndLoadsPage() {
        // A drawable means showSplashPicture ran. The URL carries the channel login's user id and
        // token, both UUIDs, and the first login on a device logs the register event.
        assertNotNull(splashImage().getDrawable());
        assertTrue(Host.url(activity).matches("file:///android_asset/index.html\\?user_id=[-0-9a-f]+&token=[-0-9a-f]+"));
        assertTrue(Host.log("ChannelSdk").contains("data_register"));
    }

    @Test
    public void newLoginFlagSkipsSplashPicture() throws Exception {
        List<String> calls = new ArrayList<>();
        // A second init with the h5quick game key reports success, but the new splash dialog's
        // image is never set.
        new MsdkManager().doInit(activity, "h5quick", Host.recorder(calls));
        Host.settle();
        assertEquals(List.of("onInitSuccess"), calls);
        assertNull(splashImage().getDrawable());
    }

    @Test
    public void unknownGameKeyRetriesOnceThenFails() throws Exception {
        List<String> calls = new ArrayList<>();
        new MsdkManager().doInit(activity, "nope", Host.recorder(calls));
        Host.settle();
        assertEquals(List.of("onInitFail:unknown game key"), calls);
        // Splitting the log on the init request pattern gives one piece more than there are
        // matches, so length - 1 counts the requests: 2 means one retry.
        assertEquals(2, Host.log("OpenHttpUtils").split("request \\S+/init \\S*game_key=nope").length - 1);
    }

    @Test
    public void logoutLogsInAgainWithPageCacheSwitch() throws Exception {
        String first = Host.url(activity);
        // "true" makes the next login's page load with LOAD_NO_CACHE, and "false" later restores
        // LOAD_DEFAULT.
        js.closeWebViewCache("true");
        js.logout();
        Host.settle();
        // Each login gets a new UUID token, so a changed URL shows that logout led to a fresh
        // login.
        assertNotEquals(first, Host.url(activity));
        assertEquals(WebSettings.LOAD_NO_CACHE, Host.webView(activity).getSettings().getCacheMode());
        assertTrue(Host.log("ChannelSdk").contains("data_login"));
        js.closeWebViewCache("false");
        js.logout();
        Host.settle();
        assertEquals(WebSettings.LOAD_DEFAULT, Host.webView(activity).getSettings().getCacheMode());
    }

    @Test
    public void payWaitsForConfirmAndAnswersUnpaidUnlessPaid() throws Exception {
        js.pay(String.format(ORDER, "r"));
        Host.settle();
        // Pay first opens a confirm dialog. contains("paid") also matches "unpaid", so this shows
        // the channel's pay hasn't been called yet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Host.log("ChannelSdk").contains("paid"));
        // The negative button goes on to the channel, which answers unpaid, and that shows as
        // pay_fail.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("pay_fail", ShadowToast.getTextOfLatestToast());
        // With paid set, the same path ends in the success toast and a payFinish data event.
        ChannelSdk.setPaid(true);
        js.pay(String.format(ORDER, "r"));
        Host.settle();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.log("ChannelSdk").contains("data_payFinish"));
    }

    @Test
    public void payCancelAndEmptyField() throws Exception {
        js.pay(String.format(ORDER, "r"));
        Host.settle();
        // The positive button cancels before the channel is called, which gives pay_cancel.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("pay_cancel", ShadowToast.getTextOfLatestToast());
        // A role_name of only spaces counts as empty once confirmed. The final check matches both
        // "paid" and "unpaid", so it proves the channel never saw either order.
        js.pay(String.format(ORDER, "  "));
        Host.settle();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("支付参数为空", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.log("ChannelSdk").contains("paid"));
    }

    @Test
    public void roleReportReachesChannelTrimmedAfterConfirm() throws Exception {
        // A report confirmed with the positive button is dropped, while the negative one sends it
        // with the level trimmed from " 7 " to 7.
        js.submitInfo("{\"type\":\"serverSelect\",\"server_id\":\"9\"}");
        Host.settle();
        click(DialogInterface.BUTTON_POSITIVE);
        js.submitInfo("{\"type\":\"roleLevelUp\",\"role_level\":\" 7 \"}");
        Host.settle();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(Host.log("ChannelSdk").contains("serverSelect"));
        assertTrue(Host.log("ChannelSdk").contains("roleLevelUp {role_level=7}"));
    }

    @Test
    public void switchAndRealNameReachChannel() throws Exception {
        String first = Host.url(activity);
        // Reads the activity's private msdkManager field by reflection to call userSwitch and
        // openUserNameAuth directly.
        MsdkManager sdk = ReflectionHelpers.getField(activity, "msdkManager");
        sdk.userSwitch(activity);
        sdk.openUserNameAuth(activity, true);
        Host.settle();
        assertNotEquals(first, Host.url(activity));
        assertTrue(Host.log("ChannelSdk").contains("data_login"));
        assertTrue(Host.log("ChannelSdk").contains("realNameAuth true"));
    }

    @Test
    public void lifecycleReachesChannel() {
        Intent intent = new Intent("pick");
        activity.startActivityForResult(intent, 5);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        controller.pause().stop().restart().start().resume().newIntent(intent).configurationChange();
        String log = Host.log("ChannelSdk");
        for (String call : new String[]{"onActivityResult 5 -1", "onPause", "onStop", "onRestart", "onResume", "onNewIntent", "onConfigurationChanged"}) {
            // Each call must start a log line and have its data event, so for example onRestart
            // needs "\nonRestart" and "data_onStart".
            assertTrue(call, log.contains("\n" + call) && log.contains("data_" + call.replace("onRestart", "onStart")));
        }
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        // The first back press is declined with the negative button and leaves the activity
        // running. The second is confirmed and finishes it.
        activity.onBackPressed();
        Host.settle();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        Host.settle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageToast() {
        js.showToast("hi");
        assertTrue(ShadowToast.showedToast("hi"));
    }

    @Test
    public void threadPoolRunsTaskAndCallable() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        // addTask runs on a pool thread, so the test sleeps 100 ms before checking.
        // addTaskCallback returns a Future whose get blocks and gives true, and it returns null
        // for a null task.
        ThreadPoolManager.getInstance().addTask(() -> ran.set(true));
        assertEquals(true, ThreadPoolManager.getInstance().addTaskCallback(() -> true).get());
        assertNull(ThreadPoolManager.getInstance().addTaskCallback(null));
        Thread.sleep(100);
        assertTrue(ran.get());
    }
}
