/*
 * Routes a notification intent to one of two fragments and turns the user's answer into
 * navigation. The title and scheme extras are kept in fields on create and on each new intent, so
 * onPositive can fall back to the stored scheme. A positive answer starts HomeActivity carrying
 * the scheme's authority and last path segment. A negative answer or the back key only finishes.
 */
package com.meldatia.sahara.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.fragments.DetailedNotificationFragment;
import com.meldatia.sahara.fragments.SimpleNotificationFragment;
import com.meldatia.sahara.interfaces.NotificationFragmentListener;
import com.meldatia.sahara.util.Utils;

public class NotificationActivity extends FragmentActivity implements NotificationFragmentListener {

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.activity_notification);
		routeToFragments(this.getIntent());

	}

	// Fields
	private String receivedScheme;
	/**
	 * Both fields hold the values from the last non-null intent. The title stays null when its
	 * extra is absent.
	 */
	private String receivedTitle;

	@Override
	protected void onStart() {
		super.onStart();
		SaharaApplication.getInstance().setAppAlive(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SaharaApplication.getInstance().setAppAlive(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SaharaApplication.getInstance().setAppAlive(true);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// The new intent replaces the shown fragment within the running activity.
		routeToFragments(newIntent);
	}

	/**
	 * A null intent keeps the previously stored extras. A missing scheme is stored as empty, and a
	 * scheme without an authority gets the simple fragment.
	 */
	private void routeToFragments(Intent aIntent) {
		if (null != aIntent) {
			receivedTitle = aIntent.getStringExtra("notificationTitle");
			receivedScheme = aIntent.getStringExtra("notificationSche");
			if (receivedScheme == null) receivedScheme = "";
		}

		Uri mSchematicUri = Uri.parse(receivedScheme);
		if ("alert-modal".equalsIgnoreCase(mSchematicUri.getAuthority())) {
			// Detailed alert for the alert-modal authority
			Utils.replaceFragmentUsingFade(getSupportFragmentManager(), DetailedNotificationFragment.newInstance(mSchematicUri), R.id.content_pane, "reachgen");

		} else {
			// Simple alert showing only the title
			Utils.replaceFragmentUsingFade(getSupportFragmentManager(), SimpleNotificationFragment.newInstance(receivedTitle), R.id.content_pane, "reachgen");

		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onPositive(Uri mSchematicUri) {
		// The Source value "Schematic Route" tags this route to HomeActivity.
		Intent mIntent = new Intent(getApplicationContext(), HomeActivity.class);
		mIntent.putExtra("Source", "Schematic Route");
		if (mSchematicUri == null) {
			mIntent.putExtra("Authoriy", Uri.parse(receivedScheme).getAuthority());
			mIntent.putExtra("ItemID", Uri.parse(receivedScheme).getLastPathSegment());
		} else {
			mIntent.putExtra("Authoriy", mSchematicUri.getAuthority());
			mIntent.putExtra("ItemID", mSchematicUri.getLastPathSegment());
		}
		startActivity(mIntent);
		finish();
	}

	@Override
	public void onNegative() {
		finish();
	}
}
