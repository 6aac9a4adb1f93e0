/*
 * Shared base of the result screen's handlers: each subclass keeps the parsed result given at
 * construction and maps button indexes to actions in handleButtonPress, using the intent helpers
 * here. Every helper ends in launchIntent, which starts the activity from the stored Activity and
 * only logs when no app takes the intent, so a missing app does not crash the screen. The raw
 * Result stays null for handlers built with the two-argument constructor.
 */
package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the per-type result handlers: holds the scanned result and builds the intents behind
 * the result screen's buttons.
 */
public abstract class ResultHandler {

	private static final String TAG = ResultHandler.class.getSimpleName();

	private final Activity activity;
	private final ParsedResult result;
	private final Result rawResult;

	protected ResultHandler(Activity activity, ParsedResult result) {
		this(activity, result, null);
	}

	protected ResultHandler(Activity activity, ParsedResult result,
			Result rawResult) {
		this.activity = activity;
		this.result = result;
		this.rawResult = rawResult;
	}

	final ParsedResult getResult() {
		return result;
	}

	public CharSequence getDisplayContents() {
		return result.getDisplayResult();
	}

	/** Runs the action of button {@code index} (0 is the first button). */
	public abstract void handleButtonPress(int index);

	/**
	 * Gives the first entry, or null for a null or empty array; e.g. {"a","b"} gives "a".
	 */
	static String first(String[] values) {
		return values == null || values.length == 0 ? null : values[0];
	}

	final void shareText(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Wrapped in a chooser so the user picks the target app each time.
		launchIntent(Intent.createChooser(intent, null));
	}

	final void webSearch(String query) {
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		launchIntent(intent);
	}

	final void openURL(String url) {
		launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	final void openProductSearch(String productID) {
		// The id is URL-encoded into the query; e.g. "978 0" becomes "978%200".
		openURL("https://www.google.com/search?tbm=shop&q=" + Uri.encode(productID));
	}

	final void dialPhoneFromUri(String telUri) {
		// Takes a full tel: URI as it is, unlike dialPhone, which builds one from a bare number.
		launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse(telUri)));
	}

	final void dialPhone(String number) {
		// fromParts encodes the number as the scheme-specific part of a tel: URI.
		launchIntent(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
	}

	final void sendEmail(String address, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
				+ (address == null ? "" : address)));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		launchIntent(intent);
	}

	final void addContact(String name, String phone, String email,
			String address, String org, String note) {
		Intent intent = new Intent(Intent.ACTION_INSERT,
				ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, org);
		intent.putExtra(ContactsContract.Intents.Insert.NOTES, note);
		launchIntent(intent);
	}

	/** Starts the intent; when no installed app can take it, only logs that. */
	final void launchIntent(Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "Nothing can handle " + intent, e);
		}
	}

}
