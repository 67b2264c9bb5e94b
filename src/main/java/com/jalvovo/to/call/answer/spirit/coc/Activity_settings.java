/*
 * Settings screen that shows Heyzap and AdMob ads, starts MyService on first launch, and keeps an
 * "enable" flag in the "MyPref" preferences matched to MyService's running state. onCreate must
 * run before any tap, because it loads the interstitial and, through ContentView, binds every
 * button and row to onClick. Each toggle commits the new flag and then starts or stops the service
 * and swaps the check image. The back key opens an exit dialog whose buttons close the task,
 * reload an ad, or open MoreApps.
 */
package com.jalvovo.to.call.answer.spirit.coc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;

public class Activity_settings extends Activity implements View.OnClickListener {
	/**
	 * Replaced with a fresh editor in onCreate and in the enable toggle before each write.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Shared by all instances; in this file only the inner receiver's phone-state handler writes
	 * it, setting it false.
	 */
	public static boolean wasScreenOn = true;
	/**
	 * Rows and buttons are all routed to onClick, which tells them apart by view id.
	 */
	private RelativeLayout rel_enable, rel_rate, rel_share, rel_more,
			rel_cngbgmain, rel_setcustomtext, rel_help;
	private Button btn_enable, btn_rate_img, btn_more,
			btn_setcustomtext, btn_enable_img, btn_more_img,
			btn_share_img, btn_cngbg_imgmain, btn_help_img;
	/**
	 * enable counts as on only when it equals "enable" ignoring case, and anything else counts as
	 * off; pass holds "pass_install" once the first launch has started MyService.
	 */
	private String enable, pass;
	private SharedPreferences pref;
	private BannerAdView bannerAdView;
	FrameLayout bannerHeyzap;

	private String SERVER_URL = "";
	private InterstitialAd interstitialAd;
	private String result1;
	/**
	 * AdMob unit for the interstitial, loaded in onCreate and requested again after each show
	 * attempt.
	 */
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Heyzap is started with the publisher id before its banner is loaded and its interstitial
		// displayed further down.
		HeyzapAds.start(getResources().getString(R.string.heyzap_ad_publisher_id),
				Activity_settings.this);
		overridePendingTransition(android.R.anim.fade_in, R.anim.hold);
		// The layout must be set before the findViewById calls below and in ContentView.
		setContentView(R.layout.setting);
		

		bannerAdView = new BannerAdView(this);
		bannerHeyzap = (FrameLayout) findViewById(R.id.hezapp_banner);
		 
		// Create an ad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		
		// The interstitial is requested now so it may be ready by the first toggle, help tap or
		// back press; each show is guarded by isLoaded.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("190454E1D2488386E526E1AE68064059").build();
		
		interstitialAd.loadAd(adRequest);
		
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequestbanner = new AdRequest.Builder()
		.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
		.addTestDevice("190454E1D2488386E526E1AE68064059").build();
		adView.loadAd(adRequestbanner);
		
		// The banner goes into the layout's FrameLayout before loading, and onDestroy destroys it.
		bannerHeyzap.addView(bannerAdView);
		bannerAdView.load();
		com.heyzap.sdk.ads.InterstitialAd.display(Activity_settings.this);
		
		ContentView();

