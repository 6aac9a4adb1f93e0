/*
 * Acts on a scanned ISBN: button 0 runs a shopping search for the number and button 1 a book
 * search, both as web URLs opened in a viewer app.
 */
package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;
import android.net.Uri;

import com.google.zxing.Result;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles ISBN book codes: product search and book search.
 */
public final class ISBNResultHandler extends ResultHandler {

	public ISBNResultHandler(Activity activity, ParsedResult result,
			Result rawResult) {
		super(activity, result, rawResult);
	}

	@Override
	public void handleButtonPress(int index) {
		String isbn = ((ISBNParsedResult) getResult()).getISBN();
		switch (index) {
		case 0:
			openProductSearch(isbn);
			break;
		case 1:
			// Encoded so characters in the number cannot break the query string.
			openURL("https://www.google.com/search?tbm=bks&q=isbn:" + Uri.encode(isbn));
			break;
		}
	}

}
