package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles plain text and every type without its own handler: share the text, or search the web
 * for it.
 */
public final class TextResultHandler extends ResultHandler {

	public TextResultHandler(Activity activity, ParsedResult result,
			Result rawResult) {
		super(activity, result, rawResult);
	}

	@Override
	public void handleButtonPress(int index) {
		String text = getResult().getDisplayResult();
		switch (index) {
		case 0:
			shareText(text);
			break;
		case 1:
			webSearch(text);
			break;
		}
	}

}
