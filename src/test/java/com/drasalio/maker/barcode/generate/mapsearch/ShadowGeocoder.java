package com.drasalio.maker.barcode.generate.mapsearch;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the geocoding server in tests: a name lookup answers with those of the places
 * the test set whose address line or feature name contains the name, ignoring case.
 */
@Implements(Geocoder.class)
public class ShadowGeocoder {

	/** The places the server knows; tests clear and fill it. */
	public static final List<Address> places = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		List<Address> found = new ArrayList<Address>();
		for (Address place : places) {
			if (found.size() < max && (has(place.getAddressLine(0), name)
					|| has(place.getFeatureName(), name))) {
				found.add(place);
			}
		}
		return found;
	}

	private static boolean has(String text, String name) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT));
	}
}
