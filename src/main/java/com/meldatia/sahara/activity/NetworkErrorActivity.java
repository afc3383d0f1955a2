/*
 * Shows a full-screen offline notice that closes once internet connectivity returns, or after
 * repeated back presses. It has two ways out. A connectivity-change receiver is registered in
 * onCreate and unregistered in onDestroy. The retry button and the back key run a fade-out and
 * check reachability when it ends. Each exit clears the application's network-screen flag and
 * finishes, and most of them first start HomeActivity when the launch intent marked the screen as
 * opened from home. The lifecycle callbacks keep the application's alive flag set while the screen
 * is visible.
 */
package com.meldatia.sahara.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.util.NetworkReachability;
import com.meldatia.sahara.util.Utils;

public class NetworkErrorActivity extends AppCompatActivity {

	// Fields
	private BroadcastReceiver mLocalReceiver = null;
	private TextView mHeadText, mBodyText;
	private RelativeLayout mActionBarLayout;
	private Button mTryAgainButton;
	private IntentFilter mFilters = null;
	/**
	 * Read once in onCreate from the launch intent, defaulting to false when the extra is absent.
	 * It decides whether an exit also starts HomeActivity.
	 */
	private boolean isFromHomeScreen = false;
	/**
	 * Counts back presses since the last pause. onPause resets it to 0, so the count starts over
	 * each time the screen comes back.
	 */
	private long mCounter = 0;

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.layout_network_state);

		buildNavBar();
		initViews();

		isFromHomeScreen = getIntent().getBooleanExtra(SaharaConstants.IS_FROM_HOME_SCREEN, false);

		mFilters = new IntentFilter();
		mFilters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The receiver keeps its own copy of the flag, so it must be built after the flag is read
		// from the intent above. Built earlier, it would always hold false.
		mLocalReceiver = new NetworkIntentReceiver(isFromHomeScreen);
		// While this registration lasts, a connectivity broadcast that passes the reachability
		// check closes the screen.
		registerReceiver(mLocalReceiver, mFilters);

		// The analytics event is logged only when the application has a tracker.
		if (SaharaApplication.getInstance().getGaTracker() != null) {
			SaharaApplication.getInstance().getGaTracker().logEvent("View", "Network Error", "", (long) 0);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set true here and in onResume, and set false in onPause.
		SaharaApplication.getInstance().setAppAlive(true);
	}

	private void initViews() {
		mTryAgainButton = (Button) findViewById(R.id.btn_recheck);
		mTryAgainButton.setTag(this);
		mHeadText = (TextView) findViewById(R.id.head);
		mHeadText.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
		mBodyText = (TextView) findViewById(R.id.body);
		mBodyText.setTypeface(SaharaApplication.getInstance().getmLatoRegularFont());

	}

	@Override
	protected void onResume() {
		SaharaApplication.getInstance().setAppAlive(true);
		// Sets the idle button look. The release branch of the touch listener repeats this same
		// call, so letting go restores it.
		Utils.setCustomButton(this, mTryAgainButton, Color.WHITE, Color.parseColor(ApplicationColors.getInstance().getmColorDefault()));
		mTryAgainButton.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());

		// The listener is attached again on every resume. It returns true, so it consumes every
		// touch event, and the retry starts on ACTION_DOWN, not on release.
		mTryAgainButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTryAgainButton.setBackgroundColor(Color.parseColor(ApplicationColors.getInstance().getmColorDefault()));
					Utils.setCustomButton(NetworkErrorActivity.this, mTryAgainButton, Color.parseColor(ApplicationColors.getInstance().getmColorDefault()), Color.TRANSPARENT);
					mTryAgainButton.setTextColor(getResources().getColor(R.color.color_white));
					startFadeInAnimation();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mTryAgainButton.setBackgroundColor(getResources().getColor(R.color.color_transparent));
					Utils.setCustomButton(NetworkErrorActivity.this, mTryAgainButton, Color.WHITE, Color.parseColor(ApplicationColors.getInstance().getmColorDefault()));
					mTryAgainButton.setTextColor(getResources().getColor(R.color.color_black));

				}
				return true;
			}
		});
		super.onResume();
	}

	/**
	 * Fades the views out, then leaves the screen if connected or fades them
	 * back in otherwise.
	 */
	private void startFadeInAnimation() {
		// Fades from fully opaque to transparent over 500 ms. The one instance is started on all
		// three views below, so they fade together.
		Animation fadeout = new AlphaAnimation(1, 0);
		fadeout.setDuration(500); // set animation duration

		fadeout.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reachability is checked only after the fade ends, while the views are invisible.
				if (NetworkReachability.checkInternetConnectivity(SaharaApplication.getInstance().getBaseContext())) {
					SaharaApplication.getInstance().setNetworkScreenActive(false);
					// When the screen was not opened from home, it only finishes.
					if (isFromHomeScreen == true) {
						Intent mNavigationIntent = new Intent().setClass(NetworkErrorActivity.this, HomeActivity.class);
						startActivity(mNavigationIntent);

					}

					finish();
				} else {
					try {
						// Waits 250 ms, on the thread that runs this callback, before fading back
						// in.
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Brings the views back from 0 to 1 alpha over 2000 ms, easing out. The user
					// can then press retry again to repeat the cycle.
					Animation fadein = new AlphaAnimation(0, 1);
					fadein.setInterpolator(new DecelerateInterpolator());
					// make the animation 2 seconds duration.
					fadein.setDuration(2000);
					mTryAgainButton.setAnimation(fadein);
					mHeadText.setAnimation(fadein);
					mBodyText.setAnimation(fadein);
				}

			}
		});

		mTryAgainButton.startAnimation(fadeout);
		mHeadText.startAnimation(fadeout);
		mBodyText.startAnimation(fadeout);
	}

	private void buildNavBar() {
		// Inflated without a parent, so layout params are set by hand. The custom view shows only
		// because modifyNavBar enables DISPLAY_SHOW_CUSTOM.
		mActionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_nav_bar, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mActionBarLayout.setLayoutParams(lp);
		getSupportActionBar().setCustomView(mActionBarLayout);
		modifyNavBar();
		TextView mTitleTextView = (TextView) mActionBarLayout.findViewById(R.id.txt_title);
		mTitleTextView.setText(getResources().getString(R.string.app_name));
		mTitleTextView.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
		mTitleTextView.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl()));
	}

	private void modifyNavBar() {
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderBackground())));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// setDisplayOptions with a single flag replaces all display options, leaving only the
		// custom view enabled.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A later visit gets two fresh back presses before the forced exit.
		mCounter = 0;
		SaharaApplication.getInstance().setAppAlive(false);
	}

	@Override
	protected void onDestroy() {
		// The receiver is assigned in onCreate. This check covers the case where it was never set.
		if (mLocalReceiver != null) {
			unregisterReceiver(mLocalReceiver);
		}
		super.onDestroy();
	}

	public class NetworkIntentReceiver extends BroadcastReceiver {

		/**
		 * Shadows the activity's field of the same name. The value is fixed when the receiver is
		 * constructed.
		 */
		private boolean isFromHomeScreen = false;

		public NetworkIntentReceiver(boolean aIsFromHomeScreen) {
			isFromHomeScreen = aIsFromHomeScreen;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkErrorActivity.this != null) {
				// A broadcast acts only when the check passes. A broadcast about losing the
				// connection leaves the screen up.
				if (NetworkReachability.checkInternetConnectivity(SaharaApplication.getInstance().getBaseContext())) {
					SaharaApplication.getInstance().setNetworkScreenActive(false);
					if (isFromHomeScreen == true) {
						Intent mNavigationIntent = new Intent().setClass(NetworkErrorActivity.this, HomeActivity.class);
						// Only this exit tags the home intent with a Source extra.
						mNavigationIntent.putExtra("Source", "Network Error Route");
						startActivity(mNavigationIntent);
					}
					finish();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Presses 1 and 2 rerun the fade and exit at once only if connected, starting HomeActivity
		// when the screen came from home. Press 3 exits without checking. Because onPause resets
		// the counter, the three presses count within one visible stretch.
		mCounter++;
		if (mCounter <= 2) {
			startFadeInAnimation();
			if (isFromHomeScreen && NetworkReachability.checkInternetConnectivity(SaharaApplication.getInstance().getBaseContext())) {
				showHomeActivity();
			} else if (!isFromHomeScreen && NetworkReachability.checkInternetConnectivity(SaharaApplication.getInstance().getBaseContext())) {
				killNetworkErrorScreen();
			}
		} else if (mCounter >= 3) {
			killNetworkErrorScreen();
		}
	}

	/**
	 * Like killNetworkErrorScreen, this clears the network-screen flag.
	 */
	public void showHomeActivity() {
		SaharaApplication.getInstance().setNetworkScreenActive(false);
		// Starts HomeActivity with no Source extra.
		Intent mNavigationIntent = new Intent(this, HomeActivity.class);
		startActivity(mNavigationIntent);
		finish();
	}

	public void killNetworkErrorScreen() {
		// Finishes without starting any activity.
		SaharaApplication.getInstance().setNetworkScreenActive(false);
		finish();
	}
}
