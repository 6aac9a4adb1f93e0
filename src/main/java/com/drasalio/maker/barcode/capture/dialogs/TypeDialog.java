/*
 * Shows a dialog that lists typeNames with one row marked as selected, and hands the tapped row to
 * a caller's listener before closing. onCreate picks the marked row from a generator fragment's
 * static Format and fills the list through the inner SelectAdapter. showAndResult must call show
 * first, because show runs onCreate the first time, and dialogListView is only found there; the
 * wrapping listener then forwards each click and dismisses the dialog.
 */
package com.drasalio.maker.barcode.capture.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalio.maker.barcode.MainActivity;
import com.drasalio.maker.barcode.R;
import com.drasalio.maker.barcode.generate.Barcode_GenerateFragment;
import com.drasalio.maker.barcode.generate.QRcode_GenerateFragment;

/**
 * Single-choice list dialog over typeNames. The highlighted row follows the current generator's
 * Format.
 */
public class TypeDialog extends Dialog {
	private String[] typeNames;
	private ListView dialogListView;
	/**
	 * Index of the row drawn as checked, defaulting to 0; SelectAdapter writes it through
	 * setSelectedIndex and reads it in getView.
	 */
	private int selectedIndex = 0;
	private Context context;
	private AdapterView.OnItemClickListener itemClickListener;

	public TypeDialog(Context context, String[] typeNames, int theme) {
		super(context, theme);
		this.context = context;
		this.typeNames = typeNames;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_dialog);
		dialogListView = (ListView) findViewById(R.id.dialog_listview);
		SelectAdapter adapter = new SelectAdapter();
		// Mode 1 takes the barcode generator's Format and mode 2 the QR generator's; any other
		// mode keeps index 0.
		if(MainActivity.Mode==1){
			adapter.setSelectedIndex(Barcode_GenerateFragment.Format);
		}
		else if(MainActivity.Mode==2){
			adapter.setSelectedIndex(QRcode_GenerateFragment.Format);
		}
		dialogListView.setAdapter(adapter);
		
	}

	public void showAndResult(AdapterView.OnItemClickListener listener) {
		this.show();
		if (listener != null) {
			this.itemClickListener = listener;
			// If onCreate has not run, dialogListView is null, no click listener is attached and
			// taps do nothing.
			if (dialogListView != null) {
				dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						itemClickListener.onItemClick(arg0, arg1, arg2, arg3);
						// Dismiss only after forwarding, so the caller's listener runs while the
						// dialog is still showing.
						dismiss();
					}
				});
			}
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class ViewHolder {
		Button Radio;
		TextView textView;
	}

	private class SelectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return typeNames == null ? 0 : typeNames.length;
		}

		@Override
		public String getItem(int position) {
			return typeNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}

		private LayoutInflater mInflater;

		public SelectAdapter() {
			this.mInflater = LayoutInflater.from(context);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
					// A row is inflated only when no recycled view is given; recycled rows reuse
					// the ViewHolder kept in their tag, which avoids repeated findViewById.
					convertView = mInflater.inflate(R.layout.type_dialog_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_item_name);
				holder.Radio = (Button) convertView.findViewById(R.id.RadioButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(typeNames[position]);
			// With selectedIndex 2, row 2 gets bt_check_s and the selected state and every other
			// row gets bt_check; both branches set the state because a recycled view keeps its old
			// one.
			if (selectedIndex == position) {
				holder.Radio.setSelected(true);
				holder.Radio.setBackgroundResource(R.drawable.bt_check_s);
			} else {
				holder.Radio.setSelected(false);
				holder.Radio.setBackgroundResource(R.drawable.bt_check);
			}
			return convertView;
		}
	}
}
