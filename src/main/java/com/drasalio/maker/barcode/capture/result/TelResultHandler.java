/*
 * Acts on a scanned phone number: button 0 opens the dialer on the scanned tel: URI, and button 1
 * opens a new contact holding only the number.
 */
package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;

/**
 * Handles phone numbers: dial the number, or add it to the contacts.
 */
public final class TelResultHandler extends ResultHandler {

	public TelResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handleButtonPress(int index) {
		TelParsedResult tel = (TelParsedResult) getResult();
		switch (index) {
		case 0:
			// Uses the full URI rather than the bare number, so it is dialed as scanned.
			dialPhoneFromUri(tel.getTelURI());
			break;
		case 1:
			addContact(null, tel.getNumber(), null, null, null, null);
			break;
		}
	}

}
