/*
 * Lets the user keep up to five preset SMS texts in the app's default shared preferences under the
 * keys "presetsms" through "presetsms4", each shown in its own TextView. onCreate starts the ad
 * SDKs, binds the views, and hides every slot whose stored text is empty. The add button opens the
 * dialog of the first slot whose TextView text is empty, and tapping a visible slot opens that
 * slot's dialog. In each dialog, Save stores the trimmed input, Delete stores an empty string and
 * hides the slot, and Close only dismisses. The lifecycle overrides pass resume, pause and destroy
 * on to the banner ad.
 */
package com.soldeno.callsmsnameannouncer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

public class PresetSMS extends Activity {
	Button add;
	AlertDialog.Builder builder;
	AlertDialog.Builder builder1;
	AlertDialog.Builder builder2;
	AlertDialog.Builder builder3;
	AlertDialog.Builder builder4;
	/**
	 * Dialog input fields; each showDialog call replaces the one for its slot, and that slot's
	 * Save handler reads it when the button fires.
	 */
	EditText input;
	EditText input1;
	EditText input2;
	EditText input3;
	EditText input4;
	/**
	 * Holds the trimmed text from the last Save of the matching slot.
	 */
	String value;
	String value1;
	String value2;
	String value3;
	String value4;
	/**
	 * All five are fetched from the default preferences of the application context, so they name
	 * one store; slots are kept apart only by their keys.
	 */
	SharedPreferences sp;
	SharedPreferences sp1;
	SharedPreferences sp2;
	SharedPreferences sp3;
	SharedPreferences sp4;
	SharedPreferences.Editor editor;
	SharedPreferences.Editor editor1;
	SharedPreferences.Editor editor2;
	SharedPreferences.Editor editor3;
	SharedPreferences.Editor editor4;
	/**
	 * One TextView per slot. Its current text is what the add button tests to decide whether the
	 * slot is free.
	 */
	TextView presetsms;
	TextView presetsms1;
	TextView presetsms2;
	TextView presetsms3;
	TextView presetsms4;

	// Admob
	private AdView adView;

	// Admob ad unit ID
	private static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID"; 

	// Startapp
	private StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The StartApp SDK is initialized before the slider and the StartAppAd instance are
		// created below.
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID",false);
		setContentView(R.layout.presetsms);
		
