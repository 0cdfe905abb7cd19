package com.dallerel.xqgelib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * The engine's activity: it shows the XQGESurfaceView that hands the surface and touches to the
 * native engine, and gives the engine the screen, device and system calls it needs.
 */
public class XQGEActivity extends Activity {
	private static final String TAG = "XQGE";

	/**
	 * Points at the newest activity once onCreate runs; this class never clears it.
	 */
	public static XQGEActivity m_myActivity = null;

	private boolean m_bNDKInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_myActivity = this;

		XQGESurfaceView view = new XQGESurfaceView(this);
		setContentView(view);
		// Added after the view's own callback, so the engine already has the surface when the
		// native side is marked initialised.
		view.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				// Set on the first surfaceCreated and never reset here, since surfaceDestroyed
				// leaves it alone.
				m_bNDKInit = true;
				// Reads the cutout now because the window has insets by the time a surface exists;
				// with no insets or no cutout the width is 0.
				setNotchWidth(getNotchWidth());
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}

	public boolean getNDKIsInit() {
		return m_bNDKInit;
	}

	//刘海宽度，由子类告诉引擎
	public void setNotchWidth(int nWidth) {
	}

	// The cutout's safe inset on the side it sits: the top in portrait, the left in landscape.
	private int getNotchWidth() {
		WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
		if (insets == null || insets.getDisplayCutout() == null)
			return 0;
		DisplayCutout cutout = insets.getDisplayCutout();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			return cutout.getSafeInsetLeft();
		return cutout.getSafeInsetTop();
	}

	private DisplayMetrics getRealMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		// The real metrics cover the whole display, system bars included, not just this window.
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		return dm;
	}

	public int getScreenWidth() {
		return getRealMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getRealMetrics().heightPixels;
	}

	//隐藏状态栏和导航栏
	public void SetHideOSBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// With IMMERSIVE_STICKY a swipe shows the bars for a moment and they hide again without
		// further calls.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	public void LOGI(String msg) {
		Log.i(TAG, msg);
	}

	// SDK callbacks call this from any thread, so the toast is shown on the UI thread.
	public void toast(final String text, final int ms) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Android has only two toast lengths: 3000 ms gives LENGTH_LONG, while 2000 ms or
				// less gives LENGTH_SHORT.
				Toast.makeText(XQGEActivity.this, text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getAppVersion", e);
			// The engine gets an empty string, never null, when the package can't be found.
			return "";
		}
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getDeviceName() {
		return Build.MODEL;
	}

	public void sendEmail(String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startSafely(intent);
	}

	public void openUrl(String url) {
		startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Any failure to start, such as no app handling the intent, is logged and dropped so that it
	 * never reaches the engine's caller.
	 */
	private void startSafely(Intent intent) {
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "startActivity " + intent, e);
		}
	}

	public void terminateProcess() {
		// finish() only queues the close; killProcess ends the process at once, so nothing after
		// it runs.
		finish();
		Process.killProcess(Process.myPid());
	}
}
