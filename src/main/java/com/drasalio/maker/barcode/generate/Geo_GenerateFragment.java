/*
 * Builds a location QR code from a latitude and longitude chosen in MapActivity, then saves or
 * shares it as a JPEG. The search button starts MapActivity with the typed place name under
 * request code ShareComplete; pressing Enter or picking a suggestion clicks search too. A result
 * code of 50 copies MapActivity.onlat and onlon into setlat and setlon, shows them and clicks
 * make. Make encodes the pair with QRCodeEncoder, and only when both values are non-zero does it
 * show the code and enable save and share. SaveImage and the static THISname then feed messagePop
 * and sendImage.
 */
package com.drasalio.maker.barcode.generate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalio.maker.barcode.DataStaticPath;
import com.drasalio.maker.barcode.MainActivity;
import com.drasalio.maker.barcode.R;
import com.drasalio.maker.barcode.capture.dialogs.MessageDialog;
import com.drasalio.maker.barcode.capture.dialogs.TypeDialog;
import com.drasalio.maker.barcode.generate.mapsearch.MapActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class Geo_GenerateFragment extends Fragment implements
		View.OnClickListener {
	private static Bitmap bitmap;
	private Button codeType;
	private Button codeMake;
	private AutoCompleteTextView inputname;
	private ImageView iv;
	private Resources res;
	/**
	 * Request code for both the map search and the share chooser; onActivityResult acts on it only
	 * with result code 50.
	 */
	private int ShareComplete = 162;
	/**
	 * Index of the location entry in the type dialog, copied into the shared format in onCreate.
	 */
	private int Format = 5;
	private static String THISname;
	private Button btn_save;
	private Button btn_share;
	/**
	 * 0 stands for "not chosen yet"; make refuses to show a code while either value is 0.
	 */
	private float setlat = 0;
	private float setlon = 0;
	private TextView edit_lat;
	private TextView edit_lon;
	private ImageButton search;
	private ArrayList<String> ad;
	private ArrayAdapter<Address> adapter;
	public MainActivity mainactivity;
	private Activity mActivity; // Activity
	private Context mContext; // Context

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mContext = mActivity.getApplicationContext();
		res = mActivity.getResources();
		mainactivity = new MainActivity();
		QRcode_GenerateFragment.Format = Format;
		// Resets the coordinates when the fragment is created.
		setlat = 0;
		setlon = 0;
	}

	// 화면이 그려지는 블록이다 . onCreate 와 같이 자동으로 호출되는 메소드이다.
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.geo_qr_generate_layout,
				container, false);
		codeType = (Button) view.findViewById(R.id.btn_type);
		codeMake = (Button) view.findViewById(R.id.btn_make);
		iv = (ImageView) view.findViewById(R.id.generateImageView);
		search = (ImageButton) view.findViewById(R.id.btn_search);
		inputname = (AutoCompleteTextView) view.findViewById(R.id.EditName);
		TextView Title = (TextView) view.findViewById(R.id.Title);
		Title.setText(getString(R.string.button_QRcode) + "  "
				+ getString(R.string.location));
		// Releasing Enter in the name field starts the search.
		inputname.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						search.performClick();
					}

				}
				return false;
			}
		});

		edit_lat = (TextView) view.findViewById(R.id.edit_lat);
		edit_lon = (TextView) view.findViewById(R.id.edit_lon);

		btn_save = (Button) view.findViewById(R.id.btn_save);
		btn_share = (Button) view.findViewById(R.id.btn_share);
		btn_save.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		// They stay off until make succeeds with both coordinates non-zero.
		btn_save.setEnabled(false);
		btn_share.setEnabled(false);
		// Choosing a suggestion searches at once, with no need for the search button.
		inputname.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg, int arg2,
					long arg3) {
				search.performClick();
			}

		});
		search.setOnClickListener(this);
		codeType.setOnClickListener(this);
		codeMake.setOnClickListener(this);

		return view;
	}

	private void showSortDialog() {
		// Same order and routing as the credit screen: 0 to 3 go to fragment 1 with that Format, 4
		// to fragment 3 and 5 to fragment 2.
		String[] typeNames = { res.getString(R.string.text),
				res.getString(R.string.url), res.getString(R.string.phone),
				res.getString(R.string.email), res.getString(R.string.credit),
				res.getString(R.string.location) };
		TypeDialog typeDialog = new TypeDialog(getActivity(), typeNames,
				R.style.BackDimDialog);

		typeDialog.showAndResult(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Format = position;
				switch (position) {
				case 0:
					((MainActivity) getActivity())
							.fragmentReplace(1);
					QRcode_GenerateFragment.Format = 0;
					break;
				case 1:
					((MainActivity) getActivity())
							.fragmentReplace(1);
					QRcode_GenerateFragment.Format = 1;
					break;
				case 2:
					((MainActivity) getActivity())
							.fragmentReplace(1);
					QRcode_GenerateFragment.Format = 2;
					break;
				case 3:
					((MainActivity) getActivity())
							.fragmentReplace(1);
					QRcode_GenerateFragment.Format = 3;
					break;
				case 4:
					((MainActivity) getActivity())
							.fragmentReplace(3);
					break;
				case 5:
					((MainActivity) getActivity())
							.fragmentReplace(2);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_type:
			showSortDialog();
			break;
		case R.id.btn_make:
			bitmap = null;
			// Clears the view before encoding, so a failed encode leaves nothing shown.
			iv.setImageBitmap(bitmap);

			int qrCodeDimention = 500;

			Bundle bundle = new Bundle();
			// Values are stored as floats under the keys LAT and LONG.
			bundle.putFloat("LAT", setlat);
			bundle.putFloat("LONG", setlon);

			QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(null, bundle,
					"LOCATION_TYPE", BarcodeFormat.QR_CODE.toString(),
					qrCodeDimention);
			try {
				bitmap = qrCodeEncoder.encodeAsBitmap();

				// Either value exactly 0, as in the initial state or a point on the equator, drops
				// the bitmap; this branch does not change the buttons.
				if (setlat == 0 || setlon == 0) {
					bitmap = null;
				} else {
					iv.setImageBitmap(bitmap);
					btn_save.setEnabled(true);
					btn_share.setEnabled(true);
				}
			} catch (WriterException e) {
				// On failure the trace is printed and the image stays cleared.
				e.printStackTrace();
			}

			break;
		case R.id.btn_save:
			// BNum is built as text such as "37.5 + 127.0" from the two floats.
			if (SaveImage(setlat + " + " + setlon, bitmap, true)) {
				messagePop(0);
			}

			break;
		case R.id.btn_share:
			if (SaveImage(setlat + " + " + setlon, bitmap, false)) {
				sendImage(bitmap);
			}

			break;
		case R.id.btn_search:
			// Blank or whitespace-only input does nothing.
			String Location = inputname.getText().toString();
			Location = Location.trim();
			if (!Location.equals("")) {
				Intent gMapIntent = new Intent(getActivity(), MapActivity.class);
				gMapIntent.putExtra("name", Location);
				// Started from the fragment, so the result arrives in this fragment's
				// onActivityResult.
				startActivityForResult(gMapIntent,
						ShareComplete);

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Same save routine as on the credit screen: a quality-100 JPEG named by the millisecond
	 * clock, in SAVE_DATA_PATH when toast is true or SHARE_PATH otherwise. It gives false on any
	 * exception.
	 */
	public static boolean SaveImage(String BNum, Bitmap bitmap, boolean toast) {
		BNum.replace("http://", "URL:").replace("https://", "URL:");
		File dir;
		String strFilePath;
		Date d = new Date();
		String s = "" + d.getTime();
		if (!toast) {
			dir = new File(DataStaticPath.SHARE_PATH);
			s = s + ".jpg";
			strFilePath = DataStaticPath.SHARE_PATH + s;
		} else {
			dir = new File(DataStaticPath.SAVE_DATA_PATH);
			s = s + ".jpg";
			strFilePath = DataStaticPath.SAVE_DATA_PATH + s;
		}

		if (!dir.exists()) {
			dir.mkdirs();
			Log.i("msg", "!dir.exists" + strFilePath);
		}
		// Set before writing, so it names this file even if the write fails.
		THISname = s;

		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;

		// Failures are printed and give false; the caller then neither shows the saved dialog nor
		// shares.
		try {
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);

			/* 100 to keep full quality of the image */
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the stream on both the success and the failure path.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The map search and the share chooser share this code, and only result code 50 is acted
		// on.
		if (requestCode == ShareComplete) {
			if (resultCode == 50) {
				// Read from MapActivity's static fields after it returns and narrowed from double
				// to float.
				setlat = (float) MapActivity.onlat;
				setlon = (float) MapActivity.onlon;
				// Shown with six decimals, for example 37.500000.
				edit_lat.setText(String.format("%f", setlat));
				edit_lon.setText(String.format("%f", setlon));
				// Clicking make here builds the code at once, with no second tap.
				codeMake.performClick();
			}
		}

	}

	/**
	 * 0 shows the saved path joined with THISname; 1 shows the dontmake string. Only 0 is passed
	 * in this file.
	 */
	protected void messagePop(int save) {
		MessageDialog.Builder customBuilder = new MessageDialog.Builder(
				mActivity);

		String Path = res.getString(R.string.is_saved);
		if (save == 0) {
			customBuilder
					.setTitle(R.string.save)
					.setMessage(
							DataStaticPath.SAVE_DATA_PATH + THISname + "\n"
									+ Path)
					.setPositiveButton(getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
		} else if (save == 1) {
			customBuilder.setTitle(R.string.dontmake)
					.setMessage(R.string.dontmake)
					.setPositiveButton(getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
		}
		MessageDialog alert = customBuilder.create();
		alert.show();
	}

	/**
	 * Rebuilds the path from SHARE_PATH and THISname, so it must follow a successful SaveImage
	 * with toast false. The chooser is started under ShareComplete, so its result also passes
	 * through onActivityResult.
	 */
	public void sendImage(Bitmap bitmap) {

		File dirName = new File(DataStaticPath.SHARE_PATH);
		File Ifile = new File(dirName, THISname);
		Uri mSaveImageUri = Uri.fromFile(Ifile);
		Intent shareIntent = new Intent(Intent.ACTION_SEND); // 보내려는 의도 만들기
		shareIntent.setType("image/jpg"); // 데이터의 형태 및 MIME Type
		shareIntent.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);
		startActivityForResult(Intent.createChooser(shareIntent, "Choose"),
				ShareComplete); // 사용자가 선택할 수 있는 intent 만들기
	}

}
