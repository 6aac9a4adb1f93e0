package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;

import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles geo: locations: show the place on a map, or get directions to it.
 */
public final class GeoResultHandler extends ResultHandler {

	public GeoResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handleButtonPress(int index) {
		GeoParsedResult geo = (GeoParsedResult) getResult();
		switch (index) {
		case 0:
			openURL(geo.getGeoURI());
			break;
		case 1:
			openURL("https://maps.google.com/maps?daddr=" + geo.getLatitude()
					+ ',' + geo.getLongitude());
			break;
		}
	}

}
