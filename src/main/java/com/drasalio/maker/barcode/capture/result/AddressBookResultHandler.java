package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;
import android.net.Uri;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles contact cards (vCard, MECARD): add the contact, map its address, call its number or
 * mail its address.
 */
public final class AddressBookResultHandler extends ResultHandler {

	// Which of the four actions the card last handled supports (see getFields).
	private static boolean[] fields = new boolean[4];

	public AddressBookResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
		AddressBookParsedResult card = (AddressBookParsedResult) result;
		fields = new boolean[] { true, first(card.getAddresses()) != null,
				first(card.getPhoneNumbers()) != null,
				first(card.getEmails()) != null };
	}

	/**
	 * Flags of the card last handled: [0] always true, [1] has an address, [2] has a phone
	 * number, [3] has an e-mail. Flag i enables action i.
	 */
	public static boolean[] getFields() {
		return fields;
	}

	@Override
	public void handleButtonPress(int index) {
		AddressBookParsedResult card = (AddressBookParsedResult) getResult();
		String address = first(card.getAddresses());
		String phone = first(card.getPhoneNumbers());
		String email = first(card.getEmails());
		switch (index) {
		case 0:
			addContact(first(card.getNames()), phone, email, address,
					card.getOrg(), card.getNote());
			break;
		case 1:
			openURL("geo:0,0?q=" + Uri.encode(address));
			break;
		case 2:
			dialPhone(phone);
			break;
		case 3:
			sendEmail(email, null, null);
			break;
		}
	}

}
