/*
 * Interactive console driver. main runs the single test method, run, through JUnit. run starts
 * MainActivity, optionally refuses the permissions, then reads commands from standard input until
 * it ends. After each command it settles the loopers and prints new toasts, the showing dialog
 * with its title, message and buttons, and the page URL. The process exits with 0 only when the
 * run succeeded.
 */
package com.pritario.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.Toast;

import com.pritario.h5game.x5WebView.BaseJsObject;
import com.zalrinex.permissions.PermissionRequester;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here, and plays the host's part only.
 * Start: mvn -q exec:java (or -Dexec.args=deny to refuse the permissions for good).
 * Input lines: "NAME ARG..." calls that JavaScript method of the page's bridge; "back" presses
 * back; "click TEXT" clicks that button of the showing dialog; "@STEP" runs that lifecycle step.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Number of toasts already printed, so show prints each toast once.
     */
    private int toasts;

    public static void main(String[] args) {
        // JUnit creates the test instance itself, so the deny choice goes into a system property
        // that run reads back with Boolean.getBoolean.
        System.setProperty("launcher.deny", "" + (args.length > 0 && args[0].equals("deny")));
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        boolean deny = Boolean.getBoolean("launcher.deny");
        ActivityController<MainActivity> controller = Host.start(!deny);
        MainActivity activity = controller.get();
        if (deny) {
            // The player refuses the system's permission request for good.
            Fragment requester = activity.getFragmentManager().findFragmentByTag(PermissionRequester.TAG);
            int[] refused = new int[Host.PERMISSIONS.length];
            Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
            // One DENIED entry per requested permission, in the same order as Host.PERMISSIONS.
            requester.onRequestPermissionsResult(1, Host.PERMISSIONS, refused);
            Host.settle();
        }
        show(activity);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Split only at the first space, so the argument may contain spaces, such as a JSON
            // order.
            String[] words = line.trim().split(" ", 2);
            if (words[0].isEmpty()) {
                continue;
            } else if (words[0].equals("back")) {
                activity.onBackPressed();
            } else if (words[0].equals("click")) {
                click(words[1]);
            } else if (words[0].startsWith("@")) {
                // For example, "@pause" calls controller.pause() by reflection. A name with no
                // public no-argument method throws and ends the run.
                controller.getClass().getMethod(words[0].substring(1)).invoke(controller);
            } else {
                BaseJsObject js = Host.js(activity);
                for (Method method : BaseJsObject.class.getMethods()) {
                    if (method.getName().equals(words[0])) {
                        // Every bridge method with that name is called. One without parameters
                        // gets no argument; the others get the rest of the line, or "" when none
                        // was given.
                        method.invoke(js, method.getParameterCount() == 0 ? new Object[0] : new Object[]{words.length > 1 ? words[1] : ""});
                    }
                }
            }
            // Settling before show lets the printout include what the command's posted work
            // produced.
            Host.settle();
            show(activity);
        }
    }

    private void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // BUTTON_NEUTRAL through BUTTON_POSITIVE are -3 to -1, so all three buttons are visited.
        // isShowing is checked each time, so once a click closes the dialog, no later button with
        // the same text is pressed.
        for (int which = DialogInterface.BUTTON_NEUTRAL; which <= DialogInterface.BUTTON_POSITIVE && dialog instanceof AlertDialog; which++) {
            Button button = ((AlertDialog) dialog).getButton(which);
            if (button != null && dialog.isShowing() && text.contentEquals(button.getText())) {
                button.performClick();
            }
        }
    }

    private void show(MainActivity activity) {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // The toast's text is read by reflection from its shadow's "text" field.
            System.out.println("> toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog is printed, so a closed latest dialog, such as the splash, prints
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("> dialog: " + dialog.getClass().getSimpleName());
            if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                System.out.println("> title: " + shadowOf(alert).getTitle());
                System.out.println("> message: " + shadowOf(alert).getMessage());
                for (int which = DialogInterface.BUTTON_NEUTRAL; which <= DialogInterface.BUTTON_POSITIVE; which++) {
                    Button button = alert.getButton(which);
                    // Only visible buttons are listed.
                    if (button != null && button.getVisibility() == Button.VISIBLE) {
                        System.out.println("> button: " + button.getText());
                    }
                }
            }
        }
        // "(finished)" is added once the activity is finishing, as after back and the confirming
        // button.
        System.out.println("> page: " + Host.url(activity) + (activity.isFinishing() ? " (finished)" : ""));
    }
}
