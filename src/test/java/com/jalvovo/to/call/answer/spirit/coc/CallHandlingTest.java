/*
 * Robolectric tests for the call path. MyService registers lockScreenReeiver, and PHONE_STATE
 * broadcasts set its static RING flag and open the ringing screen. Accelerometer events reach its
 * shake handling, and Activityi_Ringing closes on resume once RING is false. The receiver's flags
 * are static, so resetFlags clears them before every test to keep one test's call state out of the
 * next.
 */
package com.jalvovo.to.call.answer.spirit.coc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallHandlingTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetFlags() {
		lockScreenReeiver.RING = false;
		lockScreenReeiver.wasScreenOn = false;
	}

	private ServiceController<MyService> start() {
		// Runs create() and then one start command; the enable preference is unset unless a test
		// stored one, so the service counts as enabled.
		return Robolectric.buildService(MyService.class).create().startCommand(0, 1);
	}

	private Intent phoneState(String state) {
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
		// Broadcasts are delivered through the main looper, so idling it runs the receiver before
		// the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void enabledServiceRegistersReceiverThatOpensRingingScreen() {
		ServiceController<MyService> service = start();
		// A second start command must not register a second receiver, which the size check of 1
		// below would catch.
		service.startCommand(0, 2);
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.PHONE_STATE")).size());

		Intent ringing = phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		assertTrue(lockScreenReeiver.RING);
		assertEquals(Activityi_Ringing.class.getName(), ringing.getComponent().getClassName());
		// The receiver starts the screen from a non-activity context, which Android only allows
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((ringing.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(lockScreenReeiver.RING);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		// Offhook, as when the call is answered, clears RING just as idle does.
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertFalse(lockScreenReeiver.RING);

		service.destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.PHONE_STATE")).isEmpty());
	}

	@Test
	public void disabledServiceStopsItselfAndIgnoresCalls() {
		app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("enable", "disable").commit();
		assertTrue(shadowOf(start().get()).isStoppedBySelf());
		assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
		assertFalse(lockScreenReeiver.RING);
	}

	@Test
	public void shakePastThresholdShowsToasts() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// Robolectric's sensor manager has no accelerometer unless one is added, so it is added
		// before start() registers against it.
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start();

		// Each reading is gravity plus excess along z, so force is about the excess: 5 stays under
		// the threshold of 6 and 7 passes it.
		shake(shadowSensors, MyService.SHAKE_THRESHOLD - 1);
		assertEquals(0, ShadowToast.shownToastCount());
		shake(shadowSensors, MyService.SHAKE_THRESHOLD + 1);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("call end ", ShadowToast.getTextOfLatestToast());

		// After the idle broadcast, one shake raises the toast count from 1 to 3, ending on "call
		// ", and the next shake adds a single "call end " toast.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		shake(shadowSensors, MyService.SHAKE_THRESHOLD + 1);
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("call ", ShadowToast.getTextOfLatestToast());
		shake(shadowSensors, MyService.SHAKE_THRESHOLD + 1);
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("call end ", ShadowToast.getTextOfLatestToast());
	}

	private void shake(ShadowSensorManager sensors, float excess) {
		Sensor accelerometer = ((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] {0, 0, SensorManager.GRAVITY_EARTH + excess}).build());
	}

	@Test
	public void ringingScreenClosesWhenResumedAfterRinging() {
		// RING must be true while the screen is created and first resumed, or it would finish at
		// once; pause then resume replays onResume with RING false.
		lockScreenReeiver.RING = true;
		ActivityController<Activityi_Ringing> screen = Robolectric.buildActivity(Activityi_Ringing.class).setup();
		assertFalse(screen.get().isFinishing());
		lockScreenReeiver.RING = false;
		screen.pause().resume();
		assertTrue(screen.get().isFinishing());
	}
}
