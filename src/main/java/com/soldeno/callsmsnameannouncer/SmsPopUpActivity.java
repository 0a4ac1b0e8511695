/*
 * Shows an incoming SMS, passed as a PopMessage in the launching intent, in a dialog that can't be
 * dismissed without a button, after optionally turning the screen on over the lock screen. Reply
 * starts Replypopup, Delete removes the matching message from the SMS content provider, and Close
 * does nothing more; all three then finish the activity. The sender is also left in the static
 * sender1 field.
 */
package com.soldeno.callsmsnameannouncer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;

public class SmsPopUpActivity extends Activity {
	String sender;
/**
 * Static copy of the sender, overwritten by each showDialog call and kept after this activity
 * finishes.
 */
static String sender1;

	SharedPreferences preferences;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The window flags are added only when the stored int is exactly 1; a missing value reads
		// as 0 and leaves the window as it is.
		if (preferences.getInt("checkbox_key", 0) == 1) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		PopMessage msg = (PopMessage) getIntent().getSerializableExtra("msg");

		// Without a msg extra, a fixed sample message stamped with the current time is shown
		// instead.
		if (msg == null) {
			msg = new PopMessage();
			msg.setSender("9876543210");
			msg.setTimestamp(System.currentTimeMillis());
			msg.setBody(" this is a test SMS message!");
		}
		// makes a popup alert box from sms data
		showDialog(msg);
	}

	private void showDialog(PopMessage msg) {
		sender = msg.getSender();
		String body = msg.getBody();
		String display = "\n" + body + "\n";
		sender1 = sender;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(sender);
		builder.setMessage(display);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.reply), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent i = new Intent(SmsPopUpActivity.this, Replypopup.class);
				startActivity(i);
				SmsPopUpActivity.this.finish();
			}
		});
		builder.setNeutralButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				Uri deleteUri = Uri.parse("content://sms");
				Cursor c = SmsPopUpActivity.this.getApplicationContext().getContentResolver().query(deleteUri, null, "address = ? AND body = ?", new String[] { sender, body }, null);
				if (c.moveToFirst()) {
					try {
						String pid = c.getString(0);

						String uri = "content://sms/" + pid;
						SmsPopUpActivity.this.getApplicationContext().getContentResolver().delete(Uri.parse(uri), null, null);

					} catch (Exception e) {

					}
				}
				c.close();

				SmsPopUpActivity.this.finish();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				SmsPopUpActivity.this.finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
