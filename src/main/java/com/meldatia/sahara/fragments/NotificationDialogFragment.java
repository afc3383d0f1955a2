/*
 * Shows one notification as a borderless dialog with an optional round image, a title, a
 * description and one action button. The title, link, image URL and description come from the
 * argument keys "title", "url", "imageUrl" and "descriptionText". onCreateView binds the views,
 * registers a one-time layout listener, then fills the views. Because that listener runs only
 * after layout, it sees the image visibility chosen by setValuesInView and the measured heights.
 * The URL's form picks what the button does: open a web or Play Store link, open a market or
 * scheme-specific screen, or just close the dialog.
 */
package com.meldatia.sahara.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.customviews.CircularNetworkImageView;
import com.meldatia.sahara.util.Utils;
import com.belnotra.appconfig.main.AppConfiguration;

public class NotificationDialogFragment extends DialogFragment {

    private LinearLayout mParentLayout;
    private CircularNetworkImageView mImage;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private FrameLayout mGotItContainer;
    private TextView mBtnGotIt;
    /**
     * Measured content height plus a fixed 115 dp, used to size the dialog window.
     */
    private int mContentHeight;
    private String mTitle;
    private String mUrl;
    private String mImageUrl;
    private String mDescription;
    private Typeface mLato;
    private Typeface mLatoBold;
    private int mScreenHeight;
    private View mDummyView;

    public static NotificationDialogFragment newInstance() {
        Bundle args = new Bundle();
        NotificationDialogFragment fragment = new NotificationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container,
                false);
        // getArguments is non-null when the fragment comes from newInstance, but each key yields
        // null unless the caller stored it.
        mTitle = getArguments().getString("title");
        mUrl = getArguments().getString("url");
        mImageUrl = getArguments().getString("imageUrl");
        mDescription = getArguments().getString("descriptionText");

