/*
 * Robolectric tests that drive Activity_settings and check its effects through shadows: the MyPref
 * preferences, the MyService intents it starts and stops, the enable button's background drawable,
 * the activity intents it starts and the back-key exit dialog. Each test builds a fresh activity
 * through launch().
 */
package com.jalvovo.to.call.answer.spirit.coc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class Activity_settingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences pref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

	/**
	 * setup() runs create, start, resume and make-visible, so onCreate's service start and
	 * preference writes are done on return.
	 */
	private Activity_settings launch() {
		return Robolectric.buildActivity(Activity_settings.class).setup().get();
	}

	/**
	 * Returns the resource id that the enable button's background was inflated from, which tells
	 * R.drawable.mark apart from marktrans.
	 */
	private int mark(Activity_settings activity) {
		return shadowOf(activity.findViewById(R.id.btn_enable).getBackground()).getCreatedFromResId();
	}

	private Intent click(Activity_settings activity, int id) {
		activity.findViewById(id).performClick();
		// Returns the oldest unread started intent, or null if the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstLaunchStartsServiceAndShowsStoredState() {
		Activity_settings activity = launch();
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("pass_install", pref.getString("pass", null));
		// No enable value is stored yet, and the activity treats that as enabled, hence mark.
		assertEquals(R.drawable.mark, mark(activity));

		pref.edit().putString("enable", "disable").commit();
		// Drops the first launch's service intent so the null check below sees only what the
		// second launch started.
		shadowOf(app).clearStartedServices();
		assertEquals(R.drawable.marktrans, mark(launch()));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void enableRowTogglesStateServiceAndMark() {
		Activity_settings activity = launch();
		shadowOf(app).clearStartedServices();

		// The row and the button toggle the same setting: disabling stops MyService and enabling
		// starts it.
		activity.findViewById(R.id.rel_enable).performClick();
		assertEquals("disable", pref.getString("enable", null));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.marktrans, mark(activity));

		activity.findViewById(R.id.btn_enable).performClick();
		assertEquals("enable", pref.getString("enable", null));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.mark, mark(activity));
	}

	@Test
	public void rateOpensMarketOrFallsBackToWebStore() {
		Activity_settings activity = launch();
		// With checkActivities(true), startActivity throws when no activity resolves an intent, so
		// only URIs registered through resolvable() can open.
		shadowOf(app).checkActivities(true);
		String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
		// At first only the web store URI resolves, so the rate row must fall back to it; once
		// market resolves too, the image button opens market instead.
		resolvable(store);
		assertEquals(store, click(activity, R.id.rel_rate).getDataString());

		String market = "market://details?id=" + app.getPackageName();
		resolvable(market);
		assertEquals(market, click(activity, R.id.btn_rate_img).getDataString());
	}

	/**
	 * Registers a fake activity for a VIEW of this URI with the shadow package manager, so the
	 * intent resolves.
	 */
	private void resolvable(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "store.View";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Test
	public void shareOpensChooserWithStoreLink() {
		Intent chooser = click(launch(), R.id.rel_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains(app.getString(R.string.app_name)));
	}

	@Test
	public void moreAppsOpensCatalogue() {
		assertEquals(MoreApps.class.getName(), click(launch(), R.id.btn_more_img).getComponent().getClassName());
	}

	@Test
	public void backKeyOpensExitDialog() {
		Activity_settings activity = launch();
		// Neutral is the more-apps choice: it starts MoreApps and keeps the settings screen open;
		// positive then finishes it.
		exitDialog(activity, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(MoreApps.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.isFinishing());

		exitDialog(activity, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	private void exitDialog(Activity_settings activity, int button) {
		// Calls onKeyDown directly rather than dispatching the key, then takes the newest dialog
		// Robolectric recorded.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		// Runs whatever the click posted to the main looper before the caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void isOnlineFollowsActiveNetwork() {
		Activity_settings activity = launch();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network must read as offline, and a connected Wi-Fi NetworkInfo must read
		// as online.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(activity.isOnline());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(activity.isOnline());
	}
}
