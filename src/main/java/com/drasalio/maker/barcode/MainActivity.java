/*
 * Hosts every screen in the ll_fragment container, switched by five buttons that all route through
 * fragmentReplace, which also records in the static Mode whether a barcode or a QR-family
 * generator is showing. On first creation the splash screen starts with the scan screen placed
 * beneath it. ResultActivity parks the full Result in the static rawResult, then opens the result
 * screen with its format, type, time and a PNG of its picture as intent extras.
 */
package com.drasalio.maker.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drasalio.maker.barcode.capture.CaptureFragment;
import com.drasalio.maker.barcode.capture.history.HistoryFragment;
import com.drasalio.maker.barcode.generate.Barcode_GenerateFragment;
import com.drasalio.maker.barcode.generate.Credit_GenerateFragment;
import com.drasalio.maker.barcode.generate.Geo_GenerateFragment;
import com.drasalio.maker.barcode.generate.QRcode_GenerateFragment;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.util.Date;

/**
 * Launcher: shows the splash once, then the scan, generate and history screens in ll_fragment.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/** The result ResultActivity shows; set just before it starts. */
	public static Result rawResult;
	/** 1 while the barcode generator is shown, 2 for the QR family. */
	public static int Mode = 1;

	/**
	 * Request code passed when the splash screen is started.
	 */
	private static final int SPLASH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.ScanningButton).setOnClickListener(this);
		findViewById(R.id.GenerateButton).setOnClickListener(this);
		findViewById(R.id.HistoryButton).setOnClickListener(this);
		findViewById(R.id.BarcodeButton).setOnClickListener(this);
		findViewById(R.id.QRcodeButton).setOnClickListener(this);
		// Only on first creation; after a configuration change the fragment manager restores the
		// shown fragment itself, and the splash does not replay.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, SplashActivity.class), SPLASH);
			fragmentReplace(4);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ScanningButton:
			fragmentReplace(4);
			break;
		case R.id.HistoryButton:
			fragmentReplace(5);
			break;
		case R.id.QRcodeButton:
			fragmentReplace(1);
			break;
		// Covers both GenerateButton and BarcodeButton, so each opens the barcode generator.
		default:
			fragmentReplace(0);
			break;
		}
	}

	/**
	 * 0 barcode, 1 QR code, 2 location QR, 3 contact QR, 4 scan, 5 history.
	 */
	public void fragmentReplace(int index) {
		Fragment fragment;
		switch (index) {
		case 1:
			fragment = new QRcode_GenerateFragment();
			break;
		case 2:
			fragment = new Geo_GenerateFragment();
			break;
		case 3:
			fragment = new Credit_GenerateFragment();
			break;
		case 4:
			fragment = new CaptureFragment();
			break;
		case 5:
			fragment = new HistoryFragment();
			break;
		default:
			fragment = new Barcode_GenerateFragment();
			break;
		}
		// Scan and history screens leave Mode as it was; index 0 gives 1 and indexes 1 to 3 give
		// 2, e.g. the contact QR screen (3) sets Mode to 2.
		if (index <= 3) {
			Mode = index == 0 ? 1 : 2;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_fragment, fragment).commit();
	}

	/**
	 * Opens the result screen for a scanned or stored result and its picture.
	 */
	public void ResultActivity(Result result, Bitmap barcode) {
		// Set before the start, since the Result itself is not put in the intent.
		rawResult = result;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 has no effect; the bytes travel as the "barcode"
		// extra.
		barcode.compress(Bitmap.CompressFormat.PNG, 100, png);
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("Format", result.getBarcodeFormat().toString());
		// ResultParser classifies the text, e.g. a "tel:" string gives TEL, and the type's name is
		// sent.
		intent.putExtra("Type", ResultParser.parseResult(result).getType().toString());
		intent.putExtra("Time", DateFormat.getDateTimeInstance().format(
				new Date(result.getTimestamp())));
		intent.putExtra("barcode", png.toByteArray());
		startActivity(intent);
	}
}
