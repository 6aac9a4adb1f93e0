package com.drasalio.maker.barcode;

import android.os.Environment;

/**
 * Folders on external storage where generated codes are saved and staged for sharing.
 */
public final class DataStaticPath {

	public static final String SAVE_DATA_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/BarcodeMaker/";
	public static final String SHARE_PATH = SAVE_DATA_PATH + "share/";

	private DataStaticPath() {
	}
}
