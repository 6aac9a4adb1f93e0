/*
 * Stores two scans through HistoryManager and opens the history screen. It checks the list order,
 * that tapping a row rebuilds the scan and its picture in the ResultActivity intent, and that a
 * long press deletes only after the positive dialog button. Each step works on the list's own
 * views and the shadow dialog, idling the main looper so that list changes are drawn.
 */
package com.drasalio.maker.barcode.capture.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalio.maker.barcode.MainActivity;
import com.drasalio.maker.barcode.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/**
 * History: stored scans listed newest first, reopened on a tap, deleted after a confirmed long
 * press.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

	@Test
	public void listsReopensAndDeletesStoredScans() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).getNextStartedActivity(); // the splash
		HistoryManager history = new HistoryManager(main);
		// The timestamps 1000 and 2000 set the order, and the picture widths 3 and 5 later show
		// which item's picture was sent.
		history.addHistoryItem(new Result("older", null, null, BarcodeFormat.EAN_13, 1000L),
				picture(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888)));
		history.addHistoryItem(new Result("newer", null, null, BarcodeFormat.QR_CODE, 2000L),
				picture(Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888)));

		main.findViewById(R.id.HistoryButton).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// Row 0 holds the item with timestamp 2000, so the list runs newest first.
		assertEquals(2, list.getCount());
		assertEquals("newer", ((TextView) list.getChildAt(0).findViewById(R.id.history_title))
				.getText().toString());
		assertEquals("older", ((HistoryItem) list.getItemAtPosition(1)).getResult().getText());

		shadowOf(list).performItemClick(0);
		Intent result = shadowOf(main).getNextStartedActivity();
		// The tap restores the stored scan into MainActivity.rawResult with its original
		// timestamp, not the time of the tap.
		assertEquals("newer", MainActivity.rawResult.getText());
		assertEquals("QR_CODE", result.getStringExtra("Format"));
		assertEquals(2000L, MainActivity.rawResult.getTimestamp());
		byte[] bytes = result.getByteArrayExtra("barcode");
		// Width 5 belongs to the picture stored with the newer item, so the matching image travels
		// with the tapped row.
		assertEquals(5, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());

		// Cancelling keeps both rows. Confirming then removes row 0, leaving the older scan both
		// in the list and in storage.
		longPressAndAnswer(list, 0, R.id.negativeButton);
		assertEquals(2, list.getCount());
		longPressAndAnswer(list, 0, R.id.positiveButton);
		assertEquals(1, list.getCount());
		assertEquals("older", ((HistoryItem) list.getItemAtPosition(0)).getResult().getText());
		assertEquals(1, history.buildHistoryItems().size());
	}

	private static void longPressAndAnswer(ListView list, int position, int button) {
		// Calls the listener directly, with the row's view and the position as the id, as a real
		// long press would.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position),
				position, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns PNG bytes, the form in which addHistoryItem receives the picture here.
	 */
	private static byte[] picture(Bitmap bitmap) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}
}
