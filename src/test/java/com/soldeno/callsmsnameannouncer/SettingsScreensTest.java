/*
 * Walks the settings screens in the order a user reaches them: MainActivity's smspopup button
 * opens SMSPopup, and SMSPopup's presms button opens PresetSMS. Each screen is built from the
 * exact intent that the previous click started. The tests seed and read the default preferences:
 * service_key and checkbox_key hold the popup flag and the scron box as 1 or 0, and presetsms
 * through presetsms4 hold up to five preset texts. The reply tests open SmsPopUpActivity from a
 * PopMessage, press its positive button and build Replypopup from the resulting intent.
 */
package com.soldeno.callsmsnameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SMS popup settings, the preset texts and the reply screen, opened as a user opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Opens a screen the way the screen before it does, from the intent that its button started. */
    private <T extends android.app.Activity> T open(android.app.Activity from, int button, Class<T> screen) {
        // performClick runs the listener immediately, so the started intent is already recorded on
        // the next line.
        from.findViewById(button).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        // Checking the component first makes a wrong target fail here rather than inside
        // buildActivity.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private SMSPopup openSmsPopup() {
        // Every test reaches SMSPopup from a freshly set-up MainActivity, as the launcher would.
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.smspopup, SMSPopup.class);
    }

    @Test
    public void enableStoresTheFlagAndPostsTheNotificationThenDisableUndoesIt() {
        SMSPopup screen = openSmsPopup();
        assertEquals("Enable", screen.start.getText().toString());
        // scron stays disabled until the popup is enabled.
        assertFalse(screen.scron.isEnabled());

        screen.start.performClick();
        assertEquals(1, prefs.getInt("service_key", 0));
        assertEquals("Disable", screen.start.getText().toString());
        // Enabling posts one notification and disabling cancels it, so the count goes 0, 1, 0
        // across the test.
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(screen.scron.isEnabled());
        screen.scron.performClick();
        assertEquals(1, prefs.getInt("checkbox_key", 0));

        screen.start.performClick();
        // A default of 1 makes this check fail if the key were removed instead of being set to 0.
        assertEquals(0, prefs.getInt("service_key", 1));
        assertEquals("Enable", screen.start.getText().toString());
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(screen.scron.isEnabled());
    }

    @Test
    public void storedStateComesBackAndPresetButtonOpensPresets() {
        prefs.edit().putInt("service_key", 1).putInt("checkbox_key", 1).commit();
        SMSPopup screen = openSmsPopup();
        assertEquals("Disable", screen.start.getText().toString());
        assertTrue(screen.scron.isEnabled());
        assertTrue(screen.scron.isChecked());
        // The notification is posted on opening whenever the stored flag is 1, not only when
        // Enable is pressed.
        assertEquals(1, shadowOf(notifications).size());
        open(screen, R.id.presms, PresetSMS.class);
    }

    private AlertDialog editor(View clicked, String text) {
        clicked.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A null text leaves the field as the screen filled it, so the test can check what an edit
        // dialog preloads.
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets work posted by the button, such as dismissal and toasts, finish before the
        // test reads the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void presetsAreAddedEditedAndDeleted() {
        PresetSMS screen = open(openSmsPopup(), R.id.presms, PresetSMS.class);
        // Surrounding spaces are trimmed before saving: "  On my way " is stored as "On my way".
        press(editor(screen.add, "  On my way "), DialogInterface.BUTTON_POSITIVE);
        assertEquals("On my way", prefs.getString("presetsms", null));
        assertEquals("On my way", screen.presetsms.getText().toString());
        assertEquals(View.VISIBLE, screen.presetsms.getVisibility());
        assertEquals("Preset SMS saved", ShadowToast.getTextOfLatestToast());

        // A second Add goes into the next slot, presetsms1.
        press(editor(screen.add, "Call you later"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Call you later", prefs.getString("presetsms1", null));

        // Clicking a shown preset opens the editor preloaded with that preset's text.
        AlertDialog edit = editor(screen.presetsms, null);
        assertEquals("On my way", ((EditText) shadowOf(edit).getView()).getText().toString());
        // The neutral button deletes: the slot is kept as an empty string, not removed, and its
        // row is hidden.
        press(edit, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("", prefs.getString("presetsms", null));
        assertEquals(View.GONE, screen.presetsms.getVisibility());

        // The freed first slot is the next one Add fills.
        press(editor(screen.add, "Busy"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Busy", prefs.getString("presetsms", null));
        // Reusing the first slot leaves presetsms1 untouched.
        assertEquals("Call you later", prefs.getString("presetsms1", null));
    }

    @Test
    public void aSixthPresetIsRefused() {
        SharedPreferences.Editor editor = prefs.edit();
        // Five filled keys, presetsms to presetsms4, are the limit.
        for (String key : new String[] {"presetsms", "presetsms1", "presetsms2", "presetsms3", "presetsms4"}) {
            editor.putString(key, key);
        }
        editor.commit();
        // PresetSMS is built directly, without an intent from SMSPopup.
        PresetSMS screen = Robolectric.buildActivity(PresetSMS.class).setup().get();
        screen.add.performClick();
        assertEquals("Preset SMS Full.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    private Replypopup replyTo(String sender) {
        PopMessage msg = new PopMessage();
        msg.setSender(sender);
        msg.setBody("Hello");
        // The intent carries only the msg extra; the test sets no timestamp.
        Intent popup = new Intent(app, SmsPopUpActivity.class).putExtra("msg", msg);
        SmsPopUpActivity activity = Robolectric.buildActivity(SmsPopUpActivity.class, popup).setup().get();
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button of the popup's dialog is what starts Replypopup, and the screen is
        // built from that intent.
        return Robolectric.buildActivity(Replypopup.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void replySendsTheTypedTextToTheMessagingApp() {
        Replypopup screen = replyTo("5550101");
        assertEquals("To 5550101", screen.number.getText().toString());
        screen.msg.setText(" See you soon ");
        screen.send.performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The reply leaves sending to another app: an ACTION_SENDTO intent with an smsto: URI, the
        // trimmed text in sms_body, and the screen finished.
        assertEquals(Uri.parse("smsto:5550101"), sms.getData());
        assertEquals("See you soon", sms.getStringExtra("sms_body"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void replyPutsTheChosenPresetInTheBox() {
        Replypopup screen = replyTo("5550101");
        screen.preset.performClick();
        // With no preset stored, the preset button shows a toast instead of a list.
        assertEquals("No preset SMS", ShadowToast.getTextOfLatestToast());

        // Only presetsms2 is set, so the list shows it in the third row, textView3, and hides the
        // empty first row.
        prefs.edit().putString("presetsms2", "Driving").commit();
        screen = replyTo("5550101");
        screen.preset.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.textView1).getVisibility());
        TextView third = dialog.findViewById(R.id.textView3);
        assertEquals("Driving", third.getText().toString());
        // Picking a row copies its text into the message box and dismisses the list.
        third.performClick();
        assertEquals("Driving", screen.msg.getText().toString());
        assertFalse(dialog.isShowing());

        screen.close.performClick();
        assertTrue(screen.isFinishing());
    }
}
