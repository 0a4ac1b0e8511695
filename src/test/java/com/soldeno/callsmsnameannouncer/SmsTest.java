/*
 * Covers the SMS side end to end. Real 3GPP PDUs built by PhoneParts pass through the SMS_RECEIVED
 * broadcast to SmsRecever, which starts SmsService and, when service_key is 1, opens
 * SmsPopUpActivity. Bob at 5550101 and Carol at 5550102 are seeded for the name lookup, and key1 =
 * 3 in "status" turns announcements on. announce() builds the started service, reports speech
 * start-up as successful and checks the timing. The popup tests drive the dialog's three buttons
 * against the SMS store.
 */
package com.soldeno.callsmsnameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhoneParts.install();
        PhoneParts.contacts.add(new String[] {"Bob", "5550101"});
        PhoneParts.contacts.add(new String[] {"Carol", "5550102"});
    }

    private void smsBox(boolean on) {
        app.getSharedPreferences("status", Context.MODE_PRIVATE).edit().putInt("key1", on ? 3 : 0).commit();
    }

    private void popup(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("service_key", enabled ? 1 : 0).commit();
    }

    private void receive(String from, String... parts) throws Exception {
        app.sendBroadcast(PhoneParts.smsReceived(from, parts));
        // Idling delivers the broadcast, so the service and activity it starts are recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the SmsService that the last SMS started and returns what it spoke. */
    private List<String> announce() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmsService.class.getName(), started.getComponent().getClassName());
        ServiceController<SmsService> service = Robolectric.buildService(SmsService.class, started).create().startCommand(0, 1);
        // mTts is read from the class, so the engine belongs to the service just created.
        shadowOf(SmsService.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still running at two seconds and stopped by four: this bounds the window in which the
        // service speaks and stops itself.
        assertFalse("stopped before the last announcement", shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        List<String> spoken = shadowOf(SmsService.mTts).getSpokenTextList();
        service.destroy();
        return spoken;
    }

    @Test
    public void eachSmsIsAnnouncedWithTheSendersName() throws Exception {
        smsBox(true);
        receive("5550101", "Hello");
        assertEquals(Arrays.asList("Message From Bob", "Message From Bob"), announce());
        receive("5550102", "Hi");
        assertEquals(Arrays.asList("Message From Carol", "Message From Carol"), announce());
        receive("5550199", "Who?");
        // An unlisted number is announced as Unknown Person.
        assertEquals("Message From Unknown Person", announce().get(0));
    }

    @Test
    public void smsBoxOffStaysSilent() throws Exception {
        // key1 is never set, so the SMS box is off, yet the receiver still starts the service.
        receive("5550101", "Hello");
        Intent started = shadowOf(app).getNextStartedService();
        // Only create() runs, with no start command, so speaking nothing and stopping both follow
        // from creation alone.
        ServiceController<SmsService> service = Robolectric.buildService(SmsService.class, started).create();
        assertTrue(PhoneParts.speak(SmsService.mTts).isEmpty());
        // A silent service stops, so a later SMS creates it again and is announced.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private SmsPopUpActivity popupFor(String from, String... parts) throws Exception {
        receive(from, parts);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SmsPopUpActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(SmsPopUpActivity.class, opened).setup().get();
    }

    private AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void popupShowsTheSmsAndReplyGoesToTheSender() throws Exception {
        popup(true);
        SmsPopUpActivity activity = popupFor("5550101", "Meet at ", "noon");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("5550101", shadowOf(dialog).getTitle().toString());
        assertEquals("\nMeet at noon\n", shadowOf(dialog).getMessage().toString());
        // Without checkbox_key, the popup window does not show over the lock screen.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        click(DialogInterface.BUTTON_POSITIVE);
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(Replypopup.class.getName(), reply.getComponent().getClassName());
        // Reply finishes the popup as it opens Replypopup for the same sender.
        assertTrue(activity.isFinishing());
        Replypopup screen = Robolectric.buildActivity(Replypopup.class, reply).setup().get();
        assertEquals("To 5550101", screen.number.getText().toString());
    }

    private List<String> storedBodies() {
        List<String> bodies = new ArrayList<>();
        // Newest first, the same order the SmsStore provider uses by default.
        Cursor c = PhoneParts.smsStore.rawQuery("SELECT body FROM sms ORDER BY _id DESC", null);
        while (c.moveToNext()) {
            bodies.add(c.getString(0));
        }
        c.close();
        return bodies;
    }

    @Test
    public void deleteRemovesTheShownMessageAndCloseCloses() throws Exception {
        // Row 9, from another sender, is newer than the shown message, so deleting must remove row
        // 7, the one matching the popup's sender and body, not simply the newest row.
        PhoneParts.smsStore.execSQL("INSERT INTO sms VALUES (?, ?, ?)", new Object[] {3, "5550102", "older"});
        PhoneParts.smsStore.execSQL("INSERT INTO sms VALUES (?, ?, ?)", new Object[] {7, "5550101", "shown"});
        PhoneParts.smsStore.execSQL("INSERT INTO sms VALUES (?, ?, ?)", new Object[] {9, "5550102", "arrived after"});
        popup(true);
        // checkbox_key = 1 makes the popup window show over the lock screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("checkbox_key", 1).commit();
        SmsPopUpActivity activity = popupFor("5550101", "shown");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        // Neutral deletes the shown message and finishes the popup.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("arrived after", "older"), storedBodies());
        assertTrue(activity.isFinishing());

        activity = popupFor("5550102", "again");
        // Negative only closes: the two remaining rows stay stored.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(2, storedBodies().size());
    }

    @Test
    public void disabledPopupOpensNothing() throws Exception {
        popup(false);
        receive("5550101", "Hello");
        // With the popup off, no activity starts, but the receiver still starts SmsService.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
