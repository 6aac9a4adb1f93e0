package com.drasalio.maker.barcode.generate.mapsearch;

import android.app.ListActivity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drasalio.maker.barcode.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Place search: looks up the name passed in the extra "name" with the Geocoder and lists the
 * matches; picking one keeps its coordinates in onlat and onlon and finishes with code 50.
 */
public class MapActivity extends ListActivity {

	public static double onlat;
	public static double onlon;

	private List<Address> addresses = new ArrayList<Address>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_map);
		try {
			addresses = new Geocoder(this).getFromLocationName(
					getIntent().getStringExtra("name"), 10);
		} catch (IOException e) {
			Log.w("msg", e);
		}
		List<String> names = new ArrayList<String>();
		for (Address address : addresses) {
			names.add(address.getAddressLine(0));
		}
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		onlat = addresses.get(position).getLatitude();
		onlon = addresses.get(position).getLongitude();
		setResult(50);
		finish();
	}
}
