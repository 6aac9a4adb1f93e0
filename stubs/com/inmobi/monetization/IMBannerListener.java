package com.inmobi.monetization;

import java.util.Map;

/**
 * Stand-in for InMobi's banner callbacks, as the app implements them.
 */
public interface IMBannerListener {

	void onShowBannerScreen(IMBanner imBanner);

	void onLeaveApplication(IMBanner imBanner);

	void onDismissBannerScreen(IMBanner imBanner);

	void onBannerRequestSucceeded(IMBanner imBanner);

	void onBannerInteraction(IMBanner imBanner, Map<String, String> params);

	void onBannerRequestFailed(IMBanner imBanner, IMErrorCode errorCode);
}
