/*
 * Acts on a scanned e-mail address: button 0 writes a mail to the first recipient with the scanned
 * subject and body, and button 1 opens a new contact holding only that address.
 */
package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles e-mail addresses: write a mail, or add the address to the contacts.
 */
public final class EmailAddressResultHandler extends ResultHandler {

	public EmailAddressResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handleButtonPress(int index) {
		EmailAddressParsedResult email = (EmailAddressParsedResult) getResult();
		// Null when the code names no recipient; sendEmail then opens a mailto with no address.
		String address = first(email.getTos());
		switch (index) {
		case 0:
			sendEmail(address, email.getSubject(), email.getBody());
			break;
		case 1:
			addContact(null, null, address, null, null, null);
			break;
		}
	}

}
