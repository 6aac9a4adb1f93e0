/*
 * Shows the scanner and fires the CameraView's surface callbacks by hand, since Robolectric gives
 * no real surface, then feeds NV21 preview frames through ShadowCamera. A frame with no code must
 * start nothing and store nothing. A frame with a drawn QR code must open ResultActivity, set
 * MainActivity.rawResult and add a history item. Leaving the screen plus surfaceDestroyed must
 * release the camera.
 */
package com.drasalio.maker.barcode.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.drasalio.maker.barcode.MainActivity;
import com.drasalio.maker.barcode.R;
import com.drasalio.maker.barcode.ResultActivity;
import com.drasalio.maker.barcode.capture.history.HistoryManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Scanning: the camera's frames, handed in as the host's camera would, are decoded one at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureFragmentTest {

	/**
	 * Frame size handed to the preview callback. Each buffer is WIDTH * HEIGHT * 3 / 2 bytes,
	 * 460800 here, because NV21 holds a full luminance plane followed by a half-size interleaved
	 * chroma plane.
	 */
	private static final int WIDTH = 640, HEIGHT = 480;

	@Test
	public void aFrameWithACodeOpensItsResultAndAnEmptyFrameAsksForTheNext() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).getNextStartedActivity(); // the splash
		main.findViewById(R.id.ScanningButton).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// The CameraView is taken as the first child of frameLayout once the scanner fragment is
		// in place.
		CameraView view = (CameraView) ((ViewGroup) main.findViewById(R.id.frameLayout)).getChildAt(0);
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		// Runs the work queued on the main looper, so the preview is running before the check
		// below.
		shadowOf(Looper.getMainLooper()).idle();
		CaptureFragment capture = (CaptureFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.ll_fragment);
		// The fragment's private camera field is read by reflection to reach its ShadowCamera.
		Camera realCamera = ReflectionHelpers.getField(capture, "camera");
		ShadowCamera camera = shadowOf(realCamera);
		assertTrue(camera.isPreviewing());

		// Every byte is 128: a uniform grey picture in which no code can be found.
		byte[] blank = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(blank, (byte) 128);
		camera.invokePreviewCallback(blank);
		realCamera.setPreviewCallback(null); // a one-shot callback is used up by its frame
		// The used callback was cleared, so the next frame reaches a decoder only if the fragment
		// registers a new callback while the looper idles. This is how the test checks that an
		// empty frame asks for the next.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(new HistoryManager(main).buildHistoryItems().isEmpty());

		camera.invokePreviewCallback(frameOf("http://example.com/scan"));
		// Idling lets the fragment finish handling the frame before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent result = shadowOf(main).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("http://example.com/scan", MainActivity.rawResult.getText());
		assertEquals("QR_CODE", result.getStringExtra("Format"));
		assertEquals("URI", result.getStringExtra("Type"));
		assertEquals("http://example.com/scan",
				new HistoryManager(main).buildHistoryItems().get(0).getResult().getText());

		main.findViewById(R.id.HistoryButton).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// Called by hand, as the surface callbacks were; afterwards the camera must be released
		// and no longer previewing.
		capture.surfaceDestroyed(view.getHolder());
		assertTrue(camera.isReleased());
		assertFalse(camera.isPreviewing());
	}

	/** An NV21 frame: the code drawn in the luminance plane, grey chroma. */
	private static byte[] frameOf(String text) throws Exception {
		BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// The 300 by 300 code is centred: (640 - 300) / 2 = 170 and (480 - 300) / 2 = 90,
				// so it covers x 170 to 469 and y 90 to 389.
				int cx = x - 170, cy = y - 90;
				boolean black = cx >= 0 && cy >= 0 && cx < 300 && cy < 300 && code.get(cx, cy);
				// Only the first WIDTH * HEIGHT bytes, the luminance plane, are written: dark
				// modules become 0 and everything else 255.
				frame[y * WIDTH + x] = (byte) (black ? 0 : 255);
			}
		}
		return frame;
	}
}
