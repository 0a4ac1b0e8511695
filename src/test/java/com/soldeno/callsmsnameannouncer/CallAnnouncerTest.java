/*
 * Checks the incoming-call announcer from phone-state broadcasts through to speech and the
 * touch-to-close screen. Each test installs the phone parts with one contact, Alice. It sets the
 * call box through key in the "status" preferences: 2 means on and 0 means off. ring() sends a
 * ringing state, builds the ttsservice that the receiver started and lets its speech run.
 * touchToCloseAfterRinging() waits out the one-second delay before Touchtoclose opens, then builds
 * that screen from the recorded intent. Going off-hook and going idle each send their own stop to
 * ttsservice.
 */
package com.soldeno.callsmsnameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CallAnnouncerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhoneParts.install();
        // The stored number has a leading 0 and a space, and the rung number has a +1 prefix and a
        // dash, so the lookup under test matches differently formatted numbers; "5550199" still
        // falls outside the list.
        PhoneParts.contacts.add(new String[] {"Alice", "0555 0100"});
    }

    private void callBox(boolean on) {
        app.getSharedPreferences("status", Context.MODE_PRIVATE).edit().putInt("key", on ? 2 : 0).commit();
    }

    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Idling delivers the broadcast, so any service or activity that the receiver starts is
        // recorded before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rings, then runs the service that the ring started, as the phone would. */
    private java.util.List<String> ring(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ttsservice.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ttsservice.class, started).create().startCommand(0, 1);
        return PhoneParts.speak(ttsservice.mTts);
    }

    @Test
    public void ringingSpeaksTheCallersNameUntilAnswered() {
        callBox(true);
        // Ten repeats fit inside the 25 seconds of looper time that PhoneParts.speak lets pass.
        assertEquals(Collections.nCopies(10, "Alice Calling "), ring("+1 555-0100"));

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // Off-hook and idle are checked separately: each state change must produce its own stop of
        // ttsservice.
        assertEquals(ttsservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(ttsservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void numberOutsideTheContactsOrWithheldIsAnUnknownPerson() {
        callBox(true);
        assertEquals("Unknown Person Calling ", ring("5550199").get(0));
        assertEquals("Unknown Person Calling ", ring(null).get(0));
    }

    @Test
    public void callBoxOffStaysSilentAndOpensNoScreen() {
        callBox(false);
        assertTrue(ring("5550100").isEmpty());
        // Two seconds is past the one-second delay seen in touchToCloseAfterRinging, so a screen
        // scheduled for later would already be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ActivityController<Touchtoclose> touchToCloseAfterRinging() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        // No screen opens on the ring itself; it appears only after one second of looper time.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Touchtoclose.class.getName(), opened.getComponent().getClassName());
        assertEquals("5550100", opened.getStringExtra("user_number"));
        // setup() takes the activity through create, start and resume, so its touch handling and
        // scheduled check are running.
        return Robolectric.buildActivity(Touchtoclose.class, opened).setup();
    }

    @Test
    public void touchingTheTextStopsTheAnnouncementAndCloses() {
        callBox(true);
        ActivityController<Touchtoclose> controller = touchToCloseAfterRinging();
        Touchtoclose screen = controller.get();
        shadowOf(app).clearStartedServices();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) is enough to stop and finish; no ACTION_UP is sent.
        screen.touchhere.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(ttsservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Once the screen is gone, its 100 ms check no longer runs.
        controller.pause().stop().destroy();
        assertFalse(screen.h.hasMessagesOrCallbacks());
    }

    @Test
    public void touchToCloseClosesWhenTheCallEnds() {
        callBox(true);
        Touchtoclose screen = touchToCloseAfterRinging().get();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // 200 ms covers two periods of the screen's 100 ms check after the call goes idle, and one
        // of those checks notices the call has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.isFinishing());
    }
}
