package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener: the callbacks the app overrides, each doing nothing here.
 */
public abstract class AdListener {

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
