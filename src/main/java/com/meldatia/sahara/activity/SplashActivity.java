/*
 * Shows a launch splash, then routes to login or home. onCreate starts an app-configuration
 * download and looks up a raw resource named splashvideo. onResume plays that video and navigates
 * when it completes. When the resource is missing, onResume hides the video view and navigates
 * after 1.5 seconds through a handler. In that no-video case, pausing or going back cancels the
 * pending timer.
 */
package com.meldatia.sahara.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.CarnivalPushManager;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.model.menu.AWSCognito;
import com.meldatia.sahara.util.Utils;
import com.meldatia.sahara.views.SilentVideoView;
import com.belnotra.appconfig.main.AppConfiguration;

public class SplashActivity extends Activity {

	private SilentVideoView mVideoView;
	private String TAG = "SplashActivity";
	/**
	 * Set by getIdentifier, which returns 0 when no resource has that name. Zero selects the timer
	 * path, and only that path creates the handler and runnable.
	 */
	private int rawVideoPresence;
	private Runnable localRunnable;
	private Handler localHandler;

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		AppConfiguration.getInstance(this).download();

		mVideoView = (SilentVideoView) findViewById(R.id.videoView1);
		rawVideoPresence = getResources().getIdentifier("splashvideo", "raw", getPackageName());
		
		// Customize the in-app messages.
		CarnivalPushManager.customizeInAppNotifications();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (rawVideoPresence != 0) {
			try {
				// Points at the same raw resource that was looked up in onCreate.
				Uri mVideoPath = Uri.parse("android.resource://" + getPackageName() + "/raw/splashvideo");
				mVideoView.setVisibility(View.VISIBLE);
				mVideoView.setVideoURI(mVideoPath);
				mVideoView.requestFocus();
				mVideoView.start();
				// If any call in this setup throws, the catch skips the video and navigates at
				// once.
				mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mpp) {
						navigateToHome();
					}
				});
			} catch (Exception ex) {
				navigateToHome();
			}
		} else {
			mVideoView.setVisibility(View.GONE);
			localRunnable = new Runnable() {
				@Override
				public void run() {
					navigateToHome();
				}
			};
			localHandler = new Handler();
			// Navigation runs 1500 ms after resume unless the callback is removed first.
			localHandler.postDelayed(localRunnable, 1500);
		}
	}

	/**
	 * Navigate to the login screen or the home screen
	 */
	protected void navigateToHome() {
		AWSCognito cognito = SaharaConfiguration.getInstance().getAwsCognito();
		// Login is shown only when the user is not logged in and the Cognito config exists with
		// both URLs. For example, with no Cognito config a first launch goes straight home.
		if (!Utils.loadBoolean("isLoggedIn") && cognito != null && (cognito.getAuthenticationUrl() != null && cognito.getVerificationUrl() != null)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}

		else {
			Intent mIntent = new Intent(this, HomeActivity.class);
			mIntent.putExtra("Source", "Normal Route");
			startActivity(mIntent);
			// Taking the home route marks the user as logged in, so later launches skip login even
			// once Cognito is configured.
			Utils.saveBoolean("isLoggedIn", true);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (rawVideoPresence == 0) {
			// The handler exists only when there is no video, so this guard avoids touching an
			// unset handler.
			localHandler.removeCallbacks(localRunnable);
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Without a video, pausing cancels the timer and closes the splash, so it never navigates
		// while in the background.
		if (rawVideoPresence == 0) {
			localHandler.removeCallbacks(localRunnable);
			finish();
		}

	}
}
