package com.drasalio.maker.barcode.capture.result;

import android.view.View;

/**
 * Click listener for a result screen button: runs the handler's action with the button's index.
 */
public final class ResultButtonListener implements View.OnClickListener {

	private final ResultHandler handler;
	private final int index;

	public ResultButtonListener(ResultHandler handler, int index) {
		this.handler = handler;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		handler.handleButtonPress(index);
	}

}
