/*
 * A SurfaceView subclass with no added behaviour; its one constructor passes context, attributes
 * and default style straight to SurfaceView.
 */
package com.drasalio.maker.barcode.capture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraView extends SurfaceView {

	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
}
