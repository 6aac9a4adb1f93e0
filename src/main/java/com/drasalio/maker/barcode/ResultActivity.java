/*
 * Shows one decoded barcode result. It takes the ZXing Result held in MainActivity.rawResult and
 * wraps it in a ResultHandler from ResultHandlerFactory. It then fills a layout chosen by the
 * "Type" extra with the decoded text, the "Format", "Time" and "Type" extras, and the image
 * decoded from the "barcode" byte extra. LinkButton has to run before any view lookup, because it
 * sets the content view and binds the action buttons; onCreate then wires those buttons to
 * ResultButtonListener indexes. An AdMob banner and an InMobi banner take turns below the result:
 * when one fails to load, its listener hides it and shows and loads the other.
 */
package com.drasalio.maker.barcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalio.maker.barcode.capture.result.AddressBookResultHandler;
import com.drasalio.maker.barcode.capture.result.ResultButtonListener;
import com.drasalio.maker.barcode.capture.result.ResultHandler;
import com.drasalio.maker.barcode.capture.result.ResultHandlerFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.zxing.Result;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

public class ResultActivity extends Activity implements View.OnClickListener {

	/**
	 * btn3 and btn4 are bound only for the ADDRESSBOOK layout; for every other type they stay null
	 * and only btn1 and btn2 are used.
	 */
	private Button btn1, btn2, btn3, btn4;
	/**
	 * Built once in onCreate and shared by every ResultButtonListener, which receives it together
	 * with its button's index.
	 */
	private ResultHandler resultHandler;
	/**
	 * Application resources, assigned in onCreate before LinkButton reads the button labels and
	 * icons from it.
	 */
	private Resources res;
	/**
	 * Kept as a field so that onDestroy can recycle the image decoded in onCreate.
	 */
	private Bitmap bitmap;
	/**
	 * Created in code and added to the AddMobLayout container, unlike the InMobi banner, which is
	 * looked up from the layout.
	 */
	private AdView adView;
	/**
	 * The two ad listeners in onCreate switch visibility between this banner and adView, so at
	 * most one of them is meant to show at a time.
	 */
	private IMBanner banner;
	private static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		res = getApplicationContext().getResources();

