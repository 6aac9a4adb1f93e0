/*
 * Holds one shared application token constant for the ads adapter.
 */
package com.drasalio.maker.barcode.ads.adapter;

public interface Contract {
	 
	public static final String APP_TOKEN = "YOUR_APP_TOKEN";
}
