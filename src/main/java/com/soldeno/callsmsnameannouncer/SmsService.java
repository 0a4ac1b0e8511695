package com.soldeno.callsmsnameannouncer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/**
 * Announces the sender of an incoming SMS by name. It speaks only when "key1" in the "status"
 * preferences equals 3.
 */
public class SmsService extends Service implements TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener {
	public static TextToSpeech mTts;
	SharedPreferences preferences;

	String callerName;

	@Override
	public void onCreate() {
		preferences = getSharedPreferences("status", MODE_PRIVATE);
		mTts = new TextToSpeech(this, this);
		mTts.setOnUtteranceCompletedListener(this);
		// The name is looked up once, when the service is created, from SmsRecever.phoneNumber.
		callerName = getCallerName(SmsRecever.phoneNumber);
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {

		stopSelf();

	}

	@Override
	public void onInit(int value) {

		// Any value other than 3 stops the service without speaking, so the next SMS creates it again.
		if (preferences.getInt("key1", 0) == 3) {

			if (value == TextToSpeech.SUCCESS) {
				final int result = mTts.setLanguage(Locale.US);

				if (result != TextToSpeech.LANG_MISSING_DATA
						&& result != TextToSpeech.LANG_NOT_SUPPORTED) {
					

					// Two announcements are scheduled, at 1 s and 3 s after init. QUEUE_ADD queues
					// the second behind the first instead of cutting it off.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							try {
								mTts.speak("Message From " + callerName,
										TextToSpeech.QUEUE_ADD, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, 1000);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							try {
								// Only the last announcement carries an id, so the service stops
								// once it has been spoken.
								HashMap<String, String> last = new HashMap<String, String>();
								last.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "last");
								mTts.speak("Message From " + callerName,
										TextToSpeech.QUEUE_ADD, last);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, 3000);

				}

			}

		} else {
			stopSelf();
		}

	}

	@Override
	public void onDestroy() {
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	private String getCallerName(String phoneNumber) {
		Cursor phones = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER },
				null, null, Phone.DISPLAY_NAME + " ASC");
		String contactNumber;
		String contactName = "";
		// Contacts are scanned in display-name order and the first match wins, so with duplicate
		// numbers the alphabetically first name is spoken.
		while (phones.moveToNext()) {
			contactNumber = phones.getString(2);
			// One leading zero is dropped from the contact number, e.g. "0123456" becomes "123456".
			if (contactNumber.charAt(0) == '0') {
				contactNumber = contactNumber.substring(1);
			}
			if (isPhoneNumberMatched(phoneNumber, contactNumber)) {
				contactName = phones.getString(1);
				phones.close();
				return contactName;
			}
		}
		phones.close();

		// Returned when no contact matches, and spoken as the name.
		contactName = "Unknown Person";
		return contactName;
	}

	// Compares the trailing digits of phoneNumber and contactNumber over
	// the length of the shorter one. Returns true if they are equal.
	private boolean isPhoneNumberMatched(String phoneNumber,
			String contactNumber) {
		// Example: "+1 555-0100" and "5550100" become "15550100" and "5550100". With n = 7, the
		// last 7 digits are equal, so they match.
		String p1 = phoneNumber.replaceAll("[^0-9]", "");
		String p2 = contactNumber.replaceAll("[^0-9]", "");

		int sl1 = p1.length();
		int sl2 = p2.length();

		int n = Math.min(sl1, sl2);
		// A shorter number of under 7 digits, such as a service number, must be equal, not just
		// end the other one.
		if (n == 0 || (n < 7 && sl1 != sl2)) {
			return false;
		}

		p1 = p1.substring(p1.length() - n, p1.length());
		p2 = p2.substring(p2.length() - n, p2.length());

		return p1.equals(p2);
	}

}
