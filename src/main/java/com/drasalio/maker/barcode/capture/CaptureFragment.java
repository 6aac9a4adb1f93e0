/*
 * Runs the scan screen: a CameraView added to the inflated layout reports its surface here, and
 * the fragment opens the camera on it and drives a decode loop through its Handler. Each DECODE
 * message asks for exactly one preview frame; onPreviewFrame decodes it and answers DECODE_FAILED,
 * which asks for the next frame, or DECODE_COMPLETE, which ends the loop. On success the result
 * and a PNG of its thumbnail are stored through HistoryManager and passed to the activity's
 * ResultActivity. Destroying the surface clears pending messages and releases the camera.
 */
package com.drasalio.maker.barcode.capture;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drasalio.maker.barcode.MainActivity;
import com.drasalio.maker.barcode.R;
import com.drasalio.maker.barcode.capture.history.HistoryManager;
import com.drasalio.maker.barcode.capture.interfaces.IMCXConstants;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Scan screen: shows the camera preview on a CameraView and decodes preview frames one at a time
 * until a code is found, which is stored in history and opened on the result screen.
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Handler.Callback, IMCXConstants {

	private Camera camera;
	/**
	 * Target of the decode loop's messages; handleMessage below runs for each.
	 */
	private final Handler handler = new Handler(this);
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_capture,
				container, false);
		CameraView cameraView = new CameraView(getActivity(), null, 0);
		cameraView.getHolder().addCallback(this);
		view.addView(cameraView);
		return view;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// The loop starts only once the preview runs; if opening the camera fails, no frame is
			// ever asked for.
			handler.sendEmptyMessage(DECODE);
		} catch (IOException e) {
			Log.w(LOG_NAME, e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Drops any queued DECODE so no frame callback is registered on a released camera.
		handler.removeCallbacksAndMessages(null);
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame: crop at 0,0 with full width and height, not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// A downscaled grayscale rendering of the frame becomes the stored and shown picture.
			Bitmap picture = Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(),
					Bitmap.Config.ARGB_8888);
			Message.obtain(handler, DECODE_COMPLETE, new Object[] { result, picture })
					.sendToTarget();
		} catch (ReaderException re) {
			handler.sendEmptyMessage(DECODE_FAILED);
		} finally {
			// Runs after both outcomes so state from this frame does not carry into the next
			// decode.
			reader.reset();
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case DECODE:
			// Null after surfaceDestroyed, so a late message asks for nothing.
			if (camera != null) {
				camera.setOneShotPreviewCallback(this);
			}
			break;
		case DECODE_FAILED:
			handler.sendEmptyMessage(DECODE);
			break;
		case DECODE_COMPLETE:
			// Array packed in onPreviewFrame: the result first, the picture second.
			Object[] found = (Object[]) message.obj;
			Result result = (Result) found[0];
			Bitmap picture = (Bitmap) found[1];
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
			new HistoryManager(getActivity()).addHistoryItem(result, png.toByteArray());
			((MainActivity) getActivity()).ResultActivity(result, picture);
			break;
		}
		return true;
	}
}
