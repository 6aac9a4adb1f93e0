/*
 * Shows a splash screen. The animation loaded from splash_animation runs on the shadow logo view,
 * and when it ends, a message is posted to splashHandler. The handler sets RESULT_OK, finishes the
 * activity and applies the zoom transition. The keep-screen-on flag keeps the display lit while
 * the animation plays.
 */
package com.drasalio.maker.barcode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public final class SplashActivity extends Activity {

	/**
	 * The only message code the handler acts on.
	 */
	private final int EXIT_SPLASH = 0;
	private final long FADEIN_DURATION = 3000;
	/**
	 * Delay between the end of the animation and delivery of the exit message; 0 posts it to the
	 * queue at once.
	 */
	private final long SPLASH_DURATION = 0;

	private ImageView splash = null;
	private ImageView mIvSplashShadow = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.splash);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		splash = (ImageView) findViewById(R.id.splash_logo);

		mIvSplashShadow = (ImageView) findViewById(R.id.splash_logo_shadow);

		// 애니메이션 정의를 xml 파일로부터 읽어 옴
		Animation splash_animation = AnimationUtils.loadAnimation(this,
				R.anim.splash_animation);

		splash_animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// 지정한 시간후에 Handler 인스턴스를 이용하여 Activity를 종료함
				splashHandler.sendMessageDelayed(Message.obtain(splashHandler,
						EXIT_SPLASH), SPLASH_DURATION);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// 위에서 읽어 온 애니메이션을 ImageView에 지정해줌
		mIvSplashShadow.setAnimation(splash_animation);
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there, where finish and
	 * the transition calls are allowed.
	 */
	private Handler splashHandler = new Handler() {

		public void handleMessage(Message msg) {
			int what = msg.what;

			switch (what) {
			case EXIT_SPLASH:
				setResult(RESULT_OK, null);
				finish();
				// Called right after finish, so the zoom animations replace the default close
				// transition.
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			}

			super.handleMessage(msg);
		}
	};
};
