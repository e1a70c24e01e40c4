/*
 * Ad-supported variant of the game activity. After the base activity is created, it picks one of
 * two ad views by whether the device has a phone radio, hides it and requests an ad. showAds and
 * hideAds post visibility changes to the UI thread, so any thread may call them. isFree reports
 * this build as the free one.
 */
package com.ixmeTix;

import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.bralaVex.BralaVexActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BralaVexActivityFree extends BralaVexActivity {
	public AdView adView_m;

	/**
	 * Detection rests only on Build.PRODUCT, e.g. "sdk_phone" matches through "sdk_".
	 */
	public static boolean isAndroidEmulator() {
		String model = Build.MODEL;
		String product = Build.PRODUCT;
		boolean isEmulator = false;
		if (product != null) {
			isEmulator = product.equals("sdk") || product.contains("_sdk")
					|| product.contains("sdk_");
		}
		return isEmulator;
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs first because context_m and the views looked up below come from the base activity.
		super.onCreate(savedInstanceState);
		// devices without a phone radio get the tablet ad view
		final TelephonyManager tm = (TelephonyManager) context_m.getSystemService(TELEPHONY_SERVICE);
		if(tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
			adView_m = (AdView) this.findViewById(R.id.adMobTablet);

		} else {
			adView_m = (AdView) this.findViewById(R.id.adMob);
		}
		adView_m.setVisibility(View.INVISIBLE);

		// Requests from the emulator and the listed device ids are marked as test requests.
		AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("A90DCE0FA20938C7B77700BBD1B6829B")
						.addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6")
				.addTestDevice("CF715E2999F8996520D429A89A77121E")
				.addTestDevice("1B8403548CEA06CCDC5448E6552BE930")
				.addTestDevice("475EA8AAE0160E01C321E9DAC640110B")
				.addTestDevice("1B2F9A1A31A040C0B8D8C12262E241CF")
						.addTestDevice("1CAE9BC96E7206F3FD72146625B071E0")
						.addTestDevice("4BD8322B6A4FCED1FE718749945E6D18")
						.addTestDevice("CFB81EBC326C1C430475EF7B2AA02A26")
						.build();
		// A RuntimeException during loading is swallowed, and the ad view then stays hidden until
		// showAds.
		try {
			adView_m.loadAd(adRequest);
		}catch(java.lang.RuntimeException e) {
			// we cannot afford crash because of ads load
		}
	}

	@Override
	public void showAds() {
		runOnUiThread(new Runnable() {
			public void run() {
				adView_m.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void hideAds() {
		runOnUiThread(new Runnable() {
			public void run() {
				adView_m.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public boolean isFree() {
		return true;
	}

}
