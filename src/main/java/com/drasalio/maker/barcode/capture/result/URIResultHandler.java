/*
 * Acts on a scanned link: button 0 shares the URI as text, and button 1 opens it with whatever app
 * handles it.
 */
package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;

/**
 * Handles URLs: share the link, or open it in the browser.
 */
public final class URIResultHandler extends ResultHandler {

	public URIResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handleButtonPress(int index) {
		String uri = ((URIParsedResult) getResult()).getURI();
		switch (index) {
		case 0:
			shareText(uri);
			break;
		case 1:
			openURL(uri);
			break;
		}
	}

}
