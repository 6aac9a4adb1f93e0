/*
 * Holds a log tag name and distinct integer codes for decode, focus, preview and quit events.
 */
package com.drasalio.maker.barcode.capture.interfaces;

public interface IMCXConstants {

	// =========================================================
	// Constant Define
	// ========================================================
	public static final String LOG_NAME = "LOG_NAME";
	
	/**
	 * Codes 0 to 7 are all different, so each event can be told apart in a single switch.
	 */
	public static final int DECODE = 0;
	public static final int QUIT = 1;
	public static final int DECODE_COMPLETE = 2;
	public static final int DECODE_FAILED = 3;
	public static final int SUCESS=4;
	public static final int RESTART_PREVIEW = 5;
	public static final int AUTO_FOCUS = 6;
	public static final int DECODE_RESULT=7;
}
