package com.soldeno.callsmsnameannouncer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/**
 * Runs only to speak the low-battery warning, then releases the speech engine when the service is
 * destroyed.
 */
public class BatterService extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {


    public static TextToSpeech mTts;
    String message;
    SharedPreferences preferences;

    @Override
    public void onCreate() {

        // Must be set before the engine is built, because onInit reads it once the engine finishes
        // starting.
        preferences = getSharedPreferences("status", MODE_PRIVATE);
        mTts = new TextToSpeech(this, this);
        mTts.setOnUtteranceCompletedListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public void onUtteranceCompleted(String utteranceId) {
        stopSelf();
    }

    @Override
    public void onInit(int status) {

        // MainActivity stores 4 here when the battery box is checked. A missing key reads as 0, so
        // the service stops without speaking and the next warning creates it again.
        if (preferences.getInt("key2", 0) == 4) {
            if (status == TextToSpeech.SUCCESS) {
                int result = mTts.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    // language unavailable, stay silent
                } else {
                    // QUEUE_ADD plays the three lines one after another instead of each replacing
                    // the previous one.
                    mTts.speak("your battery getting low", TextToSpeech.QUEUE_ADD, null);
                    mTts.speak("your battery getting low", TextToSpeech.QUEUE_ADD, null);
                    // Only the last line carries an id, so the service stops once it is spoken.
                    HashMap<String, String> last = new HashMap<String, String>();
                    last.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "last");
                    mTts.speak("your battery getting low", TextToSpeech.QUEUE_ADD, last);
                }

            }

        } else {
            stopSelf();
        }

    }

    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (mTts != null) {
            // stop drops any queued speech before shutdown releases the engine.
            mTts.stop();
            mTts.shutdown();
        }

        super.onDestroy();
    }

}
