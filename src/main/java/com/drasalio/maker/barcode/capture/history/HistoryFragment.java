/*
 * Lists saved scan history in a ListFragment, loaded from a HistoryManager. The adapter is rebuilt
 * from buildHistoryItems when the view is created and again on each resume. A tap on an item that
 * has a Result decodes its stored bytes into a Bitmap and passes both to
 * MainActivity.ResultActivity; a long press asks for confirmation and, on OK, deletes the item at
 * that position and reloads the list.
 */
package com.drasalio.maker.barcode.capture.history;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drasalio.maker.barcode.MainActivity;
import com.drasalio.maker.barcode.R;
import com.drasalio.maker.barcode.capture.dialogs.MessageDialog;
import com.google.zxing.Result;

public class HistoryFragment extends ListFragment implements AdapterView.OnItemLongClickListener{

	private HistoryManager historyManager;
	public Result rawResult = null;
	private ArrayAdapter<HistoryItem> mAdapter;
	private Activity mActivity;

	private CharSequence originalTitle;
	

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    mActivity = getActivity();
	    // The manager and adapter are made here because onCreateView calls reloadHistoryItems,
	    // which needs both.
	    historyManager = new HistoryManager(mActivity);

	    mAdapter = new HistoryItemAdapter(mActivity);

	    setListAdapter(mAdapter);
	  }
	  
	  @Override
	  public View onCreateView(LayoutInflater inflater,
	                           ViewGroup container,
	                           Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.history_list, container, false);
	    reloadHistoryItems();
	    return view;
	  }

	@Override
	public void onResume() {
		super.onResume();
		reloadHistoryItems();
		
	}
	


	@Override
	public void onStart() {
		// getListView needs the view made in onCreateView, so the long-press listener is attached
		// here rather than in onCreate.
		ListView lv = getListView();
		lv.setOnItemLongClickListener(this); //lv是你的ListView
		super.onStart();
	}

	
	private void reloadHistoryItems() {
	    Iterable<HistoryItem> items = historyManager.buildHistoryItems();
	    // Clearing first makes each reload replace the rows instead of appending duplicates.
	    mAdapter.clear();
	    for (HistoryItem item : items) {
	      mAdapter.add(item);
	    }
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Items without a Result are ignored.
		if(mAdapter.getItem(position).getResult()!=null){
			rawResult = mAdapter.getItem(position).getResult();
			byte[] bitmap = mAdapter.getItem(position).getDetails();
			
			Bitmap barcode = convertByteArrayToBitmap(bitmap);
			((MainActivity)mActivity).ResultActivity(rawResult,barcode);
	    }
	}
	/**
	 * Decodes the whole array as an image; BitmapFactory returns null if the bytes are not a
	 * decodable image, and the array must not be null since its length is read.
	 */
	public static Bitmap convertByteArrayToBitmap( 
			byte[] byteArrayToBeCOnvertedIntoBitMap) 
			{ 
			return BitmapFactory.decodeByteArray( 
			byteArrayToBeCOnvertedIntoBitMap, 0, byteArrayToBeCOnvertedIntoBitMap.length); 
	
			} 
	
	protected void messagePop(final int position){

		MessageDialog.Builder customBuilder = new MessageDialog
				.Builder(mActivity);
		customBuilder
				.setTitle(R.string.save)
				.setMessage(R.string.delete)			
				.setPositiveButton(getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
											// The adapter row position is passed to the manager as
											// is; the list is then reloaded so it shows the
											// manager's current items.
											historyManager.deleteHistoryItem(position);
											reloadHistoryItems();
											dialog.dismiss();
					}
				})
				.setNegativeButton(getString(android.R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		MessageDialog alert = customBuilder.create();
		alert.show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,int position, long id) {
		messagePop(position);
		
		// Returning true consumes the long press, so a normal item click does not also fire.
		return true;
	}
}
