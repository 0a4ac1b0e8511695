/*
 * Announces an incoming caller by name through text-to-speech. onCreate resolves the number in
 * Phonerecever.incomeingnumber to a contact name and starts the engine. If the stored setting
 * allows it and US English is usable, the engine's onInit callback posts ten timed announcements
 * to handler. onDestroy removes any that are still pending and releases the engine, so stopping
 * the service cuts the announcements short.
 */
package com.soldeno.callsmsnameannouncer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class ttsservice extends Service implements TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener {
	public static TextToSpeech mTts;
	SharedPreferences preferences;
	public String spokenText;
	String callerName;
	/**
	 * Every announcement is posted here, which lets onDestroy cancel all pending ones in a single
	 * call.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate() {
		preferences = getSharedPreferences("status", MODE_PRIVATE);
		mTts = new TextToSpeech(this, this);
		// The name is resolved once per service instance; the announcement runnables read it when
		// they run.
		callerName = getCallerName(Phonerecever.incomeingnumber);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {

		stopSelf();

	}

	@Override
	public void onInit(int value) {

		// Speech is scheduled only when the stored int under "key" is 2; with any other value,
		// including the default 0, onInit does nothing.
		if (preferences.getInt("key", 0) == 2) {

			if (value == TextToSpeech.SUCCESS) {
				// If US English lacks data or isn't supported, no announcement is scheduled.
				final int result = mTts.setLanguage(Locale.US);

				if (result != TextToSpeech.LANG_MISSING_DATA
						&& result != TextToSpeech.LANG_NOT_SUPPORTED) {

					// Delays count from the moment onInit runs: 1 s, 4 s, then every 2 s up to 20
					// s, ten in all. QUEUE_ADD queues each text behind one that is still being
					// spoken instead of cutting it off.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {
								mTts.speak(callerName + " Calling ",
										TextToSpeech.QUEUE_ADD, null);
							} catch (Exception e) {
								// A failure is only printed, so the later announcements still run.
								e.printStackTrace();
							}

						}
					}, 1000);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {
								mTts.speak(callerName + " Calling ",
										TextToSpeech.QUEUE_ADD, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, 4000);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {
								mTts.speak(callerName + " Calling ",
										TextToSpeech.QUEUE_ADD, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, 6000);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {
								mTts.speak(callerName + " Calling ",
										TextToSpeech.QUEUE_ADD, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, 8000);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {
								mTts.speak(callerName + " Calling ",
										TextToSpeech.QUEUE_ADD, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, 10000);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {
								mTts.speak(callerName + " Calling ",
										TextToSpeech.QUEUE_ADD, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, 12000);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {
								mTts.speak(callerName + " Calling ",
										TextToSpeech.QUEUE_ADD, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, 14000);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {
								mTts.speak(callerName + " Calling ",
										TextToSpeech.QUEUE_ADD, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, 16000);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {
								mTts.speak(callerName + " Calling ",
										TextToSpeech.QUEUE_ADD, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, 18000);
					// The tenth and last announcement, at 20 s; nothing is posted after it.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {
								mTts.speak(callerName + " Calling ",
										TextToSpeech.QUEUE_ADD, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, 20000);

				}

			}

		}

	}

	@Override
	public void onDestroy() {
		// Drops the announcements not yet made, so they can't speak on the next call's engine.
		// stop() then shutdown() releases the engine created in onCreate. This mTts is a separate
		// static field from the one in SmsService.
		handler.removeCallbacksAndMessages(null);
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Returns the display name of the first matching contact, or "Unknown Person" when the number
	 * is null or no contact matches.
	 */
	private String getCallerName(String phoneNumber) {
		Cursor phones = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER },
				null, null, Phone.DISPLAY_NAME + " ASC");
		String contactNumber;
		String contactName = "";
		// Contacts are scanned in display-name order and the first matching number wins. A withheld
		// number (null) matches none.
		while (phoneNumber != null && phones.moveToNext()) {
			contactNumber = phones.getString(2);
			// A single leading zero is removed before matching, e.g. "0123456" becomes "123456".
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

		contactName = "Unknown Person";
		return contactName;
	}

	// Compares the trailing digits of both numbers over the length of the shorter one.
	private boolean isPhoneNumberMatched(String phoneNumber,
			String contactNumber) {
		// Only digits are kept, so "+", spaces, dashes and brackets don't affect the match.
		String p1 = phoneNumber.replaceAll("[^0-9]", "");
		String p2 = contactNumber.replaceAll("[^0-9]", "");

		int sl1 = p1.length();
		int sl2 = p2.length();

		int n = Math.min(sl1, sl2);
		// If either number has no digits, the match fails. A shorter number of under 7 digits,
		// such as a service number, must be equal, not just end the other one.
		if (n == 0 || (n < 7 && sl1 != sl2)) {
			// For example, "12345" against "9912345": n is 5, under 7, and the lengths differ, so
			// they don't match.
			return false;
		}

		// For example, "+1 555 123 4567" gives "15551234567" and "555-123-4567" gives
		// "5551234567". n is 10, and both tails are "5551234567", so they match.
		p1 = p1.substring(p1.length() - n, p1.length());
		p2 = p2.substring(p2.length() - n, p2.length());
		return p1.equals(p2);
	}

}