		// Admob
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout);
        layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// Startapp
		StartAppAd.showSlider(this);
		startAppAd = new StartAppAd(this);
		
		add = (Button) findViewById(R.id.button1);
		presetsms = (TextView)findViewById(R.id.textView1);
		presetsms1 = (TextView)findViewById(R.id.textView2);
		presetsms2 = (TextView)findViewById(R.id.textView3);
		presetsms3 = (TextView)findViewById(R.id.textView4);
		presetsms4 = (TextView)findViewById(R.id.textView5);
		
		// Each editor belongs to the same store, so commit through any of them writes to one file.
		sp=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor=sp.edit();
		
		sp1=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor1=sp1.edit();
		
		sp2=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor2=sp2.edit();
		
		sp3=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor3=sp3.edit();
		
		sp4=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor4=sp4.edit();
		
		// A missing key and a stored empty string both read back as "", and either one hides the
		// slot. Text is set only when it is non-empty, so the add button's empty-text test depends
		// on hidden slots having no text from the layout.
		String txt=sp.getString("presetsms","");
		if(txt.equals(""))
		{
			presetsms.setVisibility(View.GONE);
		}
		else
			presetsms.setText(txt);

		String txt1=sp1.getString("presetsms1","");
		if(txt1.equals(""))
		{
			presetsms1.setVisibility(View.GONE);
		}
		else
			presetsms1.setText(txt1);
		
		String txt2=sp2.getString("presetsms2","");
		if(txt2.equals(""))
		{
			presetsms2.setVisibility(View.GONE);
		}
		else
			presetsms2.setText(txt2);
		
		String txt3=sp3.getString("presetsms3","");
		if(txt3.equals(""))
		{
			presetsms3.setVisibility(View.GONE);
		}
		else
			presetsms3.setText(txt3);
		
		String txt4=sp4.getString("presetsms4","");
		if(txt4.equals(""))
		{
			presetsms4.setVisibility(View.GONE);
		}
		else
			presetsms4.setText(txt4);

		// Fills slots in order 0 to 4 by opening the dialog of the first slot whose text is empty.
		// For example, if slots 0 and 2 hold text and slot 1 is empty, showDialog1 opens. A gap
		// left by Delete is filled before later empty slots. When all five have text, a toast
		// reports that the list is full.
		add.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(presetsms.getText().toString().equals(""))
					showDialog();
				else
				{
					if (presetsms1.getText().toString().equals(""))
					{
						showDialog1();
					}
					else
					{
						if (presetsms2.getText().toString().equals(""))
						{
							showDialog2();
						}
						else
						{
							if (presetsms3.getText().toString().equals(""))
							{
								showDialog3();
							}
							else
							{
								if (presetsms4.getText().toString().equals(""))
								{
									showDialog4();
								}
								else
									Toast.makeText(getApplicationContext(), "Preset SMS Full.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		});

		// Tapping a visible slot reopens its dialog to edit or delete it. A slot that is GONE
		// cannot be tapped, so empty slots are reached only through the add button.
		presetsms.setOnClickListener(new View.OnClickListener() 
		{	    
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		presetsms1.setOnClickListener(new View.OnClickListener() 
		{	    
			@Override
			public void onClick(View v) {
				showDialog1();
			}
		});
		
		presetsms2.setOnClickListener(new View.OnClickListener() 
		{	    
			@Override
			public void onClick(View v) {
				showDialog2();
			}
		});
		
		presetsms3.setOnClickListener(new View.OnClickListener() 
		{	    
			@Override
			public void onClick(View v) {
				showDialog3();
			}
		});
		
		presetsms4.setOnClickListener(new View.OnClickListener() 
		{	    
			@Override
			public void onClick(View v) {
				showDialog4();
			}
		});
	}

	/**
	 * Builds a new builder and EditText on every call, so no view is reused between dialogs, and
	 * prefills the input with the stored text for "presetsms".
	 */
	private void showDialog() 
	{
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.presms));
		input = new EditText(this);
		builder.setView(input);

		String txt = sp.getString("presetsms", null);
		input.setText(txt);
		// The back key and outside touches do not dismiss the dialog; only the three buttons close
		// it.
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				// Saving trims the input, writes it, and then re-reads it from preferences so the
				// view shows exactly what was stored. Blank input stores "" but still makes the
				// slot VISIBLE with empty text, which the add button then treats as free.
				value=input.getText().toString().trim();
				presetsms.setText(value);

				String value1= presetsms.getText().toString();
				editor.putString("presetsms", value1);
				// commit writes synchronously, so the read-back just below sees the new value.
				editor.commit();

				String txt1=sp.getString("presetsms","");
				presetsms.setText(txt1);
				presetsms.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.presetsaved), Toast.LENGTH_SHORT).show();
			}
		});

		builder.setNeutralButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				// Delete stores an empty string instead of removing the key; onCreate treats the
				// two cases the same, so the slot also stays hidden after a restart.
				presetsms.setText("");
				String value1= presetsms.getText().toString();
				editor.putString("presetsms", value1);
				editor.commit();

				String txt=sp.getString("presetsms","");
				presetsms.setText(txt);
				presetsms.setVisibility(View.GONE);
			}
		});

		// Close has no action of its own; the dialog dismisses itself and nothing is stored.
		builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{

			}
		});
		AlertDialog alert=builder.create();
		alert.show();
	}

	/**
	 * Same flow as showDialog, but for key "presetsms1", using builder1, input1, editor1 and
	 * presetsms1.
	 */
	private void showDialog1()
	{
		builder1 = new AlertDialog.Builder(this);
		builder1.setTitle(getResources().getString(R.string.presms));
		input1 = new EditText(this);
		builder1.setView(input1);

		String txt1 = sp1.getString("presetsms1", null);
		input1.setText(txt1);
		builder1.setCancelable(false);
		builder1.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				value1=input1.getText().toString().trim();
				presetsms1.setText(value1);

				// This local value1 shadows the field assigned two lines above; it holds the
				// TextView's text, which equals the trimmed input.
				String value1= presetsms1.getText().toString();
				editor1.putString("presetsms1", value1);
				editor1.commit();

				String txt1=sp1.getString("presetsms1","");
				presetsms1.setText(txt1);
				presetsms1.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.presetsaved), Toast.LENGTH_SHORT).show();
			}
		});

		builder1.setNeutralButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				presetsms1.setText("");
				String value1= presetsms1.getText().toString();
				editor1.putString("presetsms1", value1);
				editor1.commit();

				String txt1=sp1.getString("presetsms1","");
				presetsms1.setText(txt1);
				presetsms1.setVisibility(View.GONE);
			}
		});

		builder1.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{

			}
		});
		AlertDialog alert=builder1.create();
		alert.show();
	}

	/**
	 * Same flow as showDialog, for key "presetsms2" with builder2, input2, editor2 and presetsms2.
	 */
	private void showDialog2()
	{
		builder2 = new AlertDialog.Builder(this);
		builder2.setTitle(getResources().getString(R.string.presms));
		input2 = new EditText(this);
		builder2.setView(input2);

		String txt2 = sp2.getString("presetsms2", null);
		input2.setText(txt2);
		builder2.setCancelable(false);
		builder2.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				value2=input2.getText().toString().trim();
				presetsms2.setText(value2);

				// The local value2 shadows the field set just above, and it is what gets stored.
				String value2= presetsms2.getText().toString();
				editor2.putString("presetsms2", value2);
				editor2.commit();

				String txt2=sp2.getString("presetsms2","");
				presetsms2.setText(txt2);
				presetsms2.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.presetsaved), Toast.LENGTH_SHORT).show();
			}
		});

		builder2.setNeutralButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				presetsms2.setText("");
				String value2= presetsms2.getText().toString();
				editor2.putString("presetsms2", value2);
				editor2.commit();

				String txt2=sp2.getString("presetsms2","");
				presetsms2.setText(txt2);
				presetsms2.setVisibility(View.GONE);
			}
		});

		builder2.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{

			}
		});
		AlertDialog alert=builder2.create();
		alert.show();
	}

	/**
	 * Same flow as showDialog, for key "presetsms3" with builder3, input3, editor3 and presetsms3.
	 */
	private void showDialog3() 
	{
		builder3 = new AlertDialog.Builder(this);
		builder3.setTitle(getResources().getString(R.string.presms));
		input3 = new EditText(this);
		builder3.setView(input3);

		String txt3 = sp3.getString("presetsms3", null);
		input3.setText(txt3);
		builder3.setCancelable(false);
		builder3.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				value3=input3.getText().toString().trim();
				presetsms3.setText(value3);

				// The local value3 shadows the field set just above, and it is what gets stored.
				String value3= presetsms3.getText().toString();
				editor3.putString("presetsms3", value3);
				editor3.commit();

				String txt3=sp3.getString("presetsms3","");
				presetsms3.setText(txt3);
				presetsms3.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.presetsaved), Toast.LENGTH_SHORT).show();
			}
		});

		builder3.setNeutralButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				presetsms3.setText("");
				String value3= presetsms3.getText().toString();
				editor3.putString("presetsms3", value3);
				editor3.commit();

				String txt3=sp3.getString("presetsms3","");
				presetsms3.setText(txt3);
				presetsms3.setVisibility(View.GONE);
			}
		});

		builder3.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{

			}
		});
		AlertDialog alert=builder3.create();
		alert.show();
	}

	/**
	 * Same flow as showDialog, for key "presetsms4", the last slot that the add button can reach
	 * before it reports "Preset SMS Full.".
	 */
	private void showDialog4()
	{
		builder4 = new AlertDialog.Builder(this);
		builder4.setTitle(getResources().getString(R.string.presms));
		input4 = new EditText(this);
		builder4.setView(input4);

		String txt4 = sp4.getString("presetsms4", null);
		input4.setText(txt4);
		builder4.setCancelable(false);
		builder4.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				value4=input4.getText().toString().trim();
				presetsms4.setText(value4);

				// The local value4 shadows the field set just above, and it is what gets stored.
				String value4= presetsms4.getText().toString();
				editor4.putString("presetsms4", value4);
				editor4.commit();

				String txt4=sp4.getString("presetsms4","");
				presetsms4.setText(txt4);
				presetsms4.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.presetsaved), Toast.LENGTH_SHORT).show();
			}
		});

		builder4.setNeutralButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				presetsms4.setText("");
				String value4= presetsms4.getText().toString();
				editor4.putString("presetsms4", value4);
				editor4.commit();

				String txt4=sp4.getString("presetsms4","");
				presetsms4.setText(txt4);
				presetsms4.setVisibility(View.GONE);
			}
		});

		builder4.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{

			}
		});
		AlertDialog alert=builder4.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		// The banner resumes before the activity's own onResume runs. The null check guards the
		// call in case adView was never assigned.
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The banner pauses before super.onPause, so ad activity stops while the screen is not in
		// the foreground.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the banner before the activity is destroyed. No call is made on startAppAd
		// here.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
