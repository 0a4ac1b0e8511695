/*
 * install() must run before each test. It empties the shared contact list, opens a new SMS table,
 * registers the two providers under the contacts and sms authorities, and makes US English
 * available to speech. The providers read the static contacts and smsStore fields on every query,
 * so tests seed data by editing those fields after install(). speak() finishes the engine's
 * start-up and plays the scheduled lines. smsReceived() builds the broadcast that SmsRecever
 * parses.
 */
package com.soldeno.callsmsnameannouncer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.android.internal.telephony.GsmAlphabet;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The phone's parts that Robolectric lacks, as the tests supply them: contacts, the SMS store, SMS PDUs, speech. */
final class PhoneParts {
    /** Contacts as {name, number}, in display-name order. */
    static final List<String[]> contacts = new ArrayList<>();
    /** The SMS store: table sms (_id, address, body); a higher _id is a newer message. */
    static SQLiteDatabase smsStore;

    static void install() {
        contacts.clear();
        // A null factory gives an in-memory database, so every install starts with no messages.
        smsStore = SQLiteDatabase.create(null);
        smsStore.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT)");
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
    }

    /** Does the engine's part: finishes its start-up, then lets every scheduled line be spoken. */
    static List<String> speak(TextToSpeech tts) {
        // The listener that the service registered receives SUCCESS here; without this call the
        // engine's start-up is never reported.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // 25 seconds of main-looper time covers every delayed line the tests expect, such as the
        // call announcer's ten repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        return shadowOf(tts).getSpokenTextList();
    }

    /** An SMS_RECEIVED broadcast holding one SMS-DELIVER PDU for each part. */
    static Intent smsReceived(String from, String... parts) throws Exception {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = pdu(from, parts[i]);
        }
        // The "format" extra marks the PDUs as 3GPP, so they are parsed as GSM messages.
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus).putExtra("format", "3gpp");
    }

    private static byte[] pdu(String from, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre address
        out.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes: "5550101" writes 7.
        out.write(from.length());
        out.write(0x81); // national number
        // from must hold only the digits 0-9. They are packed two per byte, low nibble first, with
        // 0xF filling the last high nibble when the count is odd; for example, "5550101" gives
        // 0x55, 0x05, 0x01, 0xF1.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (from.charAt(i) - '0'));
        }
        out.write(0x00); // protocol identifier
        out.write(0x00); // GSM 7-bit alphabet
        out.write(new byte[] {0x62, 0x21, 0x41, 0x51, 0x00, 0x00, 0x00}); // service centre time stamp
        out.write(GsmAlphabet.stringToGsm7BitPacked(text)); // length in septets, then the packed text
        return out.toByteArray();
    }

    /**
     * Base class whose write methods do nothing, so each subclass overrides only query, plus
     * delete for SMS.
     */
    private abstract static class Provider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** Answers the phone-number query as {_id, display name, number} rows. */
    public static class Contacts extends Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor's columns are the caller's projection, but every row holds the same three
            // values whatever the projection or selection. Every query therefore returns all
            // contacts in list order, and a projection that is not three columns long makes addRow
            // throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < contacts.size(); i++) {
                cursor.addRow(new Object[] {i + 1, contacts.get(i)[0], contacts.get(i)[1]});
            }
            return cursor;
        }
    }

    /** content://sms, newest message first; content://sms/ID deletes that message. */
    public static class SmsStore extends Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Selection and sort order are applied by SQLite; only a null sort falls back to _id
            // DESC.
            return smsStore.query("sms", projection, selection, selectionArgs, null, null, sortOrder == null ? "_id DESC" : sortOrder);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return smsStore.delete("sms", "_id = ?", new String[] {uri.getLastPathSegment()});
        }
    }
}
