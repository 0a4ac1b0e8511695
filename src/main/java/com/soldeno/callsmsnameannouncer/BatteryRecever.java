/*
 * Starts BatterService for every broadcast it receives, without checking the action or adding
 * extras, so the service alone decides whether to speak.
 */
package com.soldeno.callsmsnameannouncer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts BatterService when the battery runs low. The service checks the battery box itself.
 */
public class BatteryRecever extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context,BatterService.class));
    }
}
