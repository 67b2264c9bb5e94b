/*
 * Started service that, when the stored enable setting allows it, creates one lockScreenReeiver
 * and registers it for phone-state broadcasts. It then forwards every accelerometer reading to the
 * receiver, and also calls onShake when a reading counts as a shake. onStartCommand may run many
 * times, and onDestroy undoes both registrations.
 */
package com.jalvovo.to.call.answer.spirit.coc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * While "enable" is on, registers the phone-state receiver and hands it the accelerometer's
 * readings and shakes. Only this service registers the receiver, so turning the app off stops
 * call handling.
 */
public class MyService extends Service implements SensorEventListener {
	/** How far, in m/s², a reading must exceed gravity to count as a shake. */
	static final float SHAKE_THRESHOLD = 6f;
	private lockScreenReeiver receiver;
	private SensorManager sensorManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing value counts as enabled, as in Activity_settings.
		String enable = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
				.getString("enable", "enable");
		if (!enable.equalsIgnoreCase("enable")) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Repeated start commands reach this point too; without the null check each would add
		// another receiver and sensor listener.
		if (receiver == null) {
			receiver = new lockScreenReeiver();
			receiver.context = this;
			registerReceiver(receiver, new IntentFilter("android.intent.action.PHONE_STATE"));
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}
		// START_STICKY asks the system to recreate the service after killing it, which runs this
		// method again and re-registers.
		return START_STICKY;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		receiver.onAccelerationChanged(x, y, z);
		// Example: a phone lying still reads about 9.81 in magnitude, giving a force near 0; a
		// reading of (0, 0, 17) gives about 7.19, which is above 6, so onShake fires.
		float force = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (force > SHAKE_THRESHOLD) {
			receiver.onShake(force);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			sensorManager.unregisterListener(this);
			receiver = null;
		}
		super.onDestroy();
	}
}
