/*
 * Turns input into a code image in two steps: the constructor fixes the text by type (a tel: or
 * mailto: prefix, a MECARD from contact fields, a geo: URI from coordinates, or the data as
 * given), then encodeAsBitmap encodes that text in the chosen format and paints each module black
 * or white. Format and size are fixed at construction.
 */
package com.drasalio.maker.barcode.generate;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Builds the contents of a code from typed data or a bundle, by type, and draws it black on white
 * in a square bitmap.
 */
public final class QRCodeEncoder {

	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	private final String contents;
	private final BarcodeFormat format;
	private final int dimension;

	public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
		// The name must match a BarcodeFormat constant, e.g. "QR_CODE", or valueOf throws.
		this.format = BarcodeFormat.valueOf(format);
		this.dimension = dimension;
		if ("PHONE_TYPE".equals(type)) {
			contents = "tel:" + data;
		} else if ("EMAIL_TYPE".equals(type)) {
			contents = "mailto:" + data;
		} else if ("CONTACT_TYPE".equals(type)) {
			StringBuilder card = new StringBuilder("MECARD:");
			appendField(card, "N", bundle.getString(ContactsContract.Intents.Insert.NAME));
			appendField(card, "ORG", bundle.getString(ContactsContract.Intents.Insert.COMPANY));
			appendField(card, "TEL", bundle.getString(ContactsContract.Intents.Insert.PHONE));
			appendField(card, "EMAIL", bundle.getString(ContactsContract.Intents.Insert.EMAIL));
			appendField(card, "ADR", bundle.getString(ContactsContract.Intents.Insert.POSTAL));
			appendField(card, "URL", bundle.getString("URL_KEY"));
			appendField(card, "NOTE", bundle.getString("NOTE_KEY"));
			// The final ';' closes the card, so a name alone gives "MECARD:N:Ann;;".
			contents = card.append(';').toString();
		} else if ("LOCATION_TYPE".equals(type)) {
			// Missing keys read as 0.0, giving "geo:0.0,0.0".
			contents = "geo:" + bundle.getFloat("LAT") + "," + bundle.getFloat("LONG");
		} else {
			contents = data;
		}
	}

	/** Adds "KEY:value;" with MECARD's special characters escaped; empty fields are left out. */
	private static void appendField(StringBuilder card, String key, String value) {
		if (value != null && value.trim().length() > 0) {
			// Backslash, ';', ':' and ',' each get a backslash first, e.g. "Smith; Jr" becomes
			// "Smith\; Jr".
			card.append(key).append(':')
					.append(value.trim().replaceAll("([\\\\;:,])", "\\\\$1")).append(';');
		}
	}

	/**
	 * Returns null when there is nothing to encode.
	 */
	public Bitmap encodeAsBitmap() throws WriterException {
		if (contents == null || contents.length() == 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = null;
		for (int i = 0; i < contents.length(); i++) {
			// Any character past 0xFF lies outside ISO-8859-1, so UTF-8 is requested; "café" needs
			// no hint.
			if (contents.charAt(i) > 0xFF) {
				hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
				hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
				break;
			}
		}
		BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
		// The size is read from the matrix rather than assumed to equal dimension.
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major fill: pixel (x, y) sits at y * width + x.
				pixels[y * width + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
