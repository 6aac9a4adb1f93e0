/*
 * Builds a contact-card QR code from seven text fields and lets the user save it as a JPEG or
 * share it. onCreateView wires the buttons and keeps save and share disabled until the make branch
 * of onClick renders a code. That branch packs every field into a Bundle for QRCodeEncoder, and
 * the image is shown only when the trimmed name is non-blank. SaveImage writes the static bitmap
 * to a file named by the current time and records that name in the static THISname. messagePop and
 * sendImage read THISname back, so SaveImage has to succeed before either of them runs. Picking
 * another type hands off through MainActivity.fragmentReplace and the static
 * QRcode_GenerateFragment.Format.
 */
package com.drasalio.maker.barcode.generate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalio.maker.barcode.DataStaticPath;
import com.drasalio.maker.barcode.MainActivity;
import com.drasalio.maker.barcode.R;
import com.drasalio.maker.barcode.capture.dialogs.MessageDialog;
import com.drasalio.maker.barcode.capture.dialogs.TypeDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class Credit_GenerateFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Last rendered code, or null before any make and after a blank name; save and share pass it
	 * to SaveImage.
	 */
	private static Bitmap bitmap;
	private Button codeType;
	private Button codeMake;
	private ImageView iv;
	/**
	 * Trimmed name; it decides whether the code is shown and is passed to SaveImage as BNum.
	 */
	private String qrData;
	private Resources res;
	/**
	 * Index of this screen in the type dialog's order (4 is the credit entry); onCreate copies it
	 * out and a dialog pick overwrites it.
	 */
	private int Format = 4;
	private static EditText inputName;
	private static EditText inputAddress;
	private static EditText inputPhone;
	private static EditText inputCompany;
	private static EditText inputMemo;
	private static EditText inputHomepage;
	private static EditText inputEmail;
	private Button btn_save;
	private Button btn_share;
	/**
	 * File name, timestamp plus ".jpg", of the latest SaveImage call; static, so every instance
	 * and both dialogs see the same value.
	 */
	private static String THISname;
	private QRcode_GenerateFragment QRgen;
	private Activity mActivity; // Activity
	private Context mContext; // Context
	private MainActivity mainactivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so getActivity is already set here.
		mActivity = getActivity();
		mContext = mActivity.getApplicationContext();
		res = mActivity.getResources();
		// Keeps the shared format in step with this screen while it is open.
		QRcode_GenerateFragment.Format = Format;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.credit_qr_generate_layout,
				container, false);
		codeType = (Button) view.findViewById(R.id.btn_type);
		codeMake = (Button) view.findViewById(R.id.btn_make);
		iv = (ImageView) view.findViewById(R.id.generateImageView);
		TextView Title = (TextView) view.findViewById(R.id.Title);
		Title.setText(getString(R.string.button_QRcode) + "  "
				+ getString(R.string.credit));
		inputName = (EditText) view.findViewById(R.id.edit_name);
		inputCompany = (EditText) view.findViewById(R.id.edit_company);
		inputPhone = (EditText) view.findViewById(R.id.edit_phone);
		inputEmail = (EditText) view.findViewById(R.id.edit_email);
		inputAddress = (EditText) view.findViewById(R.id.edit_address);
		inputHomepage = (EditText) view.findViewById(R.id.edit_hompage);
		inputMemo = (EditText) view.findViewById(R.id.edit_memo);

		inputHomepage.setText("http://");

		// Releasing Enter in the memo field clicks make; returning false lets the key still reach
		// the EditText.
		inputMemo.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						codeMake.performClick();
					}

				}
				return false;
			}
		});

		btn_save = (Button) view.findViewById(R.id.btn_save);
		btn_share = (Button) view.findViewById(R.id.btn_share);
		btn_save.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		// They stay off until a make with a non-blank name, which is when bitmap holds a code.
		btn_save.setEnabled(false);
		btn_share.setEnabled(false);
		codeType.setOnClickListener(this);
		codeMake.setOnClickListener(this);

		return view;
	}

	private void showSortDialog() {
		// Order must match the positions handled below: 0 to 3 go to fragment 1 with the matching
		// Format, 4 to fragment 3 and 5 to fragment 2.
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
				// Set before the switch; for positions 4 and 5 the shared
				// QRcode_GenerateFragment.Format is left untouched.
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
			qrData = inputName.getText().toString();
			qrData = qrData.trim();
			// Clears the view first, so a failed encode leaves no stale code on screen.
			bitmap = null;
			iv.setImageBitmap(bitmap);

			int qrCodeDimention = 500;

			Bundle bundle = new Bundle();
			// All seven fields go in even when empty: five under contact insert keys and homepage
			// and memo under plain string keys.
			bundle.putString(ContactsContract.Intents.Insert.NAME, inputName
					.getText().toString());
			bundle.putString(ContactsContract.Intents.Insert.COMPANY,
					inputCompany.getText().toString());
			bundle.putString(ContactsContract.Intents.Insert.PHONE, inputPhone
					.getText().toString());
			bundle.putString(ContactsContract.Intents.Insert.EMAIL, inputEmail
					.getText().toString());
			bundle.putString(ContactsContract.Intents.Insert.POSTAL,
					inputAddress.getText().toString());
			bundle.putString("URL_KEY", inputHomepage.getText().toString());
			bundle.putString("NOTE_KEY", inputMemo.getText().toString());

			// Encoding runs even for a blank name; that result is discarded below.
			QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(null, bundle,
					"CONTACT_TYPE", BarcodeFormat.QR_CODE.toString(),
					qrCodeDimention);
			try {
				bitmap = qrCodeEncoder.encodeAsBitmap();

				// For example a name of "  " trims to "", so the bitmap is dropped and both
				// buttons disabled even if the other fields are filled.
				if (qrData.equals("")) {
					bitmap = null;
					btn_save.setEnabled(false);
					btn_share.setEnabled(false);
				} else {
					iv.setImageBitmap(bitmap);
					btn_save.setEnabled(true);
					btn_share.setEnabled(true);
				}
			} catch (WriterException e) {
				e.printStackTrace();
				btn_save.setEnabled(false);
				btn_share.setEnabled(false);
			}

			break;
		case R.id.btn_save:
			// true picks the save directory, and success shows the saved-path dialog.
			if (SaveImage(qrData, bitmap, true)) {
				messagePop(true);
			}

			break;
		case R.id.btn_share:
			// false writes into the share directory, where sendImage finds the file through
			// THISname.
			if (SaveImage(qrData, bitmap, false)) {
				sendImage(bitmap);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into SAVE_DATA_PATH when toast is true, otherwise
	 * into SHARE_PATH. It returns the result of compress, or false on any exception.
	 */
	public static boolean SaveImage(String BNum, Bitmap bitmap, boolean toast) {
		BNum.replace("http://", "URL:").replace("https://", "URL:");
		File dir;
		String strFilePath;
		Date d = new Date();
		// File name is the millisecond clock, so a time of 1234 ms gives "1234.jpg".
		String s = "" + d.getTime();
		if (!toast) {
			dir = new File(DataStaticPath.SHARE_PATH);
			s = s + ".jpg";
			// Plain concatenation, so the path constants need a trailing separator for the file to
			// land inside dir.
			strFilePath = DataStaticPath.SHARE_PATH + s;
		} else {
			dir = new File(DataStaticPath.SAVE_DATA_PATH);
			s = s + ".jpg";
			strFilePath = DataStaticPath.SAVE_DATA_PATH + s;
		}

		// The mkdirs result is not checked; if the directory is still missing, the write below
		// throws and gives false.
		if (!dir.exists()) {
			dir.mkdirs();
			Log.i("msg", "!dir.exists" + strFilePath);
		}
		// Recorded before writing, so it names this file even when the write fails.
		THISname = s;

		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;

		// Failures are printed and give false, so callers neither show the saved dialog nor share
		// the file.
		try {
			// FileOutputStream truncates an existing file, so an existing name is overwritten
			// rather than skipped.
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);

			/* 100 to keep full quality of the image */
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on success and on failure alike, so the stream is closed after compress
			// returns.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the path from SHARE_PATH and THISname, so it must follow a successful SaveImage
	 * with toast false. The file goes to a chooser as a file Uri in EXTRA_STREAM.
	 */
	public void sendImage(Bitmap bitmap) {

		File dirName = new File(DataStaticPath.SHARE_PATH);
		File Ifile = new File(dirName, THISname);
		Uri mSaveImageUri = Uri.fromFile(Ifile);
		Intent shareIntent = new Intent(Intent.ACTION_SEND); // 보내려는 의도 만들기
		shareIntent.setType("image/jpg"); // 데이터의 형태 및 MIME Type
		shareIntent.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);
		startActivity(Intent.createChooser(shareIntent, "Choose")); // 사용자가 선택할 수
																	// 있는
																	// intent 만들기
	}

	/**
	 * true shows the saved path joined with THISname; false shows the dontmake string as both
	 * title and message. Only true is passed in this file.
	 */
	protected void messagePop(boolean save) {
		MessageDialog.Builder customBuilder = new MessageDialog.Builder(
				mActivity);

		String Path = res.getString(R.string.is_saved);
		if (save) {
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
		} else {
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

}
