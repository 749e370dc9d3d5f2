/*
 * Robolectric tests of init when the SDK server isn't up or the permissions aren't granted. Each
 * test starts the activity itself, because the server state and the permission grant must be
 * chosen first. Afterwards the activity is destroyed and the server is stopped, since one test
 * starts it partway through. The checks go through the OpenHttpUtils and ChannelSdk logs, toasts,
 * the last loaded URL and the permission requests Robolectric records.
 */
package com.pritario.h5game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.zalrinex.permissions.PermissionDialog;
import com.zalrinex.permissions.PermissionRequester;
import com.zalrinex.sdk.m.controller.MsdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Init without the SDK server, or without the permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class NoServerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Unlike AppTest, this doesn't call Host.serve, so init runs against whatever server state the
     * test has set up.
     */
    private void start(boolean grant) throws Exception {
        controller = Host.start(grant);
        activity = controller.get();
    }

    @After
    public void stop() throws Exception {
        controller.destroy();
        Host.serve(false);
    }

    /**
     * The permissions in the system's last request dialog.
     */
    private static String[] asked(MainActivity activity) {
        // Takes the next recorded activity started for result, which is the system permission
        // request, and reads the permission names its intent carries.
        return shadowOf(activity).getNextStartedActivityForResult().intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    }

    @Test
    public void unreachableServerRetriesOnceThenFails() throws Exception {
        start(true);
        String requests = Host.log("OpenHttpUtils");
        // count=2 without count=3 means the request is sent once more after the first failure and
        // then given up.
        assertTrue(requests.contains("/init sdk_id=1&game_key=h5demo") && requests.contains("count=2"));
        assertFalse(requests.contains("count=3"));
        // one toast for each failed request, then onInitFail's
        assertEquals(3, ShadowToast.shownToastCount());
        // No page loads, so the last loaded URL stays null.
        assertNull(Host.url(activity));
        // without the platform the real-name check does nothing
        ((MsdkManager) ReflectionHelpers.getField(activity, "msdkManager")).openUserNameAuth(activity, true);
        assertFalse(Host.log("ChannelSdk").contains("realNameAuth"));
    }

    @Test
    public void callBeforeInitShowsTipAndStartsInitAgain() throws Exception {
        start(true);
        // The server comes up only after init has failed, so the pay call finds the SDK not
        // initialized.
        Host.serve(true);
        Host.js(activity).pay(String.format(AppTest.ORDER, "r"));
        Host.settle();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.maya_tips_error_network)));
        assertTrue(Host.log("ChannelSdk").contains("data_init"));
        // the init count starts again at 1
        assertEquals(2, Host.log("OpenHttpUtils").split("request \\S+/init \\S*count=1\\b").length - 1);
    }

    @Test
    public void missingPermissionsFailInitAndAskForThem() throws Exception {
        start(false);
        String tips = activity.getString(R.string.maya_tips_permissions);
        assertTrue(ShadowToast.showedToast(tips));
        // No request at all, because init stops before contacting the server when permissions are
        // missing.
        assertEquals("", Host.log("OpenHttpUtils"));
        assertArrayEquals(Host.PERMISSIONS, asked(activity));

        // refused, but the system may ask again: asked again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        Fragment requester = activity.getFragmentManager().findFragmentByTag(PermissionRequester.TAG);
        // Only READ_PHONE_STATE is refused, and the rationale is allowed, so only it is asked for
        // again and no PermissionDialog appears.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        requester.onRequestPermissionsResult(1, Host.PERMISSIONS, refused);
        Host.settle();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked(activity));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PermissionDialog);

        // refused for good: the dialog leads to the app's settings
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        // Refused again with the rationale off counts as refused for good, which opens
        // PermissionDialog instead of a new request.
        requester.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        // Cleared so that the next started activity checked is the one the dialog's button starts.
        shadowOf(activity).clearNextStartedActivities();
        ((PermissionDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
