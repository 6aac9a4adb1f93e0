/*
 * Drives the generator screens through MainActivity's buttons and the type dialog: it types into
 * fields, presses Make and reads the shown image back with zxing, so each check tests the real
 * encoded content. Saving and sharing are checked through the save dialog and the started chooser.
 * refusedWithoutSaveFolder blocks the save folder with a plain file to check that both actions
 * then refuse quietly. The helpers click, pick and make all run pending fragment transactions and
 * idle the main looper, so the fragment and image are current before they are read.
 */
package com.drasalio.maker.barcode.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalio.maker.barcode.DataStaticPath;
import com.drasalio.maker.barcode.MainActivity;
import com.drasalio.maker.barcode.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * The three generator screens as MainActivity opens them: 1D barcode, QR code and contact QR.
 * Every code made is read back with zxing.
 */
@RunWith(RobolectricTestRunner.class)
public class GenerateTest {

	/**
	 * Built anew by setUp before each test.
	 */
	private MainActivity main;

	/**
	 * QRcode_GenerateFragment.Format is static, so a type picked in one test would otherwise carry
	 * into the next; it is reset before the activity is built.
	 */
	@Before
	public void setUp() {
		// A fresh process starts on the text type.
		QRcode_GenerateFragment.Format = 0;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void barcodeIsMadeSavedAndShared() throws Exception {
		click(R.id.GenerateButton);
		Result read = make(R.id.EditName, "Maker-2024");
		// Without a type pick, the barcode screen makes CODE_128.
		assertEquals(BarcodeFormat.CODE_128, read.getBarcodeFormat());
		assertEquals("Maker-2024", read.getText());

		click(R.id.btn_save);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		// The save dialog's message gives the saved file's path on its first line.
		String path = message.getText().toString().split("\n")[0];
		assertTrue(path, path.startsWith(DataStaticPath.SAVE_DATA_PATH));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the header, enough to learn the file type without decoding pixels; the saved
		// file must be a JPEG.
		options.inJustDecodeBounds = true;
		FileInputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		assertEquals("image/jpeg", options.outMimeType);

		click(R.id.btn_share);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing goes through a chooser wrapping ACTION_SEND, whose EXTRA_STREAM must be a file
		// URI under SHARE_PATH that exists.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shared.getPath(), shared.getPath().startsWith(DataStaticPath.SHARE_PATH));
		assertTrue(shared.exists());
		refusedWithoutSaveFolder(main);

		// Empty text gives no image and disables Save and Share, even though a code was shown just
		// before.
		assertNull(make(R.id.EditName, ""));
		assertFalse(canSaveOrShare());
	}

	@Test
	public void barcodeTypesReadBackOrFallBackToCode128() throws Exception {
		click(R.id.GenerateButton);
		// Make with an empty field shows errorText and leaves the image view empty.
		click(R.id.btn_make);
		assertEquals(View.VISIBLE, main.findViewById(R.id.errorText).getVisibility());
		assertNull(image());

		BarcodeFormat[] formats = { BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
				BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.ITF,
				BarcodeFormat.UPC_A, BarcodeFormat.UPC_E };
		// typed, read back, refused by the type
		String[][] texts = { { "ABC-123", "ABC-123", null }, { "A12345B", "12345", "HELLO" },
				{ "96385074", "96385074", "96385070" },
				{ "5901234123457", "5901234123457", "5901234123450" },
				{ "1234567890", "1234567890", "12345" },
				{ "036000291452", "036000291452", "036000291450" },
				{ "0123456", "01234565", "9123456" } };
		// Position 0 of the type list is the default CODE_128, so format i is picked at position i
		// + 1.
		for (int i = 0; i < formats.length; i++) {
			pick(i + 1);
			Result read = make(R.id.EditName, texts[i][0]);
			assertEquals(formats[i], read.getBarcodeFormat());
			// The text read back may differ from what was typed: CODABAR's A12345B reads as 12345
			// without its end letters, and UPC_E's 0123456 reads as 01234565, one digit longer.
			assertEquals(texts[i][1], read.getText());
			// A refused text still yields a code, made as CODE_128 with the same text. For
			// example, EAN_8 refuses 96385070, which differs from the accepted 96385074 only in
			// its last digit, and ITF refuses the odd-length 12345.
			if (texts[i][2] != null) {
				read = make(R.id.EditName, texts[i][2]);
				assertEquals(formats[i] + " fallback", BarcodeFormat.CODE_128, read.getBarcodeFormat());
				assertEquals(texts[i][2], read.getText());
			}
		}

		ListView list = openTypes();
		// UPC_E at position 7 was the last pick in the loop, so its radio is marked and the
		// default's is not.
		assertTrue(radio(list, 7).isSelected());
		assertFalse(radio(list, 0).isSelected());
	}

	@Test
	public void qrTypesReadBack() throws Exception {
		click(R.id.QRcodeButton);
		String[] typed = { "Hello", "http://example.com", "010-1234-5678", "me@example.com" };
		String[] read = { "Hello", "http://example.com", "tel:01012345678",
				"mailto:me@example.com" };
		for (int i = 0; i < typed.length; i++) {
			// QR types by position are 0 text, 1 URL, 2 phone and 3 email. Phone and email text
			// come back with tel: and mailto: prefixes, and the phone number loses its dashes.
			pick(i);
			assertEquals(read[i], make(R.id.EditName, typed[i]).getText());
		}
		pick(0);
		// Non-ASCII text must survive encoding and read back unchanged.
		assertEquals("바코드 메이커", make(R.id.EditName, "바코드 메이커").getText());

		// Text after Phone takes letters from the keys again.
		pick(2);
		pick(0);
		// setText would bypass any input restriction, so real key events built from the virtual
		// keyboard map are dispatched instead.
		EditText field = (EditText) main.findViewById(R.id.EditName);
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(
				"hi5".toCharArray())) {
			field.dispatchKeyEvent(key);
		}
		assertEquals("hi5", make(R.id.EditName, field.getText().toString()).getText());
	}

