/*
 * Acts on a scanned SMS code with the first of its numbers: button 0 opens an SMS draft with the
 * body, and button 1 an MMS draft carrying the subject as well as the body.
 */
package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;

/**
 * Handles SMS codes: write an SMS or an MMS to the first number.
 */
public final class SMSResultHandler extends ResultHandler {

	public SMSResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handleButtonPress(int index) {
		SMSParsedResult sms = (SMSParsedResult) getResult();
		String number = first(sms.getNumbers());
		Intent intent;
		switch (index) {
		case 0:
			// The number goes into the URI unencoded, straight after the smsto scheme.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
			intent.putExtra("sms_body", sms.getBody());
			launchIntent(intent);
			break;
		case 1:
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mmsto:" + number));
			intent.putExtra("subject", sms.getSubject());
			intent.putExtra("sms_body", sms.getBody());
			launchIntent(intent);
			break;
		}
	}

}
