/*
 * Reacts to phone-state broadcasts. Ringing sets RING and opens Activityi_Ringing in a new task,
 * idle and off-hook clear RING, and every broadcast sets wasScreenOn. The static flags are shared
 * by all instances; onShake toasts and clears wasScreenOn when it is set.
 */
package com.jalvovo.to.call.answer.spirit.coc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class lockScreenReeiver extends BroadcastReceiver implements AccelerometerListener{
	public static boolean wasScreenOn=false;
	public static boolean RING=false;
	Context context;
	@Override
	public void onReceive(Context ctx, Intent intent) {
		wasScreenOn = true;
		context=ctx;
		
		
		
			if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {

				String state = intent.getExtras().getString(
						TelephonyManager.EXTRA_STATE);
				if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {					
					RING =false;
					wasScreenOn=true;						
				} else if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) 
				{
					RING =true;
					// A receiver context has no task, so NEW_TASK is needed to start the activity.
					// SINGLE_TOP reuses the ringing screen if it is already on top instead of
					// stacking another.
					Intent i = new Intent(ctx, Activityi_Ringing.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					ctx.startActivity(i);				
				} else if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK))
				{
					RING =false;
				}
			} 
		
		
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {
		
	}

	@Override
	public void onShake(float force) {
		
		// MyService sets context to itself when it creates this receiver; onReceive replaces it.
		Toast.makeText(context, "call end ",Toast.LENGTH_LONG).show();
		if(wasScreenOn)
		{
			Toast.makeText(context, "call ",Toast.LENGTH_LONG).show();
			wasScreenOn =false;
		}
		
	}
}
