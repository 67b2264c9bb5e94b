/*
 * Shows the ringing layout for an incoming call, and on every resume checks the receiver's static
 * RING flag so the screen cannot outlive the ring.
 */
package com.jalvovo.to.call.answer.spirit.coc;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that lockScreenReeiver opens while a call rings.
 */
public class Activityi_Ringing extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringing);
	}

	/**
	 * RING is true only while the call rings, so a screen resumed after that closes itself.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!lockScreenReeiver.RING) {
			finish();
		}
	}
}
