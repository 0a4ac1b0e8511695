/*
 * Drives the spoken caller announcement. On ringing, it stores the caller's number in a static
 * field and starts ttsservice. When the call goes idle or off-hook (answered or ended), it stops
 * that service.
 */
package com.soldeno.callsmsnameannouncer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class Phonerecever extends BroadcastReceiver
{
    /**
     * Public and static, so other classes can read the latest ringing number without it being
     * passed in the start intent.
     */
    public static  String incomeingnumber;
    public static  String contactname;



    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            String state = bundle.getString(TelephonyManager.EXTRA_STATE);

            // Calling equalsIgnoreCase on the constant means a missing state gives false rather
            // than an exception, and no branch runs.
            if(TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(state)){
                incomeingnumber=intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                context.startService(new Intent(context,ttsservice.class));
            }
            else if(TelephonyManager.EXTRA_STATE_IDLE.equalsIgnoreCase(state)){
                // Stopping on both idle and off-hook ends the announcement as soon as the call is
                // answered, rejected or missed.
                context.stopService(new Intent(context,ttsservice.class));


            }
            else if(TelephonyManager.EXTRA_STATE_OFFHOOK.equalsIgnoreCase(state)){
                context.stopService(new Intent(context,ttsservice.class));
            }
        }
    }
}
