/*
 * Parses a raw ZXing Result into a ParsedResult and picks a ResultHandler subclass by its parsed
 * type. The product, ISBN and text handlers also get the raw Result; every type without its own
 * case falls through to TextResultHandler.
 */
package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * A factory class used to create {@link ResultHandler}s based on the type of
 * barcode
 */
public final class ResultHandlerFactory {

	/**
	 * Private constructor, so only the static factory method is used.
	 */
	private ResultHandlerFactory() {
	}

	public static ResultHandler makeResultHandler(Activity activity,
			Result rawResult) {
			ParsedResult result = parseResult(rawResult);
			ResultHandler resultHandler;
		// A result parsed as URI gets a URIResultHandler, while a type with no case here, such as
		// WIFI, gets a TextResultHandler.
		switch (result.getType()) {
		case ADDRESSBOOK:
			resultHandler = new AddressBookResultHandler(activity, result);
			break;
		case EMAIL_ADDRESS:
			resultHandler = new EmailAddressResultHandler(activity, result);
			break;
		case PRODUCT:
			resultHandler = new ProductResultHandler(activity, result, rawResult);
			break;
		case URI:
			resultHandler = new URIResultHandler(activity, result);
			break;	
		case GEO:
			resultHandler = new GeoResultHandler(activity, result);
			break;	
		case TEL:
			resultHandler = new TelResultHandler(activity, result);
			break;	
		case SMS:
			resultHandler = new SMSResultHandler(activity, result);
			break;	
		case CALENDAR:
			resultHandler = new CalendarResultHandler(activity, result);
			break;	
		case ISBN:
			resultHandler = new ISBNResultHandler(activity, result, rawResult);
			break;		
		default:
			resultHandler = new TextResultHandler(activity, result, rawResult);
			break;
		}
		return resultHandler;
	}

	private static ParsedResult parseResult(Result rawResult) {
		// ResultParser tries ZXing's parsers in turn and falls back to a plain text result.
		return ResultParser.parseResult(rawResult);
	}

}
