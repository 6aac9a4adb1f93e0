/*
 * Drives the app start under Robolectric from the package manager's launch intent. MainActivity
 * must start SplashActivity for a result, and the splash must finish with RESULT_OK once the main
 * looper runs. The helper shown then clicks main-screen buttons and reports which fragment class
 * sits in the fragment container. The test ends by drawing the laid-out window into a PNG under
 * target/ and printing its absolute path.
 */
package com.drasalio.maker.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.drasalio.maker.barcode.capture.CaptureFragment;
import com.drasalio.maker.barcode.capture.history.HistoryFragment;
import com.drasalio.maker.barcode.generate.Barcode_GenerateFragment;
import com.drasalio.maker.barcode.generate.QRcode_GenerateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start as a phone does it: the launcher entry, the splash, then each button of the main
 * screen. Also the README's start command: it leaves a picture of the main screen in target/.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsFromTheLauncherThroughTheSplash() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.drasalio.maker.barcode");
		// setup() runs create, start, resume and visible, so the splash request is already queued
		// when the next line reads it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		Intent splashIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent)
				.setup().get();
		// Runs the work queued on the main looper; until then the splash is not yet finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());

		// History first, then Scanning, so the check sees a switch back to the scanner rather than
		// whatever screen comes up first.
		assertEquals(CaptureFragment.class, shown(main, R.id.HistoryButton, R.id.ScanningButton));
		assertEquals(HistoryFragment.class, shown(main, R.id.HistoryButton));
		assertEquals(Barcode_GenerateFragment.class, shown(main, R.id.GenerateButton));
		assertEquals(QRcode_GenerateFragment.class, shown(main, R.id.QRcodeButton));
		// MainActivity.Mode is static: it is 2 after the QR button and 1 after the Barcode button,
		// and it keeps its value into later tests in the same run.
		assertEquals(2, MainActivity.Mode);
		assertEquals(Barcode_GenerateFragment.class, shown(main, R.id.BarcodeButton));
		assertEquals(1, MainActivity.Mode);

		// The idle lets layout complete so the decor view has a size; Bitmap.createBitmap rejects
		// a width or height of zero.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the test run's working directory, so the file lands in that
		// directory's target folder.
		File file = new File("target/main-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Main screen: " + file);
	}

	/**
	 * Executing pending transactions after each click makes every replace take effect before the
	 * next click, so the returned class belongs to the last button's fragment.
	 */
	private static Class<?> shown(MainActivity main, int... buttons) {
		for (int button : buttons) {
			main.findViewById(button).performClick();
			main.getSupportFragmentManager().executePendingTransactions();
		}
		return main.getSupportFragmentManager().findFragmentById(R.id.ll_fragment).getClass();
	}
}
