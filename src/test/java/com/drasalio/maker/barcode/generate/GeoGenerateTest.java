/*
 * Replaces the Geocoder with ShadowGeocoder, whose static places list is filled before each test,
 * so MapActivity's search is answered without a network. One test goes from the QR screen's
 * location type through the search intent, picks the listed place in MapActivity, hands result 50
 * back to MainActivity and reads the resulting geo: QR code. The other checks that blank names
 * start no search, and that an unknown name leaves an empty list that ends without 50.
 */
package com.drasalio.maker.barcode.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalio.maker.barcode.MainActivity;
import com.drasalio.maker.barcode.R;
import com.drasalio.maker.barcode.generate.mapsearch.MapActivity;
import com.drasalio.maker.barcode.generate.mapsearch.ShadowGeocoder;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The location QR screen: a place found by name on the map search becomes a geo: QR code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoder.class)
public class GeoGenerateTest {

	@Before
	public void knownPlaces() {
		// places is static, so it is cleared first; otherwise entries added by another test would
		// be listed too.
		ShadowGeocoder.places.clear();
		Address seoul = new Address(Locale.KOREA);
		seoul.setAddressLine(0, "Seoul City Hall");
		seoul.setLatitude(37.5665);
		seoul.setLongitude(126.978);
		ShadowGeocoder.places.add(seoul);
	}

	@Test
	public void searchedPlaceBecomesGeoQrCode() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.QRcodeButton).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.btn_type).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview))
				.performItemClick(null, 5, 5);
		// Position 5 of the type dialog, picked above with no row view, is the location type that
		// offers the search button.
		Intent search = search(main, "city hall");
		assertEquals(MapActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("city hall", search.getStringExtra("name"));

		// Built from the very intent MainActivity started, so its name extra is what MapActivity
		// searches for.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, search).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = map.getListView();
		View row = list.getChildAt(0);
		assertEquals("Seoul City Hall", ((TextView) row).getText().toString());
		// Picking the row stores the coordinates in MapActivity's static onlat and onlon and
		// finishes with code 50.
		list.performItemClick(row, 0, 0);
		assertTrue(map.isFinishing());
		assertEquals(50, shadowOf(map).getResultCode());

		// receiveResult delivers code 50 to MainActivity as the system would; with null data, the
		// coordinates can only come from MapActivity's static fields.
		shadowOf(main).receiveResult(search, 50, null);
		// The expected strings are built from float literals with %f, so the fields must show the
		// float values, not the doubles stored in the Address.
		assertEquals(String.format("%f", 37.5665f), text(main, R.id.edit_lat));
		assertEquals(String.format("%f", 126.978f), text(main, R.id.edit_lon));
		Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.generateImageView))
				.getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The QR code must read back as geo:latitude,longitude, with each float written by Java's
		// float-to-string conversion.
		assertEquals("geo:" + 37.5665f + "," + 126.978f, new MultiFormatReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
						qr.getWidth(), qr.getHeight(), pixels)))).getText());
		assertTrue(main.findViewById(R.id.btn_save).isEnabled());
		assertTrue(main.findViewById(R.id.btn_share).isEnabled());
	}

	@Test
	public void blankOrUnknownNameChoosesNothing() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens screen 2 directly rather than through the QR button, then drops the splash start
		// so the null checks below see only searches.
		main.fragmentReplace(2);
		shadowOf(main).clearNextStartedActivities();
		// Empty and whitespace-only names must start no activity.
		assertNull(search(main, ""));
		assertNull(search(main, "   "));

		MapActivity map = Robolectric.buildActivity(MapActivity.class, search(main, "Atlantis"))
				.setup().get();
		ListView list = map.getListView();
		// Atlantis is not in places, so the Geocoder gives no match and the list stays empty.
		assertEquals(0, list.getCount());
		TextView empty = (TextView) list.getEmptyView();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(map.getString(R.string.locate2), empty.getText().toString());
		// Back finishes MapActivity without a pick, so code 50 is never set.
		map.onBackPressed();
		assertTrue(map.isFinishing());
		assertNotEquals(50, shadowOf(map).getResultCode());
	}

	/**
	 * Returns the intent of the activity started by the search button, or null when none was
	 * started.
	 */
	private static Intent search(MainActivity main, String name) {
		main.getSupportFragmentManager().executePendingTransactions();
		((TextView) main.findViewById(R.id.EditName)).setText(name);
		main.findViewById(R.id.btn_search).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
