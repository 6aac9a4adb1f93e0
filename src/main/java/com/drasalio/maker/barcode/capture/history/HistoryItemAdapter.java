/*
 * Binds history entries to list rows, showing only each result's text in the row's history_title
 * view.
 */
package com.drasalio.maker.barcode.capture.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasalio.maker.barcode.R;

/**
 * Shows each history entry's text in a history_list_item row.
 */
public final class HistoryItemAdapter extends ArrayAdapter<HistoryItem> {

	private final Activity activity;

	public HistoryItemAdapter(Activity activity) {
		super(activity, R.layout.history_list_item);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Reuses a recycled row when the list passes one, inflating only when none is given.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.history_list_item,
					viewGroup, false);
		}
		TextView title = (TextView) view.findViewById(R.id.history_title);
		// getItem reads the adapter's backing list, so position must lie within getCount.
		title.setText(getItem(position).getResult().getText());
		return view;
	}
}
