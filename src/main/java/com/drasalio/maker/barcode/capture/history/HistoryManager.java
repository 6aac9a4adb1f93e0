/*
 * Keeps a SQLite table of scans, each a text, format name, timestamp and picture bytes:
 * addHistoryItem inserts a row, buildHistoryItems reads all rows back as HistoryItems, and
 * deleteHistoryItem removes one by list position. Each call opens its own DBHelper and closes the
 * database before returning, so no connection is shared between calls. Reads and the delete both
 * sort by ORDER, which keeps a list position valid for deletion.
 */
package com.drasalio.maker.barcode.capture.history;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * Stores scanned results with their pictures in the app's SQLite database, newest first.
 */
public final class HistoryManager {

	/**
	 * This column order fixes the cursor indexes 0 to 3 read in buildHistoryItems.
	 */
	private static final String[] COLUMNS = {
			DBHelper.TEXT_COL,
			DBHelper.FORMAT_COL,
			DBHelper.TIMESTAMP_COL,
			DBHelper.DETAILS_COL,
	};
	private static final String[] ID_COL_PROJECTION = { DBHelper.ID_COL };
	/**
	 * Ties on timestamp fall back to id so the order is fixed; e.g. ids 1 and 2 both at 100 and id
	 * 3 at 50 list as 2, 1, 3.
	 */
	private static final String ORDER = DBHelper.TIMESTAMP_COL + " DESC, "
			+ DBHelper.ID_COL + " DESC";

	private final Activity activity;

	public HistoryManager(Activity activity) {
		this.activity = activity;
	}

	public void addHistoryItem(Result result, byte[] details) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.TEXT_COL, result.getText());
		values.put(DBHelper.FORMAT_COL, result.getBarcodeFormat().toString());
		values.put(DBHelper.TIMESTAMP_COL, result.getTimestamp());
		values.put(DBHelper.DETAILS_COL, details);

		SQLiteDatabase db = new DBHelper(activity).getWritableDatabase();
		try {
			db.insert(DBHelper.TABLE_NAME, null, values);
		} finally {
			db.close();
		}
	}

	public List<HistoryItem> buildHistoryItems() {
		List<HistoryItem> items = new ArrayList<HistoryItem>();
		SQLiteDatabase db = new DBHelper(activity).getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(DBHelper.TABLE_NAME, COLUMNS, null, null, null, null, ORDER);
			while (cursor.moveToNext()) {
				String text = cursor.getString(0);
				// Restores the enum from the stored name; a name that is no constant makes valueOf
				// throw.
				BarcodeFormat format = BarcodeFormat.valueOf(cursor.getString(1));
				long timestamp = cursor.getLong(2);
				byte[] details = cursor.getBlob(3);
				// Only text, format and time are kept, so raw bytes and result points come back
				// null.
				Result result = new Result(text, null, null, format, timestamp);
				items.add(new HistoryItem(result, details));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return items;
	}

	public void deleteHistoryItem(int position) {
		SQLiteDatabase db = new DBHelper(activity).getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(DBHelper.TABLE_NAME, ID_COL_PROJECTION, null, null, null, null,
					ORDER);
			// Position counts rows in ORDER, as in buildHistoryItems; with the rows above,
			// position 1 deletes id 1, and an out-of-range position deletes nothing.
			if (cursor.moveToPosition(position)) {
				db.delete(DBHelper.TABLE_NAME, DBHelper.ID_COL + "=?",
						new String[] { cursor.getString(0) });
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * Creates the history table.
	 */
	static final class DBHelper extends SQLiteOpenHelper {

		private static final int DB_VERSION = 1;
		private static final String DB_NAME = "barcode_history.db";
		static final String TABLE_NAME = "history";
		static final String ID_COL = "id";
		static final String TEXT_COL = "text";
		static final String FORMAT_COL = "format";
		static final String TIMESTAMP_COL = "timestamp";
		static final String DETAILS_COL = "details";

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
					+ ID_COL + " INTEGER PRIMARY KEY, "
					+ TEXT_COL + " TEXT, "
					+ FORMAT_COL + " TEXT, "
					+ TIMESTAMP_COL + " INTEGER, "
					+ DETAILS_COL + " BLOB);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping the table on any version change discards all stored history.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
