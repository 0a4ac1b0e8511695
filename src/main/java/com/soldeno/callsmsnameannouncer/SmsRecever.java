/*
 * Reads the PDU parts of an SMS broadcast, joins their bodies, records the sender and then starts
 * SmsService. The service starts whether or not the popup is on. Only after that does it check the
 * popup flag, and if the flag is set it packs the sender, the first part's time and the full body
 * into a PopMessage.
 */
package com.soldeno.callsmsnameannouncer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Starts SmsService for each incoming SMS. While the SMS popup is enabled ("service_key" = 1 in the
 * default preferences) it also opens SmsPopUpActivity with the message.
 */
public class SmsRecever extends BroadcastReceiver
{
    // The sender is stored in a static field, so SmsService can read it when it is created.
    public static String phoneNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // With no parts, neither the service nor the popup starts, and phoneNumber keeps the
        // previous sender.
        if(parts!=null && parts.length>0){
            // A long message arrives in several parts; together they are one text.
            String body = "";
            for (SmsMessage part : parts) {
                body += part.getMessageBody();
            }
            // Sender and time come from the first part only; for example, parts "Meet at " and
            // "noon" give one body, "Meet at noon", from the first part's sender.
            phoneNumber = parts[0].getOriginatingAddress();
            // phoneNumber is assigned before the start, so the service sees this message's sender.
            context.startService(new Intent(context,SmsService.class));

            // A missing key reads as 0, and any value other than 1 leaves the popup closed.
            if (PreferenceManager.getDefaultSharedPreferences(context).getInt("service_key", 0) == 1) {
                PopMessage msg = new PopMessage();
                msg.setSender(phoneNumber);
                msg.setTimestamp(parts[0].getTimestampMillis());
                msg.setBody(body);
                Intent popup = new Intent(context,SmsPopUpActivity.class);
                // NEW_TASK is needed because a receiver's context is not an Activity.
                popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                popup.putExtra("msg", msg);
                context.startActivity(popup);
            }
        }
    }
}
