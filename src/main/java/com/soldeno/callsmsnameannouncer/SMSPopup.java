/*
 * Provides the settings screen for the SMS popup feature. An on/off flag, service_key, is kept as
 * 1 or 0 in the default preferences, and a checkbox flag is kept under checkbox_key. onCreate
 * builds one ongoing notification, then restores the button label, text shadow and checkbox state
 * from the saved flags. The start button flips the flag and posts or cancels that notification
 * under unique_id. The checkbox can be changed only while the service is on, and a second button
 * opens PresetSMS. A banner ad follows the activity lifecycle.
 */
package com.soldeno.callsmsnameannouncer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class SMSPopup extends Activity
 { /** full-screen ad instance */
	private StartAppAd startAppAd = null;
	private AdView adView;
			private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
   
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);
		setContentView(R.layout.activity_smspopup);	// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);		
		// Add the AdView to the view hierarchy.
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
		layout.addView(adView);		
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		StartAppAd.showSlider(this);
		startAppAd = new StartAppAd(this);
		start = (Button) findViewById(R.id.start);
		presms = (Button) findViewById(R.id.presms);
		scron = (CheckBox) findViewById(R.id.checkBox1);
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	// The notification is built once here and reused by both the restore step and the start button
	// handler.
	nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE) ;
	Intent nintent = new Intent();
    nintent.setClass(getApplicationContext(), SMSPopup.class);
    // Tapping the notification reopens this screen; request code 0 and no flags.
    PendingIntent pin = PendingIntent.getActivity(getApplicationContext(), 0,  nintent, 0);
    String title = getApplicationContext().getString(R.string.smspopup);
    String body =  getApplicationContext().getString(R.string.start1);
    n= new Notification(R.drawable.icon, getApplicationContext().getString(R.string.smspopup)+" "+getApplicationContext().getString(R.string.start1), System.currentTimeMillis());
	n.contentIntent = pin;
	n.setLatestEventInfo(getApplicationContext(), title, body, pin);
	// Assigning rather than OR-ing makes FLAG_ONGOING_EVENT the only flag set, marking the
	// notification as ongoing.
	n.flags = Notification.FLAG_ONGOING_EVENT;
	
	// Disabled by default; only the branch for a saved flag of 1 enables it.
	scron.setEnabled(false);
	// Any stored value other than 1, including the default 0 for a missing key, counts as off.
	if (sp.getInt("service_key", 0) == 1){
	start.setText(R.string.stop);
	start.setShadowLayer(5.0f, 2.0f, 2.0f, 0xffff69b4);
	nm.notify(unique_id, n);
	scron.setEnabled(true);
	}
	else{
		start.setText(R.string.start);
		start.setShadowLayer(5.0f, 2.0f, 2.0f, 0xff90ee90);
	nm.cancel(unique_id);
	 scron.setEnabled(false);}
	 
	 // The checked state is restored even while the box is disabled, so a saved choice stays
	 // visible but cannot be changed.
	 if (sp1.getInt("checkbox_key",0) == 1){
	scron.setChecked(true);
	}
	 else{
	 scron.setChecked(false);
	 }
		start.setOnClickListener((new View.OnClickListener()
				{

					@Override
					public void onClick(View p1)
					{
	 // The branch depends on comparing the button's current label with the literal "Enable"; any
	 // other label takes the disabling path.
	 if (((String) start.getText()).equals("Enable")){
									SharedPreferences.Editor editor = sp.edit();
									editor.putInt("service_key", 1);
									// commit writes synchronously, so the flag is stored before
									// the notification is posted.
									editor.commit();
									start.setText(R.string.stop);
									start.setShadowLayer(5.0f, 2.0f, 2.0f, 0xffff69b4);
									nm.notify(unique_id, n);
									scron.setEnabled(true);
								}
else{
									SharedPreferences.Editor editor = sp.edit();
									editor.putInt("service_key", 0);
									editor.commit();
									start.setText(R.string.start);
									start.setShadowLayer(5.0f, 2.0f, 2.0f, 0xff90ee90);
									nm.cancel(unique_id);
									// Turning off disables the checkbox but leaves the stored
									// checkbox_key unchanged.
									scron.setEnabled(false);}
	}}));
				presms.setOnClickListener((new View.OnClickListener(){

					@Override
					public void onClick(View p1)
					{
						Intent i = new Intent(SMSPopup.this, PresetSMS.class);
						startActivity(i );
					}
				}));	
	scron.setOnClickListener((new View.OnClickListener()
				{

					@Override
					public void onClick(View p1)
					{
						// By the time the click listener runs, the click has already toggled the
						// box, so isChecked gives the new state to store.
						if (!scron.isChecked()){
							SharedPreferences.Editor editor = sp1.edit();
							editor.putInt("checkbox_key", 0);
							editor.commit();
						}
							else {
								SharedPreferences.Editor editor = sp1.edit();
								editor.putInt("checkbox_key",1 );
								editor.commit();
							}

					}
				}));	
				
}
	@Override
	protected void onResume()
	{
		
		// Resume the AdView.
		if (adView != null)
		{
			adView.resume();
		}
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		// Pause the AdView.
		if (adView != null)
		{
			adView.pause();
		}
		super.onPause();
	}
	@Override
	protected void onDestroy()
	{
		// Destroy the AdView.
		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}
	/**
	 * Set in onCreate and shared with the click handlers.
	 */
	Notification n;
	NotificationManager nm;
Button start,presms;
	CheckBox scron;
		SharedPreferences sp,sp1;
		/**
		 * One id is used by both notify and cancel, so posting again replaces the entry and cancel
		 * removes it.
		 */
		int unique_id = 145558;

}