		// The result comes from MainActivity's static field, not from the intent, so it has to be
		// set before this activity starts.
		Result rawResult = MainActivity.rawResult;
		resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);

		CharSequence displayContents = resultHandler.getDisplayContents();
		Intent intent = getIntent();
		// Type is compared with equals below with no null check, so the starting intent has to
		// supply a "Type" extra.
		String Format = intent.getStringExtra("Format");
		String Time = intent.getStringExtra("Time");
		String Type = intent.getStringExtra("Type");

		// Must come before every findViewById here: it sets the content view for Type and binds
		// btn1 and btn2, plus btn3 and btn4 for ADDRESSBOOK.
		LinkButton(Type);

		// Address-book results enable each of the four buttons from the handler's field flags;
		// every other type always wires btn1 to action 0 and btn2 to action 1.
		if (Type.equals("ADDRESSBOOK")) {
			resultButton();

		} else {

			btn1.setOnClickListener(new ResultButtonListener(resultHandler, 0));
			btn2.setOnClickListener(new ResultButtonListener(resultHandler, 1));

		}

		ImageView Image = (ImageView) findViewById(R.id.codeImage);
		TextView resultText = (TextView) findViewById(R.id.result);
		TextView formatText = (TextView) findViewById(R.id.Format);
		TextView timeText = (TextView) findViewById(R.id.Time);
		TextView typeText = (TextView) findViewById(R.id.Type);

		byte[] arr = getIntent().getByteArrayExtra("barcode");

		// Decodes the whole array, from offset 0 up to arr.length, into the bitmap shown in
		// codeImage.
		bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length);

		Image.setImageBitmap(bitmap);
		resultText.setText(displayContents);
		formatText.setText(Format);
		timeText.setText(Time);
		typeText.setText(Type);

		// Because the AdMob view is built here rather than inflated, it must get its size and unit
		// id before loadAd.
		adView = new AdView(getBaseContext());

		banner = (IMBanner) findViewById(R.id.banner);

		// 애드몹 배너세팅
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		RelativeLayout Admoblayout = (RelativeLayout) findViewById(R.id.AddMobLayout);
		// The banner takes the full width of the container, and its height wraps the ad.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		Admoblayout.addView(adView, params);

		// 애드몹 수신
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // 에뮬레이터
				.addTestDevice("").build(); // Test 기기 등록

		// AdMob is requested first; the InMobi banner is stopped so that only AdMob loads at
		// start.
		adView.loadAd(adRequest);
		banner.stopLoading();

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
				Log.d("msg", "admob 열림");
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				// Code to be executed when the user has left the app.
				Log.d("msg", "admob 나감");
				super.onAdLeftApplication();
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the user is about to return
				// to the app after tapping on an ad.
				Log.d("msg", "admob 닫힘");
				super.onAdClosed();
			}

			@Override
			public void onAdLoaded() {

				// On AdMob success, it shows adView and stops and hides the InMobi banner, so only
				// one banner is visible; bringToFront draws it above its sibling views.
				adView.setVisibility(View.VISIBLE);
				banner.stopLoading();
				banner.setVisibility(View.GONE);

				adView.bringToFront();

				Log.d("msg", "admob 성공");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
				Log.d("msg", "admob 실패");
				// On AdMob failure, InMobi is initialized and its banner loaded as the fallback,
				// while adView is hidden.
				InMobi.initialize(getBaseContext(),
						"YOUR_INMOBI_APP_ID");
				adView.setVisibility(View.GONE);
				banner.setVisibility(View.VISIBLE);
				banner.loadBanner();
			}

		});

		banner.setIMBannerListener(new IMBannerListener() {

			@Override
			public void onShowBannerScreen(IMBanner imBanner) {
				Log.d("msg", "확장");
			}

			@Override
			public void onLeaveApplication(IMBanner imBanner) {
				Log.d("msg", "클릭");
			}

			@Override
			public void onDismissBannerScreen(IMBanner imBanner) {
				Log.d("msg", "복원");
			}

			@Override
			public void onBannerRequestSucceeded(IMBanner imBanner) {
				Log.d("msg", "성공");
				// On InMobi success, adView is paused and hidden, so it stops refreshing behind
				// the visible banner.
				banner.setVisibility(View.VISIBLE);
				banner.bringToFront();
				adView.pause();
				adView.setVisibility(View.GONE);
			}

			@Override
			public void onBannerInteraction(IMBanner imBanner,
					Map<String, String> params) {
				Log.d("msg", "상호작용");
			}

			@Override
			public void onBannerRequestFailed(IMBanner imBanner, IMErrorCode errorCode) {
				Log.d("msg", "inmob 실패");
				// On InMobi failure, it goes back to AdMob with a fresh request, so the two
				// failure callbacks alternate between the networks for as long as both keep
				// failing.
				banner.setVisibility(View.GONE);
				adView.setVisibility(View.VISIBLE);

				// 애드몹 수신
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // 에뮬레이터
						.addTestDevice("")
						.build(); // Test 기기 등록

				adView.loadAd(adRequest);
			}

		});
	}

	/**
	 * Required by View.OnClickListener but left empty; the buttons use ResultButtonListener
	 * instead.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Chooses the layout and the labels and icons of btn1 and btn2 by Type. ADDRESSBOOK uses the
	 * credit layout, whose four buttons keep their layout labels. PRODUCT and ISBN use the barcode
	 * layout, and the remaining types use the QR layout. Any unlisted type falls to the last
	 * branch, which shows share and web search. Because every branch calls setContentView, any
	 * view lookup made before this method would find nothing.
	 */
	private void LinkButton(String Type) {

		if (Type.equals("ADDRESSBOOK")) {
			setContentView(R.layout.credit_qr_scan_result_layout);

			btn1 = (Button) findViewById(R.id.Button1);
			btn2 = (Button) findViewById(R.id.Button2);
			btn3 = (Button) findViewById(R.id.Button3);
			btn4 = (Button) findViewById(R.id.Button4);

		} else if (Type.equals("PRODUCT")) {
			setContentView(R.layout.bar_scan_result_layout);
			btn1 = (Button) findViewById(R.id.Button1);
			btn2 = (Button) findViewById(R.id.Button2);
			btn1.setText(res.getString(R.string.product_search));

			btn1.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_productsearch), null, null,
					null);

			btn2.setText(res.getString(R.string.web_search));
			btn2.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_internetsearch), null, null,
					null);

		} else if (Type.equals("ISBN")) {

			setContentView(R.layout.bar_scan_result_layout);
			btn1 = (Button) findViewById(R.id.Button1);
			btn2 = (Button) findViewById(R.id.Button2);

			btn1.setText(res.getString(R.string.product_search));
			btn1.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_productsearch), null, null,
					null);

			btn2.setText(res.getString(R.string.search_book));
			btn2.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_booksearch), null, null, null);

		} else if (Type.equals("EMAIL_ADDRESS")) {
			setContentView(R.layout.qr_scan_result_layout);

			btn1 = (Button) findViewById(R.id.Button1);
			btn2 = (Button) findViewById(R.id.Button2);

			btn1.setText(res.getString(R.string.send_email));
			btn1.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_mail), null, null, null);

			btn2.setText(res.getString(R.string.add_address));
			btn2.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_contact), null, null, null);

		} else if (Type.equals("URI")) {
			setContentView(R.layout.qr_scan_result_layout);

			btn1 = (Button) findViewById(R.id.Button1);
			btn2 = (Button) findViewById(R.id.Button2);

			btn1.setText(res.getString(R.string.share_SNS));
			btn1.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_share_2), null, null, null);
			btn2.setText(res.getString(R.string.open_webbrowser));
			btn2.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_internet), null, null, null);

		} else if (Type.equals("GEO")) {
			setContentView(R.layout.qr_scan_result_layout);

			btn1 = (Button) findViewById(R.id.Button1);
			btn2 = (Button) findViewById(R.id.Button2);

			btn1.setText(res.getString(R.string.read_map));
			btn1.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_map), null, null, null);
			btn2.setText(res.getString(R.string.search_direction));
			btn2.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_ewsn), null, null, null);

		} else if (Type.equals("TEL")) {
			setContentView(R.layout.qr_scan_result_layout);

			btn1 = (Button) findViewById(R.id.Button1);
			btn2 = (Button) findViewById(R.id.Button2);

			btn1.setText(res.getString(R.string.call_phone));
			btn1.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_call), null, null, null);
			btn2.setText(res.getString(R.string.add_address));
			btn2.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_contact), null, null, null);

		} else if (Type.equals("SMS")) {
			setContentView(R.layout.qr_scan_result_layout);

			btn1 = (Button) findViewById(R.id.Button1);
			btn2 = (Button) findViewById(R.id.Button2);

			btn1.setText(res.getString(R.string.send_sms));
			btn1.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_mail), null, null, null);
			btn2.setText(res.getString(R.string.send_mms));
			btn2.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_mail), null, null, null);

		} else if (Type.equals("CALENDAR")) {
			setContentView(R.layout.qr_scan_result_layout);

			btn1 = (Button) findViewById(R.id.Button1);
			btn2 = (Button) findViewById(R.id.Button2);

			btn1.setText(res.getString(R.string.add_daily));
			btn1.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_calendar), null, null, null);
			btn2.setText(res.getString(R.string.share_SNS));
			btn2.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_share_2), null, null, null);

		} else {
			setContentView(R.layout.qr_scan_result_layout);

			btn1 = (Button) findViewById(R.id.Button1);
			btn2 = (Button) findViewById(R.id.Button2);

			btn1.setText(res.getString(R.string.share_SNS));
			btn1.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_share_2), null, null, null);

			btn2.setText(res.getString(R.string.web_search));
			btn2.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.ic_internetsearch), null, null,
					null);

		}
	}

	/**
	 * Enables each address-book button only when its flag from AddressBookResultHandler.getFields
	 * is set. Each enabled button i gets a ResultButtonListener with index i, and disabled buttons
	 * get no listener. Indexes 0 to 3 are read, so the array must hold at least four flags.
	 */
	private void resultButton() {
		boolean[] field = AddressBookResultHandler.getFields();

		for (int x = 0; x < 4; x++) {
			if (field[0]) {

				btn1.setEnabled(true);
				btn1.setOnClickListener(new ResultButtonListener(resultHandler,
						0));

			} else {

				btn1.setEnabled(false);
			}

			if (field[1]) {

				btn2.setEnabled(true);
				btn2.setOnClickListener(new ResultButtonListener(resultHandler,
						1));

			} else {

				btn2.setEnabled(false);
			}

			if (field[2]) {

				btn3.setEnabled(true);
				btn3.setOnClickListener(new ResultButtonListener(resultHandler,
						2));

			} else {

				btn3.setEnabled(false);
			}

			if (field[3]) {

				btn4.setEnabled(true);
				btn4.setOnClickListener(new ResultButtonListener(resultHandler,
						3));

			} else {

				btn4.setEnabled(false);
			}
		}

	}

	/**
	 * Releases the AdMob view, if it was created, and frees the pixel memory of the result image.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		bitmap.recycle();
	}
}
