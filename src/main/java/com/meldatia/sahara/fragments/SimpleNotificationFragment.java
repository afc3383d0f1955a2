/*
 * Shows a two-part notification built from one string argument and reports the user's answer to
 * the hosting activity. newInstance stores the string in the arguments, onCreate reads it back and
 * splits it on newlines, and onCreateView binds the first piece to the title view and the second
 * to the highlight view while the button bar slides in. Clicks on the positive or negative button
 * are forwarded to the NotificationFragmentListener captured in onAttach.
 */
package com.meldatia.sahara.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meldatia.sahara.R;
import com.meldatia.sahara.interfaces.NotificationFragmentListener;

public class SimpleNotificationFragment extends Fragment implements View.OnClickListener {
	private static final String ARG_PARAM1 = "param1";

	private TextView notificationTitle, notificationHighlight;

	private String inputData;
	/**
	 * Starts as two empty strings and is replaced by the split in onCreate; setValues checks its
	 * length because the split can return fewer than two pieces.
	 */
	private String[] inputDataArray = {"", ""};
	private NotificationFragmentListener mNotificationFragmentListener;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment SimpleNotificationFragment.
	 */
	public static final SimpleNotificationFragment newInstance(String param1) {
		SimpleNotificationFragment fragment = new SimpleNotificationFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// The hosting activity must implement NotificationFragmentListener, or this cast
			// throws ClassCastException.
			mNotificationFragmentListener = (NotificationFragmentListener) activity;
		}
	}

	private void  formData(){
		// Splits on real newlines; String.split drops trailing empty pieces, so "Title\n" gives
		// one element and the highlight is later cleared.
		inputDataArray = inputData.split("\n");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			inputData = getArguments().getString(ARG_PARAM1);
		}

		formData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.notification, container, false);


		findViewByIds(view);
		setValues();
		return view;
	}


	private void setValues() {
		if (inputDataArray.length >= 1) {
			// A literal backslash-n sequence inside a piece becomes a blank line, e.g. "A\\nB" is
			// shown as A, an empty line, then B.
			notificationTitle.setText(inputDataArray[0].replace("\\n", "\n\n"));
		} else {
			notificationTitle.setText("");
		}

		if (inputDataArray.length >= 2) {
			notificationHighlight.setText(inputDataArray[1].replace("\\n", "\n\n"));
		} else {
			notificationHighlight.setText("");
		}

	}

	private void findViewByIds(View view) {
		// Moves the button bar up from 5000 pixels below its place over one second, slowing near
		// the end; fill-after keeps it at the final position.
		TranslateAnimation animate = new TranslateAnimation(0,0, 5000 ,0);
		animate.setFillAfter(true);
		animate.setInterpolator(new DecelerateInterpolator());
		animate.setDuration(1000);

		notificationTitle = (TextView) view.findViewById(R.id.notification_message);
		notificationHighlight = (TextView) view.findViewById(R.id.notification_message_watch);
		view.findViewById(R.id.positive).setOnClickListener(this);
		view.findViewById(R.id.negative).setOnClickListener(this);
		view.findViewById(R.id.notification_buttons).setAnimation(animate);
	}

	@Override public void onClick(View v) {
		if (v.getId() == R.id.positive) {
			mNotificationFragmentListener.onPositive(null);
		} else if (v.getId() == R.id.negative) {
			mNotificationFragmentListener.onNegative();
		}

	}



}
