/*
 * Lets the user pick a QR content type, enter data, encode it into a 500-pixel QR bitmap, and then
 * save it as a JPEG or share it through a chooser. The type dialog sets the static Format index.
 * FormatChange then clears the image and adjusts the input field for types 0 to 3, or asks
 * MainActivity to swap fragments for types 4 and 5. The make button reads and trims the input,
 * builds a QRCodeEncoder for the current Format, and enables save and share only when a non-empty
 * code is shown. SaveImage writes a timestamp-named file and records its name in THISname, which
 * sendImage and messagePop read afterwards, so a save must come first.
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
import android.support.v4.app.Fragment;
import android.text.InputType;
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

public class QRcode_GenerateFragment extends Fragment implements
		View.OnClickListener {
	private Activity mActivity;
	private Context mContext;
	private Button codeType,btn_save,btn_share;
	private static EditText inputName; // 아규먼트
	private Button codeMake; // 생성버튼
	/**
	 * Holds the last generated code; it is set back to null whenever the type changes or a new
	 * make starts, so save and share see only the current result.
	 */
	private static Bitmap bitmap; // 생성된 이미지를 담을 비트맵
	private String qrData; // 사용자로부터 입력받을 데이터
	private ImageView iv; // QR코드 생성시 출력될 이미지뷰
	private Resources res;
	private String type = "";
	private TextView codeNum;
	/**
	 * Index 0 to 5 in the same order as the type dialog's list. It is static, so it outlives this
	 * fragment's views, and onCreateView rebuilds the form from it.
	 */
	public static int Format = 0;
	/**
	 * File name of the JPEG most recently written by SaveImage; sendImage and messagePop build
	 * their path or message from it.
	 */
	private static String THISname;
	public MainActivity mainactivity;

	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		mActivity = getActivity();
		mContext = mActivity.getApplicationContext();
		res = mActivity.getResources();
		mainactivity = new MainActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qr_generate_layout, container,
				false);

		/** 값 할당 **/
		codeType = (Button) view.findViewById(R.id.btn_type);
		codeMake = (Button) view.findViewById(R.id.btn_make);
		iv = (ImageView) view.findViewById(R.id.generateImageView);
		inputName = (EditText) view.findViewById(R.id.EditName);
		inputName.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-up event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					codeMake.performClick(); // 생성 버튼을 누름
				}
				// Returning false lets the EditText still handle the key itself after the make
				// button is triggered.
				return false;
			}
		});
		codeNum = (TextView) view.findViewById(R.id.codeNum);
		/** 리스너 **/
		codeType.setOnClickListener(this);
		codeMake.setOnClickListener(this);
		
		btn_save = (Button) view.findViewById(R.id.btn_save);
		btn_share = (Button) view.findViewById(R.id.btn_share);
		
		btn_save.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		
		// Both stay off until a make succeeds with non-empty input, so there is nothing to save
		// before that.
		btn_save.setEnabled(false);
		btn_share.setEnabled(false);
		
		// Restores the form for the type chosen earlier; with Format 4 or 5 this calls
		// MainActivity.fragmentReplace straight away.
		FormatChange(Format);
		return view;
	}

	private void showSortDialog() { // 선택 List Dialog
		String[] typeNames = { res.getString(R.string.text),
				res.getString(R.string.url),res.getString(R.string.phone),
				res.getString(R.string.email),res.getString(R.string.credit),
				res.getString(R.string.location)};

		TypeDialog typeDialog = new TypeDialog(getActivity(), typeNames,
				R.style.BackDimDialog);
		typeDialog.showAndResult(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position follows the order of typeNames: 0 text, 1 URL, 2 phone, 3
				// email, 4 credit, 5 location. Save and share are disabled because the shown image
				// no longer matches the chosen type.
				Format = position;
				btn_save.setEnabled(false);
				btn_share.setEnabled(false);
				FormatChange(Format);
			}
		});
	}

	/**
	 * Maps indices 0 to 3 to their label string; any other index leaves type unchanged.
	 */
	private void StringChange(int a) {
		switch (a) {
		case 0:
			type = res.getString(R.string.text);
			break;
		case 1:
			type = res.getString(R.string.url);
			break;
		case 2:
			type = res.getString(R.string.phone);
			break;
		case 3:
			type = res.getString(R.string.email);
			break;
		}
	}

	/**
	 * For 0 to 3 each case clears the image, sets the header to the QR label plus two spaces and
	 * the type, and resets the input text and keyboard type. For 4 (credit) it calls
	 * fragmentReplace(3), and for 5 (location) fragmentReplace(2). Other values change nothing
	 * beyond StringChange.
	 */
	public void FormatChange(int a) {
		StringChange(a);
		switch (a) {
		case 0:
			bitmap = null;
			iv.setImageBitmap(bitmap);
			type = res.getString(R.string.text);
			codeNum.setText(getString(R.string.button_QRcode) + "  " + type);
			inputName.setText("");
			inputName.setInputType(InputType.TYPE_CLASS_TEXT);
			Format = 0;
			break;
		case 1:
			bitmap = null;
			iv.setImageBitmap(bitmap);
			type = res.getString(R.string.url);

			codeNum.setText(getString(R.string.button_QRcode) + "  " + type);
			inputName.setText("http://");
			inputName.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
			Format = 1;
			break;
		case 2:
			bitmap = null;
			iv.setImageBitmap(bitmap);
			type = res.getString(R.string.phone);

			codeNum.setText(getString(R.string.button_QRcode) + "  "
					+ getString(R.string.phone));
			inputName.setText("");
			inputName.setInputType(InputType.TYPE_CLASS_PHONE);
			Format = 2;
			break;
		case 3:
			bitmap = null;
			iv.setImageBitmap(bitmap);
			type = res.getString(R.string.email);

			codeNum.setText(getString(R.string.button_QRcode) + "  "
					+ getString(R.string.email));
			inputName.setText("");
			inputName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			Format = 3;
			break;
		case 4:
			((MainActivity) getActivity()).fragmentReplace(3);
			Format = 4;
			break;
		case 5:
			((MainActivity) getActivity()).fragmentReplace(2);
			Format = 5;
			break;
		}

	}

	@Override
	public void onClick(View view) {
		QRCodeEncoder qrCodeEncoder;
		// Passed to QRCodeEncoder as the size of the generated image.
		int smallerDimension = 500;
		switch (view.getId()) {

		case R.id.btn_type:
			showSortDialog();
			break;

		case R.id.btn_make:

			// 사용자로부터 qr코드로 지정할 데이터를 입력받음 ( 아규먼트 역할 )
			qrData = inputName.getText().toString();
			qrData = qrData.trim();
			bitmap=null;
			iv.setImageBitmap(bitmap);
			/*
			 * 입력받은 데이터를 첫번째 아규먼트로 삼아 QRCodeEncoder 클래스의 인스턴스인
			 * qrCodeEncoder 를 생성한다.
			 */

			qrCodeEncoder = new QRCodeEncoder(qrData, null, "TEXT_TYPE",
					BarcodeFormat.QR_CODE.toString(), smallerDimension);

			// The encoder built just above stays in use for any Format outside 0 to 3, which
			// therefore encodes as TEXT_TYPE.
			try {
				switch (Format) {
				case 0:
					qrCodeEncoder = new QRCodeEncoder(qrData, null, "TEXT_TYPE",
							BarcodeFormat.QR_CODE.toString(), smallerDimension);
					break;
				case 1:
					qrCodeEncoder = new QRCodeEncoder(qrData, null, "TEXT_TYPE",
							BarcodeFormat.QR_CODE.toString(), smallerDimension);
					break;
				case 2:
					// Dashes are stripped before encoding, so "010-1234-5678" becomes
					// "01012345678".
					qrData = qrData.replaceAll("-", "");
					qrCodeEncoder = new QRCodeEncoder(qrData, null, "PHONE_TYPE",
							BarcodeFormat.QR_CODE.toString(), smallerDimension);
					break;
				case 3:
					qrCodeEncoder = new QRCodeEncoder(qrData, null, "EMAIL_TYPE",
							BarcodeFormat.QR_CODE.toString(), smallerDimension);
					break;
				}
				/*
				 * qrCodeEncode 를 이용하여 비트맵 객체로 바꿈.
				 */
				bitmap = qrCodeEncoder.encodeAsBitmap();
				// Encoding still runs for empty or scheme-only input; because qrData was trimmed,
				// whitespace-only input counts as empty here, and the bitmap is dropped and left
				// unshown.
				if((qrData.equals("http://"))||(qrData.equals("")))
						{bitmap=null;
						btn_save.setEnabled(false);
						btn_share.setEnabled(false);}
				else{
				iv.setImageBitmap(bitmap);
				btn_save.setEnabled(true);
				btn_share.setEnabled(true);}
			} catch (WriterException e) {
				// An encoding failure, such as text too long for a QR code, is logged; the image view
				// stays cleared and save and share are turned off.
				e.printStackTrace();
				btn_save.setEnabled(false);
				btn_share.setEnabled(false);
			}

			break;
		case R.id.btn_save:
			// The success dialog appears only when compress reports that the JPEG was written.
			if (SaveImage(qrData, bitmap, true)) {
				messagePop(true);
			}
			break;
		case R.id.btn_share:
			// The image is first written under the share directory, because sendImage builds its
			// URI from that file rather than from the bitmap.
			if (SaveImage(qrData, bitmap, false)) {
				sendImage(bitmap);
			}
			break;
		}
	}

	/**
	 * Chooses SHARE_PATH when save is false and SAVE_DATA_PATH otherwise, and names the file with
	 * the millisecond value of Date.getTime() followed by ".jpg". It returns what Bitmap.compress
	 * reports at JPEG quality 100, or false on any exception.
	 */
	public static boolean SaveImage(String BNum, Bitmap mBitmap, boolean save) {
		int savecount = 1;
		String strFilePath;
		BNum.replace("http://", "URL:").replace("https://",
				"URL:");
		Date date = new Date();
		File fileCacheItem;
		File dir;
		boolean file_bool = true;
		String filename = date.getTime() + "";
		if (!save) {
			dir = new File(DataStaticPath.SHARE_PATH);
			filename = filename + ".jpg";
			strFilePath = DataStaticPath.SHARE_PATH + filename;
		} else {
			dir = new File(DataStaticPath.SAVE_DATA_PATH);
			filename = filename + ".jpg";
			strFilePath = DataStaticPath.SAVE_DATA_PATH + filename;
		}
		// Creates the target directory and any missing parents before the file is created.
		if (!dir.exists()) {
			dir.mkdirs();
			Log.i("msg", "!dir.exists" + strFilePath);
		}
		File Name = new File(strFilePath); 
		while (file_bool) {
			if (Name.exists()) {
				file_bool = true;
				savecount++;
			} else {
				if (strFilePath.contains(savecount + "")) {
					file_bool = false;
					break;

				} else {
					file_bool = false;
					break;
				}
			}
		}
		// Set before the write is attempted, so it changes even when the write later fails.
		THISname = filename;
		fileCacheItem = new File(strFilePath);
		OutputStream out = null;
		try {
			fileCacheItem.createNewFile();

			out = new FileOutputStream(fileCacheItem);
			// Any failure here, including a null bitmap, is caught, logged and gives false.
			return mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on both success and failure; a failure while closing is only
			// logged and does not change the returned value.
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
	 * Returns true for any non-null file that existed when checked; the result of delete itself is
	 * not consulted.
	 */
	private boolean deleteFile(File dir){
		boolean deleteSuccess = false;
		
		if(dir != null && dir.exists()==true){
			dir.delete();
			deleteSuccess = true;
			Log.d("msg", "delete "+ DataStaticPath.SHARE_PATH);
		}
		return deleteSuccess;
	}
	public void sendImage(Bitmap bitmap) {
		File dir = new File(DataStaticPath.SHARE_PATH);
		// Points at SHARE_PATH plus THISname, which is the file from the last SaveImage call made
		// with save false.
		File Ifile = new File(dir, THISname);
		Uri mSaveImageUri = Uri.fromFile(Ifile);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// The file is passed as a file URI in EXTRA_STREAM, and the chooser lets the user pick the
		// receiving app.
		shareIntent.setType("image/jpg");

		shareIntent.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);
		startActivity(Intent.createChooser(shareIntent, "Choose"));
	}
	
	/**
	 * With true, shows the full saved path (SAVE_DATA_PATH plus THISname) followed by the is_saved
	 * text. With false, shows the dontmake string as both title and message. Each OK button only
	 * dismisses the dialog.
	 */
	protected void messagePop(boolean save) {
		MessageDialog.Builder customBuilder = new MessageDialog.Builder(
				mActivity);
		String Path = res.getString(R.string.is_saved);

		if (save == true) {
			customBuilder
					.setTitle(R.string.save)
					.setMessage(DataStaticPath.SAVE_DATA_PATH+THISname+"\n"+ Path)
					.setPositiveButton(getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
		} else {
			customBuilder
					.setTitle(R.string.dontmake)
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
