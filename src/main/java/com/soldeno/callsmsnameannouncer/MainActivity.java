/*
 * Settings screen for the announcer. It restores three checkboxes from the "status" preferences
 * and writes each toggle back; IncomingBrodcast reads "key" and BatterService reads "key2" to
 * decide whether to act. It also shows a banner ad inside the layout's linear container, plus
 * slider, splash and interstitial ads. Two icons open store pages, and a button opens SMSPopup.
 * The banner follows the activity's resume, pause and destroy calls, and the back key asks for
 * confirmation before the process exits.
 */
package com.soldeno.callsmsnameannouncer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends Activity {


    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    SharedPreferences preferences;
    public CheckBox call_check, sms_check, battery_check;
    String moreApps = "https://play.google.com/store/apps/developer?id=Example+Developer";
    String rating = "https://play.google.com/store/apps/details?id=com.soldeno.callsmsnameannouncer";
    public ImageView rate_icon, more_icon;
    Button smspopup;
    Vibrator vibrator;

    private AdView adView;
    private StartAppAd startAppAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is set up here, ahead of the slider, interstitial and splash calls further
        // down.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);
        setContentView(R.layout.activity_main);

        // The banner is built in code and added to the linearLayout container from the layout, so
        // setContentView must run first or findViewById returns null.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);

        LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);

        layout.addView(adView);

        AdRequest adRequest = new AdRequest
                .Builder()
                .build();

        adView.loadAd(adRequest);

        StartAppAd.showSlider(this);

        startAppAd = new StartAppAd(this);

        StartAppAd.showSplash(this, savedInstanceState);


        // Gives 60 ms of tap feedback in each click handler below.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        preferences = getSharedPreferences("status", MODE_PRIVATE);
        call_check = (CheckBox) findViewById(R.id.call_check);
        sms_check = (CheckBox) findViewById(R.id.sms_check);
        battery_check = (CheckBox) findViewById(R.id.battery_check);

        rate_icon = (ImageView) findViewById(R.id.rate);
        more_icon = (ImageView) findViewById(R.id.more);

        smspopup = (Button) findViewById(R.id.smspopup);

        // Each box is checked only when its key holds its own marker: 2 for "key", 3 for "key1", 4
        // for "key2". Missing keys read as 0, so a fresh install shows all three unchecked.
        if (preferences.getInt("key", 0) == 2)
            call_check.setChecked(true);
        else
            call_check.setChecked(false);

      /*setting the checkbox for preference*/
        if (preferences.getInt("key1", 0) == 3)
            sms_check.setChecked(true);
        else
            sms_check.setChecked(false);

        if (preferences.getInt("key2", 0) == 4)
            battery_check.setChecked(true);
        else
            battery_check.setChecked(false);

        // By the time onClick runs, isChecked already shows the new state. commit writes
        // synchronously, so a call broadcast that arrives just after the tap sees the new value.
        call_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vibrator.vibrate(60);
                if (call_check.isChecked()) {

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("key", 2);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    // Removing the key brings back the default of 0 that readers treat as off.
                    // Storing a different number would have the same effect, because only the
                    // exact marker counts as on.
                    editor.remove("key");
                    editor.commit();
                }
            }
        });

        sms_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vibrator.vibrate(60);
                if (sms_check.isChecked()) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("key1", 3);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("key1");
                    editor.commit();
                }
            }
        });


        // "key2" set to 4 is what BatterService checks before it speaks; with the key removed, the
        // service stops itself without speaking.
        battery_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vibrator.vibrate(60);
                if (battery_check.isChecked()) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("key2", 4);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("key2");
                    editor.commit();
                }
            }
        });


        rate_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Shows the current interstitial, then loads the next one so a later tap has one
                // ready, before the store page opens.
                startAppAd.showAd();
                startAppAd.loadAd();
                vibrator.vibrate(60);
                // Opens the rating address in whatever app handles a VIEW intent for it.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(rating));
                startActivity(intent1);
            }
        });

        more_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startAppAd.showAd();
                startAppAd.loadAd();
                vibrator.vibrate(60);
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps));
                startActivity(intent2);
            }
        });

        // Opens the SMSPopup screen on top of this one.
        smspopup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SMSPopup.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        // The banner is paused and resumed with the activity and destroyed in onDestroy, so it
        // does not keep loading while the screen is hidden or gone.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    @Override
    protected void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour. Yes ends the whole process through System.exit, so
        // the finish call after it does not run. No only dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.exit_alert));
        alertDialog.setIcon(R.drawable.icon);
        alertDialog.setMessage(getResources().getString(R.string.exit_msg));
        alertDialog.setButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                        finish();
                    }
                });
        alertDialog.setButton2(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }
}
