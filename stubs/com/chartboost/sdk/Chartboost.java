package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Chartboost ads SDK (ad services are not rebuilt here). It takes the set-up and
 * lifecycle calls and logs them; no ad is ever shown, so it never takes the back key.
 */
public class Chartboost {

	public static final String TAG = "Chartboost";
	private static final Chartboost shared = new Chartboost();

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		Log.i(TAG, "onCreate " + appId);
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void showInterstitial() {
		Log.i(TAG, "showInterstitial: no ad here");
	}

	public boolean onBackPressed() {
		return false;
	}
}
