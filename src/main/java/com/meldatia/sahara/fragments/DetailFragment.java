/*
 * Shows a web page, given by URL through newInstance, in a WebView with JavaScript on. While
 * shown, it turns on the action bar's custom back button and hides the menu icon, reapplies that
 * in onResume, and restores both in onDestroyView. Its WebViewClient hides the page behind a
 * progress bar from page start until page finish.
 */
package com.meldatia.sahara.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.interfaces.GlobalBackPressedListener;

public class DetailFragment extends Fragment implements GlobalBackPressedListener {

    /**
     * Key under which newInstance stores the URL and onCreate reads it.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String url;
    private WebView mWebView;
    private ProgressBar mProgressBar = null;
    private View view;
    private RelativeLayout mBackButtonLayout;
    private ImageButton menubutton;

    public static final DetailFragment newInstance(String webViewUrl) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, webViewUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_PARAM1);
            // Holds a view shared through SaharaConstants, whose alpha onBackPressedListener
            // resets. It is set only when arguments exist.
            view = SaharaConstants.DETAIL_FRAGMENT_VIEW;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local shadows the field of the same name, so the field keeps the shared view.
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mWebView = view.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // url is null when the fragment was made without arguments.
        mWebView.loadUrl(url);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Requires the activity's action bar to use a custom view that is a RelativeLayout holding
        // back_button and menu_icon; any other custom view type makes this cast throw.
        RelativeLayout actionBarLayout = (RelativeLayout) getActivity().getActionBar().getCustomView();
        mBackButtonLayout = actionBarLayout.findViewById(R.id.back_button);
        menubutton = actionBarLayout.findViewById(R.id.menu_icon);
        mBackButtonLayout.setVisibility(View.VISIBLE);
        menubutton.setVisibility(View.GONE);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Reapplied on each resume so both buttons return to this screen's state after the
        // fragment was paused.
        menubutton.setVisibility(View.GONE);
        mBackButtonLayout.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The page stays hidden from this point until onPageFinished shows it again.
                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so the WebView loads each link itself rather than
                // handing it to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        super.onResume();
    }

    @Override
    public void onBackPressedListener() {
        // The field is null when the fragment was created without arguments.
        if (view != null) {
            view.setAlpha(1.0f);
        }
    }


    @Override
    public void onDestroyView() {
        // Undoes the button changes from onActivityCreated, so the next screen sees the menu icon
        // again.
        mBackButtonLayout.setVisibility(View.GONE);
        menubutton.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }
}