	@Test
	public void qrOfNothingGivesNoImage() throws Exception {
		click(R.id.QRcodeButton);
		make(R.id.EditName, "Hello");
		// 3000 characters is more than a QR code holds, so no image is made. A Hello code is made
		// before each failing case, so the checks see an earlier image being removed.
		assertNull(make(R.id.EditName, "x".repeat(3000)));
		assertFalse(canSaveOrShare());
		make(R.id.EditName, "Hello");
		assertNull(make(R.id.EditName, ""));
		assertFalse(canSaveOrShare());
		pick(1);
		// Under the URL type, a bare scheme makes no image.
		assertNull(make(R.id.EditName, "http://"));
		assertFalse(canSaveOrShare());
	}

	@Test
	public void contactFromQrTypeDialogReadsBack() throws Exception {
		click(R.id.QRcodeButton);
		// Position 4 of the QR type dialog swaps in the contact screen.
		pick(4);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_fragment)
				instanceof Credit_GenerateFragment);
		((EditText) main.findViewById(R.id.edit_phone)).setText("010-1234-5678");
		((EditText) main.findViewById(R.id.edit_email)).setText("kim@example.com");
		// Without a name there is no code, even with phone and email filled in.
		assertNull(make(R.id.edit_name, ""));

		Result read = make(R.id.edit_name, "Kim Minsu");
		// zxing parses the read text as an address book entry; here the phone keeps its dashes,
		// unlike with the phone QR type.
		AddressBookParsedResult card = (AddressBookParsedResult) ResultParser.parseResult(read);
		assertEquals("Kim Minsu", card.getNames()[0]);
		assertEquals("010-1234-5678", card.getPhoneNumbers()[0]);
		assertEquals("kim@example.com", card.getEmails()[0]);
		refusedWithoutSaveFolder(main);

		assertNull(make(R.id.edit_name, ""));
		assertFalse(canSaveOrShare());
	}

	/** With a file where the save folder should be, Save shows no dialog and Share sends nothing. */
	private static void refusedWithoutSaveFolder(MainActivity main) throws Exception {
		// renameTo moves the real folder aside and createNewFile puts a plain file at its path, so
		// the folder cannot be used; the finally block restores both.
		File folder = new File(DataStaticPath.SAVE_DATA_PATH);
		File kept = new File(folder.getPath() + ".kept");
		folder.renameTo(kept);
		assertTrue(folder.createNewFile());
		try {
			shadowOf(main).clearNextStartedActivities();
			// The latest dialog before the clicks; finding the same one afterwards means Save
			// opened no new dialog.
			Dialog shown = ShadowDialog.getLatestDialog();
			main.findViewById(R.id.btn_save).performClick();
			main.findViewById(R.id.btn_share).performClick();
			assertSame(shown, ShadowDialog.getLatestDialog());
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			folder.delete();
			kept.renameTo(folder);
		}
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView openTypes() {
		click(R.id.btn_type);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
	}

	private View radio(ListView list, int position) {
		return list.getChildAt(position).findViewById(R.id.RadioButton);
	}

	/**
	 * Opens the type dialog and clicks the given row, passing the row's own view.
	 */
	private void pick(int position) {
		ListView list = openTypes();
		list.performItemClick(list.getChildAt(position), position, position);
		main.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the text, clicks Make and reads the shown code back, or gives null for no image. */
	private Result make(int field, String text) throws Exception {
		((EditText) main.findViewById(field)).setText(text);
		// Presses Make, then reads the new image from generateImageView.
		click(R.id.btn_make);
		Bitmap bitmap = image();
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// TRY_HARDER makes zxing search more thoroughly. decode throws NotFoundException when it
		// finds no code, so an unreadable image fails the test instead of returning null.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(w, h, pixels))), hints);
	}

	private boolean canSaveOrShare() {
		return main.findViewById(R.id.btn_save).isEnabled()
				|| main.findViewById(R.id.btn_share).isEnabled();
	}

	private Bitmap image() {
		Drawable drawable = ((ImageView) main.findViewById(R.id.generateImageView)).getDrawable();
		// No drawable means no image was made; otherwise the cast expects a BitmapDrawable.
		return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
	}
}
