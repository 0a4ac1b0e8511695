/*
 * Shows a touch target that stops ttsservice and closes this screen on any touch, and also closes
 * it on its own once IncomingBrodcast.ch turns true.
 */
package com.soldeno.callsmsnameannouncer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class Touchtoclose extends Activity {
	TextView touchhere;
	Handler h = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touchtoclose);


		touchhere = (TextView) findViewById(R.id.touchhere);

		touchhere.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getApplicationContext().stopService(
						new Intent(getApplicationContext(), ttsservice.class));
				finish();
				// Returning false leaves the touch unconsumed; a later event of the same gesture,
				// such as the lift, runs this again and repeats the stop and finish calls.
				return false;
			}
		});
		
		// Checks IncomingBrodcast.ch every 100 ms and finishes once it is true. The runnable
		// reposts itself on every run until onDestroy removes it.
		h.post(new Runnable() {
			
			@Override
			public void run() {
				if(IncomingBrodcast.ch){
					finish();
				}
				h.postDelayed(this, 100);
			}
		});

	}

	@Override
	protected void onDestroy() {
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
