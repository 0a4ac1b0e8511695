/*
 * Shows a reply screen for the sender of an incoming SMS and passes the typed text to the system's
 * SMS composer. onCreate reads the sender from the static SmsPopUpActivity.sender1 and loads up to
 * five preset messages from the default shared preferences. It then wires three buttons: send
 * opens the composer and closes this screen, preset opens a dialog of stored presets that fill the
 * edit box, and close just finishes. The banner ad created in onCreate is paused, resumed and
 * destroyed along with the activity.
 */
package com.soldeno.callsmsnameannouncer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class Replypopup extends Activity
 { 
	/**
	 * Banner created in onCreate; the lifecycle methods below null-check it in case creation never
	 * ran.
	 */
	private AdView adView;
	/** full-screen ad instance */
	private StartAppAd startAppAd = null;
		private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    TextView number;
    EditText msg;
    /**
     * sender is the reply address; txt through txt4 hold the presets stored under presetsms
     * through presetsms4.
     */
    String sender,txt,txt1,txt2,txt3,txt4;
    Button send,preset,close;
	/**
	 * All five fields are fetched from the same default preferences file, so they read from one
	 * store.
	 */
	SharedPreferences sp,sp1,sp2,sp3,sp4;
	
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);
		// The layout must be set before any findViewById call, otherwise the lookups below return
		// null.
		setContentView(R.layout.reply);
		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);		
		// Add the AdView to the view hierarchy.
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
		// The banner is appended as the last child of the layout's linearLayout container.
		layout.addView(adView);		
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		StartAppAd.showSlider(this);
		startAppAd = new StartAppAd(this);
        number = (TextView) findViewById(R.id.textView1);
        msg = (EditText) findViewById(R.id.editView1);
        send = (Button) findViewById(R.id.button1);
        preset = (Button) findViewById(R.id.button2);
        close = (Button) findViewById(R.id.button3);
        // Read once at creation, so a later change to sender1 does not readdress this screen.
        sender = SmsPopUpActivity.sender1;
		number.setText(getResources().getString(R.string.to)+" "+sender);
    sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing key yields "", so an absent preset and an empty one are treated the same by
        // the checks below.
        txt =sp.getString("presetsms", "");
    sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        txt1 =sp1.getString("presetsms1", "");
    sp2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        txt2 =sp2.getString("presetsms2", "");
    sp3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        txt3 =sp3.getString("presetsms3", "");
    sp4 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        txt4 =sp4.getString("presetsms4", "");		
				
				//send sms
				send.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View p1)
			{
				// Surrounding whitespace is trimmed; an empty result is still passed on as an
				// empty body.
				String value = msg.getText().toString().trim();	
			// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the sender, and
			// the sms_body extra pre-fills its text; the user still sends from that app.
			Uri sms_uri = Uri.parse("smsto:" + sender);
			Intent sms_intent = new Intent(Intent.ACTION_SENDTO,sms_uri);
			sms_intent.putExtra("sms_body", value);
			startActivity(sms_intent);
			 // Finishing after the launch closes the popup and leaves the composer in front.
			 finish();
			}
		});
				//send preset to edittext
				preset.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View p1)
			{
				// Only when all five presets are empty is a toast shown instead of the dialog.
				if(txt.equals("") && txt1.equals("") && txt2.equals("") && txt3.equals("") && txt4.equals("")){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.nopreset), Toast.LENGTH_SHORT).show();}
				else{
		final Dialog dialog = new Dialog(Replypopup.this);
				dialog.setContentView(R.layout.preset_dialog);
				dialog.setTitle(getResources().getString(R.string.presms));
				TextView msg1= (TextView)dialog.findViewById(R.id.textView1);
				// Each of the five rows is hidden when its preset is empty, so only stored presets
				// appear; for example, if only presetsms2 is set, only textView3 is visible.
				if(txt.equals("")){msg1.setVisibility(View.GONE);}
				else {msg1.setText(txt);}
				msg1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1)
					{
	                // Replaces whatever the user had typed instead of appending to it, then closes
	                // the dialog.
	                msg.setText(txt);
                    dialog.dismiss();
					}});
				TextView msg2= (TextView)dialog.findViewById(R.id.textView2);
				if(txt1.equals("")){msg2.setVisibility(View.GONE);}
				else {msg2.setText(txt1);}
				msg2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1)
					{
	                msg.setText(txt1);
                    dialog.dismiss();
					}});
				TextView msg3= (TextView)dialog.findViewById(R.id.textView3);
				if(txt2.equals("")){msg3.setVisibility(View.GONE);}
				else {msg3.setText(txt2);}
				msg3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1)
					{
	                msg.setText(txt2);
                    dialog.dismiss();
					}});
				TextView msg4= (TextView)dialog.findViewById(R.id.textView4);
				if(txt3.equals("")){msg4.setVisibility(View.GONE);}
				else {msg4.setText(txt3);}
				msg4.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1)
					{
                    msg.setText(txt3);
                    dialog.dismiss();
					}});
				TextView msg5= (TextView)dialog.findViewById(R.id.textView5);
				if(txt4.equals("")){msg5.setVisibility(View.GONE);}
				else {msg5.setText(txt4);}
				msg5.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1)
					{
                    msg.setText(txt4);
                    dialog.dismiss();
					}});							
				dialog.show();}
			}
		});	
				close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View p1)
			{
			 finish();
			}
		});
    }
	@Override
	protected void onResume()
	{
		
		// Resume the AdView.
		if (adView != null)
		{
			// Resumes the banner's loading when the activity returns to the foreground.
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
			// Pauses the banner while the activity is not in the foreground.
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
			// Releases the banner before the activity goes away.
			adView.destroy();
		}
		super.onDestroy();
	}

}