        // If a font fails to load, the error is swallowed and the field stays null, so
        // setValuesInView keeps the default typefaces.
        try {
            mLato = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/Lato/Lato-Regular.ttf");
            mLatoBold = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/Lato/Lato-Black.ttf");
        } catch (Exception e) {

        }
        // Views must be bound first, because both calls below dereference them.
        findViewByIds(view);
        setDynamicHeightOfDialog();
        setValuesInView();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is removed and the window background made transparent, so only the
        // inflated layout is drawn.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private void findViewByIds(View view) {
        mParentLayout = (LinearLayout) view
                .findViewById(R.id.parent_container);
        mImage = (CircularNetworkImageView) view
                .findViewById(R.id.notification_image);
        mTitleTextView = (TextView) view.findViewById(R.id.titleView);
        mDescriptionTextView = (TextView) view
                .findViewById(R.id.descriptionView);
        mGotItContainer = (FrameLayout) view.findViewById(R.id.btn_container);
        mBtnGotIt = (TextView) view.findViewById(R.id.view_btn);
        mDummyView = view.findViewById(R.id.dummy_view);
    }

    /**
     * Sets the image, the typefaces (only when both fonts loaded) and the texts, then picks the
     * button's label and action from the form of mUrl.
     */
    private void setValuesInView() {
        mImage.setImageUrl(mImageUrl, VolleyHelper.getInstance(
                SaharaApplication.getInstance().getApplicationContext())
                .getImageLoader());
        if(mLato!= null && mLatoBold !=null){
            mTitleTextView.setTypeface(mLatoBold);
            mDescriptionTextView.setTypeface(mLato);
        }
        mTitleTextView.setText(mTitle);
        mDescriptionTextView.setText(mDescription);
        // First case: a URL containing "http". Offline taps return without closing the dialog.
        // Otherwise a Play Store details link opens the store app, and any other valid URL opens
        // an in-app web view titled with the home title. The dialog then closes, even when the URL
        // fails validation.
        if (mUrl != null && (mUrl.contains("http") || mUrl.contains("https"))) {
            mBtnGotIt.setText(getResources().getString(R.string.view));
            mBtnGotIt.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                if(!AppConfiguration.isNetworkAvailable()){
                    return;
                }
                if (mUrl != null
                        && !mUrl.equalsIgnoreCase("")
                        && URLUtil.isValidUrl(mUrl)) {
                    if (mUrl.contains("play.google.com/store/apps/details?id=")) {
                        Utils.launchPlayStoreApp(getActivity(), mUrl);
                    } else {
                        ((HomeActivity) SaharaApplication.getInstance()
                                .getBaseActivity()).loadWebviewInApp(mUrl,
                                SaharaConfiguration.getInstance().getHOME_TITLE(),"",false);
                    }
                }
                getDialog().dismiss();
            }
        });
        }else if(!TextUtils.isEmpty(mUrl) && !URLUtil.isValidUrl(mUrl)){
            mBtnGotIt.setText(getResources().getString(R.string.view));
            mBtnGotIt.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (mUrl.startsWith("market://details?id=")) {
                        Utils.launchPlayStoreApp(getActivity(), mUrl);
                    }else{
                        ((HomeActivity) SaharaApplication.getInstance().getBaseActivity())
                                .loadSchemeSpecificScreen(mUrl);
                    }
                    getDialog().dismiss();
                }
            });
            
        }else{
            // Third case: no usable URL, so the button reads "got it" and only closes the dialog.
            mBtnGotIt.setText(getResources().getString(R.string.got_it));
            mBtnGotIt.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                    
                }
            });
        }
        // The image and the spacer view are shown only for a non-empty, valid image URL and are
        // hidden together otherwise.
        if (mImageUrl != null && !mImageUrl.equalsIgnoreCase("")
                && URLUtil.isValidUrl(mImageUrl)) {
            mImage.setVisibility(View.VISIBLE);
            mDummyView.setVisibility(View.VISIBLE);
        } else {
            mImage.setVisibility(View.GONE);
            mDummyView.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the dialog window once, after the first layout pass has measured the children.
     */
    private void setDynamicHeightOfDialog() {
        ViewTreeObserver mObserver = mParentLayout
                .getViewTreeObserver();
        if (mObserver.isAlive()) {
            mObserver
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // removeOnGlobalLayoutListener exists only from JELLY_BEAN on. On
                            // older versions nothing is resized and the listener stays attached.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // Removed first, so resizing the window cannot re-trigger this
                                // code.
                                mParentLayout
                                        .getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                mContentHeight = mImage.getHeight()
                                        + mTitleTextView.getHeight()
                                        + mDescriptionTextView.getHeight()
                                        + mGotItContainer.getHeight()
                                        + Utils.convertDptoPixel(getActivity(),
                                                115);
                                mScreenHeight = Utils
                                        .getDisplayHeight(getActivity());
                                // Caps the dialog at 84% of the display height. With a 2000 px
                                // display the cap is 1680 px, so content of 1200 px gives a 1200
                                // px window and content of 1900 px gives 1680 px.
                                int mDialogScreenHeight = (int) (mScreenHeight * 0.84f);
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                lp.copyFrom(getDialog().getWindow()
                                        .getAttributes());

                                // Leaves a 60 dp total margin across the display width.
                                lp.width = Utils.getDisplayWidth(getActivity())
                                        - Utils.convertDptoPixel(getActivity(),
                                                60);
                                // Title line count from its measured height. For example, 120 px
                                // at a 40 px line height gives 3 lines.
                                int mTitleLines = mTitleTextView.getHeight()
                                        / mTitleTextView.getLineHeight();
                                if(mImage.getVisibility()==View.VISIBLE){
                                    // The description gets what remains of a line budget: 9 lines
                                    // with an image and 19 without. A 3-line title therefore
                                    // leaves 6 or 16 lines.
                                    mDescriptionTextView.setMaxLines(9 - mTitleLines);
                                }else{
                                    mDescriptionTextView.setMaxLines(19 - mTitleLines);
                                }
                                if (mContentHeight >= mDialogScreenHeight) {
                                    lp.height = mDialogScreenHeight;
                                } else {
                                    lp.height = mContentHeight;
                                }
                                getDialog().getWindow().setAttributes(lp);
                            }

                        }
                    });
        }
    }

}
