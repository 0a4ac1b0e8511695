/*
 * Opens MainActivity from the manifest's launch intent and checks its three announcer boxes, its
 * links and its exit dialog. Each box writes its own key in the "status" preferences: call sets
 * key to 2, SMS sets key1 to 3 and battery sets key2 to 4. Unchecking a box removes its key rather
 * than writing 0. Launching again reads the stored keys back into the boxes. The back test answers
 * No, then Yes, and catches the exit that Yes triggers, so the test run survives.
 */
package com.soldeno.callsmsnameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences status = app.getSharedPreferences("status", Context.MODE_PRIVATE);

    /** Opens the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void boxesStoreTheAnnouncersAndLinksOpen() {
        MainActivity activity = launch();
        // Each click writes its preference at once; the reads below happen with no further looper
        // work.
        activity.call_check.performClick();
        activity.sms_check.performClick();
        activity.battery_check.performClick();
        assertEquals(2, status.getInt("key", 0));
        assertEquals(3, status.getInt("key1", 0));
        assertEquals(4, status.getInt("key2", 0));

        activity.sms_check.performClick();
        // contains() rather than getInt() tells a removed key apart from one stored as 0.
        assertFalse(status.contains("key1"));

        activity.rate_icon.performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The expected links are read from the activity's own fields, so the test follows whatever
        // values they hold.
        assertEquals(activity.rating, rate.getDataString());
        activity.more_icon.performClick();
        assertEquals(activity.moreApps, shadowOf(activity).getNextStartedActivity().getDataString());
        // The SMS popup button starts SMSPopup by explicit component.
        activity.findViewById(R.id.smspopup).performClick();
        assertEquals(SMSPopup.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boxesComeBackAsStored() {
        status.edit().putInt("key", 2).putInt("key2", 4).commit();
        MainActivity activity = launch();
        assertTrue(activity.call_check.isChecked());
        // With key1 absent, the SMS box starts unchecked while the two stored boxes come back
        // checked.
        assertFalse(((CheckBox) activity.findViewById(R.id.sms_check)).isChecked());
        assertTrue(activity.battery_check.isChecked());
    }

    @Test
    public void backAsksBeforeLeavingNoStaysYesLeaves() {
        MainActivity activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Exit?", shadowOf(dialog).getTitle().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissal is posted to the main looper, so the looper is idled before the test checks
        // that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A one-element array lets the anonymous SecurityManager hand back the exit code; -1 means
        // no exit was seen.
        int[] exitStatus = {-1};
        SecurityManager before = System.getSecurityManager();
        // Yes ends the process; the check records the exit instead of letting it end the tests.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so that only exit is intercepted.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                exitStatus[0] = code;
                // Throwing stops the exit from completing; the exception comes out of performClick
                // or idle and is dropped by the empty catch.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException expected) {
        } finally {
            // The previous manager is restored whether or not the click throws, so later tests
            // exit normally.
            System.setSecurityManager(before);
        }
        // Yes must exit with status 0.
        assertEquals(0, exitStatus[0]);
    }
}
