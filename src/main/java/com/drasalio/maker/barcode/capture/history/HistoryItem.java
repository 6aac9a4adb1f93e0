package com.drasalio.maker.barcode.capture.history;

import com.google.zxing.Result;

/**
 * One stored scan: its Result and the bytes of its picture.
 */
public final class HistoryItem {

	private final Result result;
	private final byte[] details;

	HistoryItem(Result result, byte[] details) {
		this.result = result;
		this.details = details;
	}

	public Result getResult() {
		return result;
	}

	public byte[] getDetails() {
		return details;
	}
}
