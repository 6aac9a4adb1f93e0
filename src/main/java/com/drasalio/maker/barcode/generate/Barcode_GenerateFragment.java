/*
 * Turns typed text into a barcode image with ZXing, shows it, and can save it as a JPEG or share
 * it. The user picks a type index from 0 to 7 in a dialog. FormatChange clears the screen and sets
 * the input rules for that index. The make button then encodes with the matching symbology and
 * retries with CODE_128 when the chosen one rejects the text. encodeAsBitmap draws the bars on a
 * white canvas with the entered text beneath them. Save and share both go through SaveImage, which
 * stores the file name in a static field that messagePop and sendImage read later, so those two
 * must follow a successful save.
 */
package com.drasalio.maker.barcode.generate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalio.maker.barcode.DataStaticPath;
import com.drasalio.maker.barcode.R;
import com.drasalio.maker.barcode.capture.dialogs.MessageDialog;
import com.drasalio.maker.barcode.capture.dialogs.TypeDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Barcode_GenerateFragment extends Fragment implements View.OnClickListener {
	
	private Button codeMake;
	private static EditText Inputname;
	private TextView codeNum,errorText;
	private ImageView iv;
	private Button btn_save,btn_share,codeType;

	private Context mContext;
	private Resources res;
	private static Activity mActivity;
	private static TypeDialog typeDialog;

	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;
	/**
	 * Index of the selected type, from 0 to 7, matching the cases in FormatChange and onClick. It
	 * is static, so it outlives an instance until onCreate resets it to 0.
	 */
	public static int Format = 0;
	/**
	 * The last generated image, or null when there is none. Save and share are enabled only after
	 * a make call that produced a non-null image.
	 */
	private static Bitmap bitmap = null;
	/**
	 * Trimmed text from the last make click. It is both the caption drawn by encodeAsBitmap and
	 * the value passed to SaveImage.
	 */
	private String barcode_data;  
	
	public InputFilter filterInputCheck = new InputFilter()
    {
	    public CharSequence filter(CharSequence source, int start, int end,
	                               Spanned dest, int dstart, int dend)
	    {
	        // Rejects an inserted chunk made of letters or digits followed by exactly one listed
	        // symbol (the commas in the class are literal too). Returning "" drops the insertion
	        // and null keeps it. Typing "#" alone matches and is dropped, while typing "7" does
	        // not match and is kept.
	        Pattern ps = Pattern.compile("^[a-zA-Z0-9]*[!,@,:,;,.,\\,#,$,%,^,&,*,?,_,~]$");
	        if (ps.matcher(source).matches())
	        {
	            return "";
	        }
	        else
	        {
	            return null;
	        }
	    }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Keeps the activity and its resources for later dialog and string lookups. Format is
		// reset so a new fragment starts on the first type.
		mActivity = getActivity();
		mContext = mActivity.getApplicationContext();
		res = mActivity.getResources();  
		
		Format = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.bar_generate_layout, container, false);
		codeNum = (TextView)view.findViewById(R.id.codeNum);
		codeType = (Button)view.findViewById(R.id.btn_type);
		iv = (ImageView)view.findViewById(R.id.generateImageView);
		codeMake = (Button)view.findViewById(R.id.btn_make);
		Inputname = (EditText)view.findViewById(R.id.EditName);
		errorText = (TextView)view.findViewById(R.id.errorText);
		// The error text stays hidden until a make attempt fails, and save and share stay disabled
		// until a barcode exists.
		errorText.setVisibility(View.INVISIBLE);
		
		btn_save = (Button)view.findViewById(R.id.btn_save);
		btn_share = (Button)view.findViewById(R.id.btn_share);
		
		btn_save.setEnabled(false);
		btn_share.setEnabled(false);
		
		btn_save.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		codeType.setOnClickListener(this);
		codeMake.setOnClickListener(this);
		
		Inputname.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Done action triggers the make button. Returning false lets the
				// default editor handling run as well.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					codeMake.performClick();
				}
				return false;
			}
		});
		
		// Applies the current Format's input rules and clears any earlier image or text.
		FormatChange(Format);
		return view;
	}
	
	/**
	 * Clears the image, the text and the error, disables save and share, then replaces the input
	 * filters for the index. Length caps are 14 for indices 0–2 and 5, 8 for 3, 13 for 4, 12 for 6
	 * and 7 for 7. Indices 0–2 accept any text, and 3–7 use the number input class. An index
	 * outside 0–7 keeps the previous filters.
	 */
	public void FormatChange(int format){
		
		Format = format;
		bitmap = null;
		iv.setImageBitmap(bitmap);
		Inputname.setText("");
		errorText.setVisibility(View.INVISIBLE);
		btn_save.setEnabled(false);
		btn_share.setEnabled(false);
		
		switch(Format){
			case 0:
				Inputname.setFilters(new InputFilter[]{filterInputCheck,new InputFilter.LengthFilter(14)});
				Inputname.setPrivateImeOptions("defaultInputmode=numeric;");
				Inputname.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 1:
				Inputname.setFilters(new InputFilter[]{filterInputCheck,new InputFilter.LengthFilter(14)});
				Inputname.setPrivateImeOptions("defaultInputmode=numeric;");
				Inputname.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 2:
				Inputname.setFilters(new InputFilter[]{filterInputCheck,new InputFilter.LengthFilter(14)});
				Inputname.setInputType(InputType.TYPE_CLASS_TEXT);
				Inputname.setPrivateImeOptions("defaultInputmode=numeric;");
				break;
			case 3:
				Inputname.setFilters(new InputFilter[]{filterInputCheck,new InputFilter.LengthFilter(8)});
				Inputname.setInputType(InputType.TYPE_CLASS_NUMBER);
				Inputname.setPrivateImeOptions("defaultInputmode=numeric;");
				break;
			case 4:
				Inputname.setFilters(new InputFilter[]{filterInputCheck,new InputFilter.LengthFilter(13)});
				Inputname.setInputType(InputType.TYPE_CLASS_NUMBER);
				Inputname.setPrivateImeOptions("defaultInputmode=numeric;");
				break;
			case 5:
				Inputname.setFilters(new InputFilter[]{filterInputCheck,new InputFilter.LengthFilter(14)});
				Inputname.setInputType(InputType.TYPE_CLASS_NUMBER);
				Inputname.setPrivateImeOptions("defaultInputmode=numeric;");
				break;
			case 6:
				Inputname.setFilters(new InputFilter[]{filterInputCheck,new InputFilter.LengthFilter(12)});
				Inputname.setInputType(InputType.TYPE_CLASS_NUMBER);
				Inputname.setPrivateImeOptions("defaultInputmode=numeric;");
				break;
			case 7:
				Inputname.setFilters(new InputFilter[]{filterInputCheck,new InputFilter.LengthFilter(7)});
				Inputname.setInputType(InputType.TYPE_CLASS_NUMBER);
				Inputname.setPrivateImeOptions("defaultInputmode=numeric;");
				break;
		}
		
	}
	
	private void showSortDialog(){
		
		// The selected list position becomes Format directly, so the array order must match the
		// switch indices.
		String[] typeNames = res.getStringArray(R.array.BARcode_array);
		typeDialog = new TypeDialog(getActivity(),typeNames,R.style.BackDimDialog);
		typeDialog.showAndResult(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Format = position;
				FormatChange(Format);
				
		}});
	
	}
	

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btn_type:
			showSortDialog();
			break;
		case R.id.btn_make:
			// The previous image is cleared first, so a failed attempt leaves the view empty.
			bitmap = null;
			iv.setImageBitmap(bitmap);
			barcode_data = Inputname.getText().toString();	
			barcode_data = barcode_data.trim();
			
			try{
				// Each type other than index 0 tries its own symbology first. encodeAsBitmap
				// returns null when ZXing rejects the content, and then CODE_128 is tried. For
				// example, "ABC" under index 4 fails as EAN_13 and comes out as CODE_128.
				switch(Format){
					case 0:
						bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.CODE_128,600, 313);
						break;
					case 1:
						bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.CODE_93,600, 313);
						if(bitmap == null){
							bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.CODE_128,600, 313);
						}
						break;
					case 2:
						bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.CODABAR,600, 313);
						if(bitmap == null){
							bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.CODE_128,600, 313);
						}
						break;
					case 3:
						bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.EAN_8,600, 313);
						if(bitmap == null){
							bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.CODE_128,600, 313);
						}
						break;
					case 4:
						bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.EAN_13,600, 313);
						if(bitmap == null){
							bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.CODE_128,600, 313);
						}
						break;
					case 5:
						bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.ITF,600, 313);
						if(bitmap == null){
							bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.CODE_128,600, 313);
						}
						break;
					case 6:
						bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.UPC_A,600, 313);
						if(bitmap == null){
							bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.CODE_128,600, 313);
						}
						break;
					case 7:
						bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.UPC_E,600, 313);
						if(bitmap == null){
							bitmap = encodeAsBitmap(barcode_data,BarcodeFormat.CODE_128,600, 313);
						}
						break;
				}
				
				// If every attempt returned null, the error text is shown and save and share stay
				// off.
				if(bitmap == null){
					errorText.setVisibility(View.VISIBLE);
					btn_save.setEnabled(false);
					btn_share.setEnabled(false);
				}else{
					errorText.setVisibility(View.INVISIBLE);
					iv.setImageBitmap(bitmap);
					btn_save.setEnabled(true);
					btn_share.setEnabled(true);
				}
				
			}catch(WriterException e){
				e.printStackTrace();
			}
			break;
		case R.id.btn_save:
			// Writes to the save folder and shows the path dialog only when the JPEG was written.
			if(SaveImage(barcode_data,bitmap,true)){
				messagePop(true);
			}
			break;
		case R.id.btn_share:
			// Writes into the share folder, then opens the chooser for that file.
			if(SaveImage(barcode_data,bitmap,false)){
				sendImage(bitmap);
			}
			break;
		}
	}
	
	/**
	 * Name of the last written file, read by sendImage and messagePop to rebuild its path.
	 */
	private static String THISname;
	
    public static boolean SaveImage(String BNum,Bitmap bitmap,boolean toast) {
		
		File folder = null, fileCacheItem = null;
		String strFilePath=null;
	  
		BNum = BNum.replace("http://", "URL:");
	 	BNum = BNum.replace("https://", "URL:");
	  	
	  	// The file name is the current time in milliseconds plus ".jpg". A true toast flag picks
	  	// the save folder and false picks the share folder. The path is built by concatenation, so
	  	// each folder constant must end with a separator.
	  	Date mydate = new Date();
	  	long cal = mydate.getTime();
	  	String timetime = ""+cal;
	  	String filename;
	  	if(!toast){
	  		folder = new File(DataStaticPath.SHARE_PATH);
	  		filename = timetime+".jpg";
		  	strFilePath = DataStaticPath.SHARE_PATH + filename;
	 	}else{
		 	folder = new File(DataStaticPath.SAVE_DATA_PATH);
		  	filename = timetime+".jpg";
		  	strFilePath = DataStaticPath.SAVE_DATA_PATH + filename;
	 	}
	  	THISname = filename;
	  	if (!folder.exists()) {
	  		folder.mkdirs();
	  	}   
	  	fileCacheItem = new File(strFilePath);
	  	OutputStream out = null;

	  	try {
	  		fileCacheItem.createNewFile();
	  		out = new FileOutputStream(fileCacheItem);
  	    	// Returns the JPEG compress result at quality 100. Any exception, including one from a
  	    	// null bitmap, yields false, and the finally block closes the stream.
  	    	return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	  	} catch (Exception e) {
	  		e.printStackTrace();
	  		return false;
		} finally {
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
			
		// Any activity result, such as the share chooser's, removes the share folder.
		File dirName = new File(DataStaticPath.SHARE_PATH);
		// The chooser is started with request code 0, so returning from it lands here.
		deleteFile(dirName);
	}

	/**
	 * Deletes the folder's direct children, then the folder itself. File.delete fails on a
	 * directory that is not empty, so a nested subfolder keeps the folder in place. Both log lines
	 * name the share path whatever file was passed.
	 */
	private boolean deleteFile(File file){
		if(file != null && file.exists()){
			for(File shared : file.listFiles()){
				shared.delete();
			}
			file.delete();
			Log.d("msg", "delete "+DataStaticPath.SHARE_PATH);
			return true;
		}else{
			Log.d("msg", "nodelete "+DataStaticPath.SHARE_PATH);
			return false;
		}
	}
		
	
	/**
	 * Rebuilds the path from the share folder and THISname, so it must run right after SaveImage
	 * with toast false. The intent carries a file URI as its stream.
	 */
	public void sendImage(Bitmap map) {
		File dirName = new File(DataStaticPath.SHARE_PATH);
		File Ifile = new File(dirName,THISname );
		Uri mSaveImageUri = Uri.fromFile(Ifile);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);

		startActivityForResult(Intent.createChooser(intent, "Choose"), 0);
		
	}
	
	/**
	 * Only a true flag sets a title, a message and an OK button. With false, the dialog is created
	 * without them. The message is the full saved path followed by the resource text.
	 */
	protected void messagePop(boolean save) {
		MessageDialog.Builder customBuilder = new MessageDialog.Builder(
				mActivity);
		String Path = res.getString(R.string.is_saved);
		
		if (save) {
			customBuilder.setTitle(R.string.save)
				.setMessage(DataStaticPath.SAVE_DATA_PATH+THISname+"\n"+Path)
				.setPositiveButton(getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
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
	 * Null contents return null. A character set hint is passed only when guessAppropriateEncoding
	 * finds a character above 0xFF. An IllegalArgumentException from ZXing also returns null,
	 * which lets the caller fall back.
	 */
	Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height)
			throws WriterException {
			String contentsToEncode = contents;
			if (contentsToEncode == null) {
			  return null;
			}
			Map<EncodeHintType,Object> hints = null;
			String encoding = guessAppropriateEncoding(contentsToEncode);
			if (encoding != null) {
			  hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
			  hints.put(EncodeHintType.CHARACTER_SET, encoding);
			}
			MultiFormatWriter writer = new MultiFormatWriter();
			BitMatrix result;
			Bitmap bitmap = null;
			try {
			  result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
			} catch (IllegalArgumentException iae) {
			  return null;
			}
			int width = result.getWidth();
			int height = result.getHeight();
			// Flattens the matrix row by row into ARGB values, black for set modules and white
			// otherwise.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
			pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			} 
			}
			Log.d("gggg", "width = "+width+"\nheight = "+height);
			Log.d("gggg", "pixel"+pixels);
			
			Paint paint = new Paint();
			paint.setColor(BLACK);
			paint.setTextSize(40);
			paint.setTextAlign(Paint.Align.CENTER);

			// The canvas is 100 wider and 200 taller than the matrix. For a 600 by 313 matrix,
			// that gives 700 by 513.
			bitmap = Bitmap.createBitmap(width+100, height+200, 
					Bitmap.Config.ARGB_8888); // 비트맵 객체 생성 (실제 가로 +100 / 세로 +200)
			Canvas canvas = new Canvas(bitmap);  // 배경과 텍스트를 그릴 캔버스
			canvas.drawARGB(255, 255, 255, 255); // 전체를 white 로
			canvas.drawBitmap(bitmap, null, new Rect(width-100, 50, width+100, 700), null);
			canvas.setBitmap(bitmap);
			
			// The caption is the barcode_data field, not the contents argument, drawn at 40 px,
			// centred on x 360 with its baseline at height+150. For a 313-high matrix, the
			// baseline is y 463.
			canvas.drawText(barcode_data, 360, height+150, paint);
			// The bars are copied in at offset (50, 80). With a 313-high matrix, they end at y
			// 392, above the caption.
			bitmap.setPixels(pixels, 0, width, 50, 80, width, height);

			return bitmap;
	}

	/**
	 * Returns "UTF-8" at the first character above 0xFF and otherwise null, which leaves ZXing's
	 * default character set in use. "café" gives null, while a CJK character gives "UTF-8".
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}
	
}
