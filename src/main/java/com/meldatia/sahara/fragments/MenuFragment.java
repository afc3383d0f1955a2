/*
 * Builds the full-screen navigation menu, hiding the host activity's views while it is shown and
 * restoring them when its view is destroyed. onCreateView binds the views, fills the list from the
 * shared configuration's menu list and paints the background. onResume wires the taps: each tap
 * first pops this fragment off the back stack, then, if online, asks the home activity to open the
 * screen named by the item's screen value. A remote configuration listener registered in onResume
 * and cleared in onDestroyView pushes new menu entries into the adapter. The static visibility
 * flag is true only between view creation and view destruction.
 */
package com.meldatia.sahara.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.activity.NetworkErrorActivity;
import com.meldatia.sahara.adapters.MenuAdapter;
import com.meldatia.sahara.animation.RotateOnYAxisAnimation;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.MenuScreen;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.interfaces.OnRemoteConfigChangeListener;
import com.meldatia.sahara.model.menu.SaharaMenu;
import com.meldatia.sahara.util.NetworkReachability;

import java.util.List;
import java.util.Timer;

public class MenuFragment extends Fragment implements
		OnRemoteConfigChangeListener {
	private TextView menuCrossButton;
	private SaharaConfiguration mSaharaConfiguration;
	private ListView menuListView;
	private MenuAdapter mMenuAdapter;
	private FrameLayout mainContainerLayout;

	private Activity baseActivity;
	private List<SaharaMenu> menuList;
	private Thread mListThread;
	private Timer timer;
	/**
	 * Index of the last list child animated by the rotation chain; starting at -1 makes the first
	 * animateItems call handle child 0.
	 */
	private int position = -1;
	/**
	 * Static, so it describes whichever menu view was created or destroyed last.
	 */
	public static boolean isVisibleToUser = false;

	private int textSpacing = -20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(R.layout.menu_layout, container, false);
		isVisibleToUser = true;
		// The host must be a HomeActivity, or the cast here and the calls in the click handler
		// throw ClassCastException.
		baseActivity = SaharaApplication.getInstance().getBaseActivity();
		((HomeActivity) baseActivity).setViewsInvisible();
		mSaharaConfiguration = SaharaConfiguration.getInstance();
		menuListView = (ListView) rootView.findViewById(R.id.menu_list_view);
		menuCrossButton = (TextView) rootView
				.findViewById(R.id.menu_cross_button);
		mainContainerLayout = (FrameLayout) rootView
				.findViewById(R.id.container_menu);
		menuCrossButton.setTypeface(SaharaApplication.getInstance().getmLatoLightFont());
		// Must run after mainContainerLayout is found, because setDataInList sets its background.
		setDataInList();

		if (SaharaApplication.getInstance().getGaTracker() != null) {
			SaharaApplication.getInstance().getGaTracker()
					.logEvent("View", "Menu",
							"", 0L);
		}
		String mColorStart = ApplicationColors.getInstance()
				.getmColorGradientStart();
		String mColorEnd = ApplicationColors.getInstance()
				.getmColorGradientEnd();
		// A gradient is drawn only when both the start and end colours are non-empty; otherwise
		// the dark accent colour is used. Color.parseColor throws IllegalArgumentException on a
		// malformed colour string.
		if (mColorStart != null && !mColorStart.equalsIgnoreCase("")) {
			if (mColorEnd != null && !mColorEnd.equalsIgnoreCase("")) {
				int colorGradientStart = Color.parseColor(mColorStart);
				int colorGradientEnd = Color.parseColor(mColorEnd);
				GradientDrawable gradientDrawable = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorGradientStart,
								colorGradientEnd });
				mainContainerLayout
						.setBackground(gradientDrawable);
			} else {
				int defaultColor = Color.parseColor(ApplicationColors
						.getInstance().getmColorAccentDark());
				mainContainerLayout.setBackgroundColor(defaultColor);
			}
		}else{
			int defaultColorDark = Color.parseColor(ApplicationColors
					.getInstance().getmColorAccentDark());
			mainContainerLayout.setBackgroundColor(defaultColorDark);
		}
		return rootView;
	}

	private void setDataInList() {
		int mColor;
		// The adapter and the click handler both read this list by tap position, so they must hold
		// the same entries.
		menuList = SaharaConfiguration.getInstance().getMENU_LIST();
		mColor = Color.parseColor(ApplicationColors.getInstance()
				.getmColorAccentDark());
		// This colour is replaced straight afterwards by the gradient or accent branch in
		// onCreateView.
		mainContainerLayout.setBackgroundColor(mColor);
		mMenuAdapter = new MenuAdapter(baseActivity, menuList);
		menuListView.setAdapter(mMenuAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		SaharaApplication.getInstance().setAppAlive(true);
		mSaharaConfiguration.setOnRemoteConfigChangeListener(this);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Closes the menu before any navigation, even when the tapped item is already the
				// current one.
				setActionBarVisible();
				// Tapping the item already stored as selected does nothing more. The new position
				// is stored before the connectivity check, so an offline tap still changes it.
				if (SaharaApplication.getInstance().getMenuItemPosition() == position) {
					return;
				}
				SaharaApplication.getInstance().setMenuItemPosition(position);
				try {
					if (NetworkReachability
							.checkInternetConnectivity(baseActivity)) {
						// valueOf throws IllegalArgumentException when the item's screen string
						// matches no MenuScreen constant; the catch below only prints it.
						MenuScreen screen = MenuScreen.valueOf(menuList.get(position)
								.getScreen());
						((HomeActivity) SaharaApplication.getInstance()
								.getBaseActivity())
								.downloadInterstitialAd(menuList.get(
										position).getSectionAdTag());
						((HomeActivity) SaharaApplication.getInstance()
								.getBaseActivity())
								.createAdView(menuList.get(
										position).getSectionAdTag());
						switch (screen) {
						case SierraFeed:
						// Each screen is matched in two spellings, and each pair leads to the same
						// action.
						case sierrafeed:
							((HomeActivity) SaharaApplication.getInstance()
									.getBaseActivity()).loadHomeFragment(null,
									position, menuList.get(position).getTitle());

							break;
						case traffic:
						case Traffic:
							((HomeActivity) SaharaApplication.getInstance()
									.getBaseActivity())
									.showTrafficMapScreen(
											menuList.get(position),
											SaharaConfiguration.getInstance()
													.getMaxMap());

							break;
						case WebView:
						case webview:
							((HomeActivity) SaharaApplication.getInstance()
									.getBaseActivity())
									.loadWebview(menuList.get(position)
											.getUrl(), menuList.get(position)
											.getTitle(), menuList
											.get(position).getDisplayControls());
							break;
						case settings:
						case Settings:
							((HomeActivity) SaharaApplication.getInstance()
									.getBaseActivity()).loadSettingsFragment(null);
							break;
						case Slack:
						case slack:
							((HomeActivity) SaharaApplication.getInstance()
									.getBaseActivity())
									.startSlack(menuList.get(position)
											.getUrl());
							// Resets the stored selection to 0, so a later tap on this item is not
							// cut short by the same-position check above.
							SaharaApplication.getInstance()
									.setMenuItemPosition(0);
							break;
						}
					} else {
						// When offline, NetworkErrorActivity is shown instead and no ad is
						// requested.
						Intent intent = new Intent(baseActivity,
								NetworkErrorActivity.class);
						baseActivity.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		menuListView.setDividerHeight(getResources().getColor(
				R.color.color_transparent));
		menuCrossButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setActionBarVisible();
			}
		});

	}

	/**
	 * Rotates the text of the next visible row into view. getChildAt counts visible rows, not
	 * adapter positions, and it returns null past the last visible row, so the step is then
	 * skipped.
	 */
	private void animateItems() {
		++position;
		View view = menuListView.getChildAt(position);
		if (view != null) {
			TextView textview = (TextView) view
					.findViewById(R.id.menu_item_text);
			applyRotation(textview, 90, 0);
		}
	}

	/**
	 * Turns the view around its own centre from start to end degrees over 300 ms, with a depth of
	 * 310, and keeps the final frame. The listener starts the next row when this one ends.
	 */
	private void applyRotation(View view, float start, float end) {
		// Find the center of the container
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final RotateOnYAxisAnimation rotation = new RotateOnYAxisAnimation(
				start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(300);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(view));

		view.startAnimation(rotation);
	}

	@Override
	public void onRemoteConfigUpdate(List<SaharaMenu> updatedMenuNames) {
		mMenuAdapter.update(updatedMenuNames);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private View mView;

		public DisplayNextView(View mView) {
			this.mView = mView;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Keeps the chain going while rows are left. With 4 items, rows 0 to 3 are animated
			// and the chain stops once position reaches 3.
			if (mMenuAdapter.getCount() - 1 > position) {
				animateItems();
			}
		}

		public void onAnimationRepeat(Animation animation) {
			mView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pops the top back-stack entry at once; when it is this menu, the menu closes.
	 */
	private void setActionBarVisible() {
		baseActivity.getFragmentManager().popBackStackImmediate();
	}

	@Override
	public void onDestroyView() {
		isVisibleToUser = false;
		// Undoes the registration made in onResume, so config updates no longer reach a destroyed
		// view.
		mSaharaConfiguration.setOnRemoteConfigChangeListener(null);
		((HomeActivity) baseActivity).setViewsVisible();
		super.onDestroyView();
	}

	/**
	 * The arguments bundle is empty; this fragment reads nothing from it.
	 */
	public static MenuFragment newInstance() {
		MenuFragment fragment = new MenuFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
}
