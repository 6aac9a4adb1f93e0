/*
 * Opens ResultActivity with the very intent that MainActivity.ResultActivity builds from a zxing
 * Result and a picture, then checks the shown fields and the intents its buttons start. The
 * table-driven test clicks each present button in order and unwraps chooser intents. It then
 * matches each intent's action and the words that must appear in its data or extras. A short
 * contact card checks which buttons are enabled.
 */
package com.drasalio.maker.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.Date;

/**
 * The result screen as MainActivity opens it after a scan, and the actions its buttons start for
 * each type of content.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

	/**
	 * Button ids in screen order; the table's expected actions for each case follow this same
	 * order.
	 */
	private static final int[] BUTTONS = { R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4 };

	@Test
	public void showsTheScanAndOpensItsLink() {
		// A solid red 40 by 20 picture makes the sameAs check meaningful: the screen must show
		// these exact pixels.
		Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Result scan = new Result("http://example.com", null, null, BarcodeFormat.QR_CODE);
		ResultActivity screen = open(scan, picture);

		ImageView image = (ImageView) screen.findViewById(R.id.codeImage);
		assertTrue(picture.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
		assertEquals("http://example.com", text(screen, R.id.result));
		assertEquals("QR_CODE", text(screen, R.id.Format));
		// The expected text uses the default locale's date-time format, as the screen is expected
		// to, so the check holds on any machine locale.
		assertEquals(DateFormat.getDateTimeInstance().format(new Date(scan.getTimestamp())),
				text(screen, R.id.Time));
		assertEquals("URI", text(screen, R.id.Type));

		// For a URI, Button2 opens the link.
		screen.findViewById(R.id.Button2).performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://example.com"), view.getData());
	}

	@Test
	public void eachTypeStartsItsActionsOnTheScannedData() {
		// Text, format, then per button: the action's last word and what the intent must carry.
		String[][] cases = {
				{ "http://example.com/a", "QR_CODE", "SEND http://example.com/a",
						"VIEW http://example.com/a" },
				{ "tel:+821012345678", "QR_CODE", "DIAL tel:+821012345678",
						"INSERT +821012345678" },
				{ "mailto:kim@example.com?subject=Hi&body=Yo", "QR_CODE",
						"SENDTO mailto:kim@example.com Hi Yo", "INSERT kim@example.com" },
				{ "geo:37.5,127.0", "QR_CODE", "VIEW geo:37.5,127.0",
						"VIEW daddr=37.5,127.0" },
				{ "smsto:01012345678:Hello", "QR_CODE", "SENDTO smsto:01012345678 Hello",
						"SENDTO mmsto:01012345678 Hello" },
				{ "BEGIN:VEVENT\nSUMMARY:Meeting\nDTSTART:20250101T100000Z\nEND:VEVENT", "QR_CODE",
						"INSERT content://com.android.calendar/events Meeting 1735725600000",
						"SEND Meeting" },
				{ "8801234567893", "EAN_13", "VIEW tbm=shop&q=8801234567893",
						"WEB_SEARCH 8801234567893" },
				{ "9788966260959", "EAN_13", "VIEW tbm=shop&q=9788966260959",
						"VIEW tbm=bks&q=isbn:9788966260959" },
				{ "Hello", "QR_CODE", "SEND Hello", "WEB_SEARCH Hello" },
				{ "MECARD:N:Kim;TEL:01012345678;EMAIL:kim@example.com;ADR:Seoul;;", "QR_CODE",
						"INSERT content://com.android.contacts/contacts Kim 01012345678 kim@example.com Seoul",
						"VIEW geo:0,0?q=Seoul", "DIAL tel:01012345678", "SENDTO mailto:kim@example.com" } };
		// Each case builds a fresh MainActivity and ResultActivity, so intents started in one case
		// never reach the next.
		for (String[] c : cases) {
			ResultActivity screen = open(new Result(c[0], null, null, BarcodeFormat.valueOf(c[1])),
					Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
			int i = 0;
			// Clicks stop at the first button id missing from the layout, so i ends as the number
			// of buttons the screen offers for this type.
			for (; i < BUTTONS.length && screen.findViewById(BUTTONS[i]) != null; i++) {
				screen.findViewById(BUTTONS[i]).performClick();
				Intent intent = shadowOf(screen).getNextStartedActivity();
				// Share-type actions arrive wrapped in a chooser; the inner intent carries the
				// action and data being checked.
				if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
					intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				}
				// For example, "VIEW daddr=37.5,127.0" needs action android.intent.action.VIEW and
				// daddr=37.5,127.0 somewhere in got.
				String[] want = c[i + 2].split(" ");
				assertEquals(c[0], "android.intent.action." + want[0], intent.getAction());
				// got is the data URI, or "null" when there is none, followed by every extra
				// value. An expected word may therefore sit in either place, and the order of the
				// extras does not matter.
				String got = String.valueOf(intent.getData());
				Bundle extras = intent.getExtras();
				for (String key : extras == null ? new String[0] : extras.keySet().toArray(new String[0])) {
					got += " " + extras.get(key);
				}
				for (int w = 1; w < want.length; w++) {
					assertTrue(c[0] + ": " + got, got.contains(want[w]));
				}
			}
			// The number of expected actions, the row length minus the text and format, must equal
			// the number of buttons found: two for most types, four for the contact card.
			assertEquals(c[0], c.length - 2, i);
		}
	}

	@Test
	public void contactCardEnablesOnlyTheActionsItHasDataFor() {
		// The card holds only a name and a phone number. In the table's contact row, Button2 maps
		// the address and Button4 sends mail, so both must be off, while adding the contact and
		// dialling stay on.
		ResultActivity screen = open(new Result("MECARD:N:Kim;TEL:01012345678;;", null, null,
				BarcodeFormat.QR_CODE), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		assertTrue(screen.findViewById(R.id.Button1).isEnabled());
		assertFalse(screen.findViewById(R.id.Button2).isEnabled());
		assertTrue(screen.findViewById(R.id.Button3).isEnabled());
		assertFalse(screen.findViewById(R.id.Button4).isEnabled());
	}

	/**
	 * Goes through MainActivity, so the intent's extras are exactly those the app sends after a
	 * scan.
	 */
	private static ResultActivity open(Result scan, Bitmap picture) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.ResultActivity(scan, picture);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}

	private static String text(ResultActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
