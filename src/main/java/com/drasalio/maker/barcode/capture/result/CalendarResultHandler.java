/*
 * Turns a scanned calendar event into two actions: button 0 opens an insert screen for a new event
 * filled from the scan, and button 1 shares its display text. Other indexes do nothing.
 */
package com.drasalio.maker.barcode.capture.result;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles calendar events: add the event to the calendar, or share its text.
 */
public final class CalendarResultHandler extends ResultHandler {

	public CalendarResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handleButtonPress(int index) {
		CalendarParsedResult event = (CalendarParsedResult) getResult();
		switch (index) {
		case 0:
			// The extras below pre-fill the event's title, start time, location and description
			// from the scan.
			Intent intent = new Intent(Intent.ACTION_INSERT,
					CalendarContract.Events.CONTENT_URI);
			intent.putExtra(CalendarContract.Events.TITLE, event.getSummary());
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
					event.getStartTimestamp());
			// zxing gives -1 when the event has no end.
			if (event.getEndTimestamp() >= 0) {
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
						event.getEndTimestamp());
			}
			intent.putExtra(CalendarContract.Events.EVENT_LOCATION,
					event.getLocation());
			intent.putExtra(CalendarContract.Events.DESCRIPTION,
					event.getDescription());
			launchIntent(intent);
			break;
		case 1:
			shareText(event.getDisplayResult());
			break;
		}
	}

}
