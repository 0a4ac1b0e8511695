/*
 * Drives BatterService the way the phone would. A battery-low broadcast reaches the receiver, the
 * test takes the service intent that the receiver started and runs that service, and
 * PhoneParts.speak then completes speech start-up and lets the scheduled lines play. key2 = 4 in
 * the "status" preferences is the battery box's on state, as MainActivity stores it; with the key
 * absent, the service speaks nothing. Both tests require the service to stop itself, because that
 * lets the next broadcast create a fresh one.
 */
package com.soldeno.callsmsnameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryAnnouncerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhoneParts.install();
    }

    private ServiceController<BatterService> batteryLow() {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        // Broadcasts are delivered through the main looper, so it must be idled before the started
        // service is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatterService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(BatterService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void warnsThreeTimesThenStopsAndWarnsAgainNextTime() {
        app.getSharedPreferences("status", Context.MODE_PRIVATE).edit().putInt("key2", 4).commit();
        // Two rounds prove that a stopped service, started again, warns three times again rather
        // than staying silent.
        for (int warning = 0; warning < 2; warning++) {
            ServiceController<BatterService> service = batteryLow();
            List<String> spoken = PhoneParts.speak(BatterService.mTts);
            assertEquals(Collections.nCopies(3, "your battery getting low"), spoken);
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
        }
    }

    @Test
    public void staysSilentWithTheBatteryBoxOff() {
        ServiceController<BatterService> service = batteryLow();
        assertTrue(PhoneParts.speak(BatterService.mTts).isEmpty());
        // A silent service stops, so the next warning creates it again and is spoken.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
