/*
 * Acts on scanned product codes, which arrive as one of two parsed types: the id is read from
 * whichever type came, then button 0 opens a shopping search for it and button 1 a web search.
 */
package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ExpandedProductParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;

/**
 * Handles product codes (UPC/EAN and expanded RSS): product search and web search of the id.
 */
public final class ProductResultHandler extends ResultHandler {

	public ProductResultHandler(Activity activity, ParsedResult result,
			Result rawResult) {
		super(activity, result, rawResult);
	}

	@Override
	public void handleButtonPress(int index) {
		ParsedResult result = getResult();
		String productID;
		// Tested first because the else branch casts every other result to ProductParsedResult.
		if (result instanceof ExpandedProductParsedResult) {
			productID = ((ExpandedProductParsedResult) result).getProductID();
		} else {
			productID = ((ProductParsedResult) result).getProductID();
		}
		switch (index) {
		case 0:
			openProductSearch(productID);
			break;
		case 1:
			webSearch(productID);
			break;
		}
	}

}
