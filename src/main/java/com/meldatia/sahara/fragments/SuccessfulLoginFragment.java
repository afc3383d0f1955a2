/*
 * Shows the post-login screen saying a mail was sent, then reveals two text buttons with a fade
 * after two and three seconds. onCreateView looks up and colours the views, creates a main-thread
 * Handler, posts the two delayed reveal tasks and appends the stored email address to the
 * subheading; the Handler has to exist before setValues posts to it. Touches on the two text
 * buttons go to onTouch: one posts a ScreenMode value on the default EventBus, the other either
 * asks the user to wait or opens an email to an address from resources, depending on how long ago
 * the mail was sent.
 */
package com.meldatia.sahara.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.ScreenMode;
import com.meldatia.sahara.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SuccessfulLoginFragment extends Fragment implements
		View.OnTouchListener {

	private TextView mSubHead, mMessage, mNotReceiveWorkEmail,
			mEmailNotArrive;
	/**
	 * Created on the main looper in onCreateView so the delayed reveal tasks run on the UI thread
	 * and may touch views.
	 */
	private Handler mButtonDisplayHandler;


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
									   Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(
				R.layout.fragment_successfull_login, container, false);
		findViewByIds(view);
		mButtonDisplayHandler = new Handler(Looper.getMainLooper());
		setValues();
		setUpViews();
		return view;
	}

	/**
	 * Asks before opening a mail app; on Yes it lists activities that handle a mailto: view, uses
	 * the first one's launch intent as the chooser's main target and passes the launch intents of
	 * the rest as labelled initial intents, so the chooser lists installed mail apps rather than a
	 * compose screen.
	 */
	private void raiseMailOpeningIntent(){
		final String chooseTitle = "Open E-mail";
		Utils.showDialog(getActivity(), getString(R.string.mail_sent), getString(R.string.mail_sent_open_app), "Yes",
				"No", new Utils.LocalDialogListener() {
					@Override
					public void onPositive() {
						ArrayList<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

						Intent mailtoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
						PackageManager pm = getActivity().getPackageManager();
						List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mailtoIntent, 0);

						// When no app answers mailto:, a toast is shown instead of a chooser.
						if (resolveInfos.size() > 0) {
							Intent firstAppIntent = pm.getLaunchIntentForPackage(resolveInfos.get(0).activityInfo.packageName);
							Intent openInChooser = Intent.createChooser(firstAppIntent, chooseTitle);

							for (int i = 1; i < resolveInfos.size(); i++) {
								ResolveInfo res = resolveInfos.get(i);
								String packageName = res.activityInfo.packageName;
								Intent intent = pm.getLaunchIntentForPackage(packageName);
								LabeledIntent labeledIntent = new LabeledIntent(intent, packageName,res.loadLabel(pm), res.icon);
								intentList.add(labeledIntent);
							}
							openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
							try {
								startActivity(openInChooser);
							} catch (ActivityNotFoundException exception) {
								exception.printStackTrace();
								Toast.makeText(getActivity(), R.string.no_app_can_perform, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), R.string.no_app_can_perform, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onNegative() {

					}
				});
	}

	private void setUpViews() {
		mSubHead.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
		String email = Utils.loadString("user_email_address");
		// Keeps the layout's subheading text and adds a space and the address saved under
		// user_email_address.
		mSubHead.setText(String.format("%s %s", mSubHead.getText(), email));
		mMessage.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
	}

	private void setValues() {
		// Both buttons start hidden; the tasks posted below make them visible, the first after
		// 2000 ms and the second after 3000 ms.
		mNotReceiveWorkEmail.setVisibility(View.GONE);
		mEmailNotArrive.setVisibility(View.GONE);

		mButtonDisplayHandler.postDelayed(mButton1DisplayTask, 2000);
		mButtonDisplayHandler.postDelayed(mButton2DisplayTask, 3000);
	}


	private void findViewByIds(View view) {
		RelativeLayout mainContainer = (RelativeLayout) view.findViewById(R.id.parent_container);
		mainContainer.setBackgroundColor(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderBackground()));
		mSubHead = (TextView) view.findViewById(R.id.text_subhead);
		mMessage = (TextView) view.findViewById(R.id.text_message);
		mNotReceiveWorkEmail = (TextView) view
				.findViewById(R.id.button_dont_receive);
		mNotReceiveWorkEmail.setOnTouchListener(this);
		mEmailNotArrive = (TextView) view
				.findViewById(R.id.button_email_didnt_arrive);
		mEmailNotArrive.setOnTouchListener(this);
		setAllTextColor(mSubHead, mMessage, mNotReceiveWorkEmail, mEmailNotArrive);
	}

	private void setAllTextColor(TextView mSubHead, TextView mMessage, TextView mNotReceiveWorkEmail, TextView mEmailNotArrive) {
		// One colour from the app colour settings, given as a string and parsed by
		// Color.parseColor, which throws IllegalArgumentException for an unparseable value.
		int color = Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl());
		mSubHead.setTextColor(color);
		mMessage.setTextColor(color);
		mNotReceiveWorkEmail.setTextColor(color);
		mEmailNotArrive.setTextColor(color);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view.getId() == R.id.button_dont_receive) {
			// Acts on ACTION_DOWN, so the action fires when the finger touches, not on release.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				EventBus.getDefault().post(ScreenMode.COGNITO_LOGIN);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
			}
		} else if (view.getId() == R.id.button_email_didnt_arrive) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				openEmailClients();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
			}
		}
		// Returning true consumes every touch on both views, so the views' own touch handling and
		// click listeners never run.
		return true;
	}

	private void openEmailClients() {

		// Ask the user to wait if the mail was sent less than five minutes ago
		if(300000L > (System.currentTimeMillis() - Utils.loadLong("mail_sent_time"))){
			Utils.showDialog(getActivity(),
					getString(R.string.please_b_patient),
					getString(R.string.wait_for_five_minute), "OK", null,
					null);
		} else {
			Utils.sendEmailIntent(
					getActivity(),
					getString(R.string.gmg_email_address),
					getString(R.string.email_didnt_arrive),
					getString(R.string.email_body));
		}

	}

	/**
	 * Pressed look for a Button: white fill with red text; actionUp below restores a transparent
	 * fill with white text.
	 */
	private void actionDown(Button view) {
		view.setBackgroundColor(Color.WHITE);
		Utils.setCustomButton(getActivity(), view, Color.WHITE,
				Color.TRANSPARENT);
		view.setTextColor(getResources().getColor(R.color.red_1));
	}

	private void actionUp(Button view) {
		view.setBackgroundColor(Color.TRANSPARENT);
		Utils.setCustomButton(getActivity(), view, Color.TRANSPARENT,
				Color.WHITE);
		view.setTextColor(getResources().getColor(R.color.color_white));
	}

	private Runnable mButton1DisplayTask = new Runnable() {
		@Override
		public void run() {
			Activity activity = getActivity();
			// getActivity() is null once the fragment is detached, and loading the fade needs a
			// Context, so the reveal is skipped then.
			if(activity != null) {
				mNotReceiveWorkEmail.setVisibility(View.VISIBLE);
				Animation startAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
				mNotReceiveWorkEmail.startAnimation(startAnimation);
			}
		}
	};

	private Runnable mButton2DisplayTask = new Runnable() {
		@Override
		public void run() {
			// This view is made visible before the check, so only the fade is skipped when the
			// fragment has no activity.
			mEmailNotArrive.setVisibility(View.VISIBLE);
			Activity activity = getActivity();
			if(activity != null) {
				Animation startAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
				mEmailNotArrive.startAnimation(startAnimation);
			}
		}
	};
}