		pref = getApplicationContext().getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		pass = pref.getString("pass", "passcode");
		// The service is started on the first launch only, while "pass" still holds its default;
		// later starts and stops follow the enable toggle.
		if (pass.equalsIgnoreCase("pass_install")) {
		} else {
			Intent startService = new Intent(this, MyService.class);
			startService(startService);
			editor.putString("pass", "pass_install");
			editor.commit();
		}

	}

	/**
	 * The enable button's image comes from the stored flag, and a missing key reads as "enable".
	 * On a fresh install this gives mark (on), the same default that the toggle in onClick reads.
	 */
	private void ContentView() {

		 btn_enable = (Button) findViewById(R.id.btn_enable);
		 btn_enable_img = (Button) findViewById(R.id.btn_enable_img);
		 btn_rate_img = (Button) findViewById(R.id.btn_rate_img);
		 btn_share_img = (Button) findViewById(R.id.btn_share_img);
		 btn_more_img = (Button) findViewById(R.id.btn_more_img);
		 btn_cngbg_imgmain = (Button) findViewById(R.id.btn_cngbg_imgmain);
		 btn_setcustomtext = (Button) findViewById(R.id.btn_setcustomtext);
		 btn_help_img= (Button) findViewById(R.id.btn_help_img);

		 btn_enable.setOnClickListener(this);
		 btn_enable_img.setOnClickListener(this);
		 btn_rate_img.setOnClickListener(this);
		 btn_share_img.setOnClickListener(this);
		 btn_more_img.setOnClickListener(this);
		 btn_cngbg_imgmain.setOnClickListener(this);
		 btn_setcustomtext.setOnClickListener(this);
		 btn_help_img.setOnClickListener(this);
		 
		 rel_enable = (RelativeLayout) findViewById(R.id.rel_enable);
		 rel_rate = (RelativeLayout) findViewById(R.id.rel_rate);
		 rel_share = (RelativeLayout) findViewById(R.id.rel_share);
		 rel_more = (RelativeLayout) findViewById(R.id.rel_more);
		 rel_cngbgmain = (RelativeLayout) findViewById(R.id.rel_cngbgmain);
		 rel_setcustomtext = (RelativeLayout) findViewById(R.id.rel_setcustomtext);
		 rel_help= (RelativeLayout) findViewById(R.id.rel_help);
		 rel_enable.setOnClickListener(this);
		 rel_rate.setOnClickListener(this);
		 rel_share.setOnClickListener(this);
		 rel_more.setOnClickListener(this);
		 rel_cngbgmain.setOnClickListener(this);
		 rel_setcustomtext.setOnClickListener(this);
		 rel_help.setOnClickListener(this);

		pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		enable = pref.getString("enable", "enable");
		if (enable.equalsIgnoreCase("enable")) {
			btn_enable.setBackgroundResource(R.drawable.mark);
		} else {
			btn_enable.setBackgroundResource(R.drawable.marktrans);
		}
	}

	/**
	 * The enable branch flips the stored flag and the service together. A stored "enable" becomes
	 * "disable" and stops MyService; any other value becomes "enable" and starts it. After a
	 * toggle or a help tap, the Heyzap interstitial is displayed, the AdMob one is shown only if
	 * loaded, and a new AdMob request follows so a later tap can find an ad ready.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rel_enable || v.getId() == R.id.btn_enable_img
				|| v.getId() == R.id.btn_enable) {
			pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
			editor = pref.edit();
			enable = pref.getString("enable", "enable");
			if (enable != null) {
				if (enable.equalsIgnoreCase("enable")) {
					// commit writes synchronously, so the new flag is stored before the service is
					// stopped.
					editor.putString("enable", "disable");
					editor.commit();
					stopService();

					btn_enable.setBackgroundResource(R.drawable.marktrans);
				} else {
					editor.putString("enable", "enable");
					editor.commit();
					startService();
					btn_enable.setBackgroundResource(R.drawable.mark);
				}
			}

			com.heyzap.sdk.ads.InterstitialAd.display(Activity_settings.this);
			
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}

			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
			.addTestDevice("190454E1D2488386E526E1AE68064059").build();

			interstitialAd.loadAd(adRequest);
		} else if (v.getId() == R.id.rel_rate || v.getId() == R.id.btn_rate_img) {
			try {
				Intent i = new Intent(
						"android.intent.action.VIEW",
						Uri.parse("market://details?id="
								+ getPackageName().toString()));
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				// no market app installed, fall back to the web store page
				Intent i = new Intent(
						"android.intent.action.VIEW",
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ getPackageName().toString()));
				startActivity(i);
			}
		} else if (v.getId() == R.id.rel_share || v.getId() == R.id.btn_share_img) {
			// For package "a.b" the shared text is the store page ending in "?id=a.b", and the
			// subject wraps the app name in quotes.
			String shareBody = "https://play.google.com/store/apps/details?id="
					+ getPackageName().toString();
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Take a look at  \""
					+ this.getResources().getString(R.string.app_name) + "\"");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			// The chooser lets the user pick a target app on every share.
			startActivity(Intent.createChooser(sharingIntent, "Share app"));
		} else if (v.getId() == R.id.rel_more || v.getId() == R.id.btn_more_img) {
			Intent intent = new Intent(this, MoreApps.class);
			startActivity(intent);
		} else if (v.getId() == R.id.rel_help || v.getId() == R.id.btn_help_img) {
			com.heyzap.sdk.ads.InterstitialAd.display(Activity_settings.this);	
			
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}

			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
			.addTestDevice("190454E1D2488386E526E1AE68064059").build();

			interstitialAd.loadAd(adRequest);
		
		}

	}

	/**
	 * stopService on a service that is not running returns false and changes nothing.
	 */
	private void stopService() {
		stopService(new Intent(Activity_settings.this, MyService.class));

	}

	/**
	 * startService on a running service only delivers another start request to it.
	 */
	private void startService() {
		startService(new Intent(Activity_settings.this, MyService.class));
	}

	@Override
	protected void onPause() {
		// Plays the reverse of onCreate's fade-in as the screen leaves.
		overridePendingTransition(R.anim.hold, android.R.anim.fade_out);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		bannerAdView.destroy();		
		super.onDestroy();
	}

	/**
	 * Inner receiver that, on a phone-state broadcast, sets the activity's static wasScreenOn to
	 * false; its accelerometer callbacks do nothing.
	 */
	public class lockScreenReeiver extends BroadcastReceiver implements
			AccelerometerListener {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
				wasScreenOn = false;
				String state = intent.getExtras().getString(
						TelephonyManager.EXTRA_STATE);
				if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {

				}
			}
		}

		@Override
		public void onAccelerationChanged(float x, float y, float z) {

		}

		@Override
		public void onShake(float force) {

		}

	}

	/**
	 * The back key shows whichever interstitials are ready and then the exit dialog. Other keys go
	 * straight to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			
			com.heyzap.sdk.ads.InterstitialAd.display(Activity_settings.this);
			// replace the back key so the default handling does not close the activity
			keyCode = KeyEvent.KEYCODE_1;
			Exitdialog_message("Do you want to exit?");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds and shows a dialog with the given message and three buttons: Yes sends the task back
	 * and finishes, No dismisses and repeats onClick's ad sequence, and More Apps opens MoreApps.
	 */
	public void Exitdialog_message(String message) {
		final AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(Activity_settings.this).create();

		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setIcon(R.drawable.lockicon);

		alertDialog.setMessage(message);

		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// moveTaskToBack(true) moves the whole task back even when this activity is not
				// its root, then finish removes this screen.
				moveTaskToBack(true);
				finish();
			}
		});

		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed first so the ads appear over the settings screen.
				alertDialog.dismiss();
				
				com.heyzap.sdk.ads.InterstitialAd.display(Activity_settings.this);
				if (interstitialAd.isLoaded()) {

					interstitialAd.show();
				}
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
						.addTestDevice("190454E1D2488386E526E1AE68064059")
						.build();
				interstitialAd.loadAd(adRequest);
			}

		});
		
		alertDialog.setButton3("More Apps", new DialogInterface.OnClickListener()
		{
		
			@Override
				public void onClick(DialogInterface dialog, int which) {
	
			Intent intent = new Intent(Activity_settings.this,
			MoreApps.class);
	 startActivity(intent);
				}
		});
		
		alertDialog.show();
	}

	
	
	/**
	 * Returns true only when an active network exists that is connected or connecting, available
	 * and connected. With no active network, netInfo is null and the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

}
