/*
 * Reacts to phone-state broadcasts. When the phone rings and the call option is on, meaning "key"
 * holds 2 in the "status" preferences, it waits one second and opens Touchtoclose with the
 * caller's number. When the call goes idle it sets the static ch flag and clears it again a second
 * later. The fields hold values from the latest broadcast and are read again by the delayed tasks.
 */
package com.soldeno.callsmsnameannouncer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

public class IncomingBrodcast extends BroadcastReceiver {


    /**
     * Static, so every receiver instance shares it; set true on idle and back to false a second
     * later, or when the delayed Touchtoclose launch runs.
     */
    static boolean ch = false;
    int savedKey;
    String MyPREFERENCES = "transparent";
    SharedPreferences sharedpreferences;
    String user_number, phone_number;
    SharedPreferences preferences;
    @Override
    public void onReceive(final Context context, Intent intent) {

        Log.d("IncomingBroadcastReceiver: onReceive: ", "flag1");
        final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // The same "status" file that MainActivity writes when its checkboxes are toggled.
        sharedpreferences = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        user_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        phone_number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);


        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

            savedKey = sharedpreferences.getInt("key", 0);
            Log.i("xxxxrtytrhtxxx", "" + savedKey);
            // MainActivity stores 2 under "key" when the call box is checked and removes the key
            // when it is unchecked, so the default 0 here means no screen opens.
            if (savedKey == 2) {

                // The Handler binds to the looper of the thread running onReceive, and the
                // one-second delay runs there before the activity starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ch = false;
                        Intent intent = new Intent(context,Touchtoclose.class);
                        // A receiver's context is not an activity, so the new-task flag is needed
                        // to start one from it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("user_number", user_number);
                        context.startActivity(intent);
                    }
                }, 1000);
            }
        }

        if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            try {
                ch = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ch = false;
                    }
                }, 1000);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

}
