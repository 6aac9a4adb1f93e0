package com.inmobi.monetization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the InMobi banner view that a layout holds: an empty view that loads no ad and
 * calls no listener.
 */
public class IMBanner extends View {

	public IMBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIMBannerListener(IMBannerListener listener) {
	}

	public void loadBanner() {
	}

	public void stopLoading() {
	}
}
