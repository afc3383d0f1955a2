/*
 * Shows a web page inside the app, with back, forward, refresh and share controls and a progress
 * bar. newInstance stores the URL, source and display flag as arguments, onCreate reads them back,
 * and onCreateView sets up the WebView, upgrades the URL with protocolCheck and either hands store
 * links to Utils or loads the page. Each navigation the WebViewClient sees goes through
 * handleShouldOverride, which sends phone, mail, store and non-web links elsewhere and loads web
 * pages in place. A Handler hides the progress bar after ten seconds at the latest, and onDestroy
 * cancels it and destroys the WebView created in onCreateView.
 */
package com.meldatia.sahara.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.util.Utils;

/**
 * This Fragment displays and maintains the action of a web view.
 * Additionally adjusts the buttons of the activity's action bar.
 *
 */
public class WebViewFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate, so both sides must use the
     * same strings.
     */
    private static String WEB_URL = "url";
    private static String SOURCE = "source";
    private static String DISPLAY_SOURCE = "DISPLAY_SOURCE";
    private WebView webView;
    private ProgressBar progressBar;
    private String URL;
    private String mSource;
    private String mDisplaySource;
    private ImageButton mBrowserBackButton;
    private ImageButton mBrowserForwardButton;
    /**
     * True when the last back key event the WebView did not consume was BACK, and reset at each
     * page start, so a second BACK event on a page with no history leaves the screen.
     */
    private boolean keyPressed = false;
    private Handler handler;
    private String TAG = "WebViewFragment";
    /**
     * Address of the page most recently started, which is what share sends; null until the first
     * page starts.
     */
    private String shareURL;

    /**
     * Fallback that hides the progress bar; posted with a delay in onCreate and removed in
     * onDestroy.
     */
    private Runnable localRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.browser_back_button:
                    // Back goes one history step when it can; with no history the button disables
                    // itself instead.
                    if (webView.canGoBack()) {
                        webView.goBack();
                        mBrowserBackButton.setEnabled(true);
                    } else {
                        mBrowserBackButton.setEnabled(false);
                    }
                    break;
                case R.id.browser_forward_button:
                    // Forward needs no history check here because onPageFinished enables this
                    // button only when the WebView can go forward.
                    webView.goForward();
                    break;
                case R.id.browser_refresh_button:
                    webView.reload();
                    break;
                case R.id.share_button:
                    //Share the current page link
                    shareWebLink();
                    break;
                default:
                    break;
            }
        }
    };

    private void shareWebLink() {

        // Sends the current page address as plain text through the system share chooser.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, shareURL);
        getActivity().startActivity(Intent.createChooser(i, "Share article using..."));
    }

    /**
     * Mandatory constructor for instantiating the fragment.
     */
    public WebViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold all three strings, because onCreateView calls methods on URL,
        // mSource and mDisplaySource.
        URL = getArguments().getString(WEB_URL);
        mSource = getArguments().getString(SOURCE);
        mDisplaySource = getArguments().getString(DISPLAY_SOURCE);

        // setting handler for the progressbar. This will automatically dismiss the progressbar
        // even if not dismissed by onPageFinished
        handler = new Handler();
        // 10000 ms, so the bar is hidden ten seconds after creation even if no page ever reports
        // finishing.
        handler.postDelayed(localRunnable, 10000);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.webview_fragment, container, false);

        webView = (WebView) v.findViewById(R.id.webViewSierra);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Tints the progress drawable with the app's accent colour.
        progressBar.getProgressDrawable().setColorFilter(Color.parseColor(ApplicationColors.getInstance().getmColorAccentBright()), PorterDuff.Mode.SRC_IN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        // An https page will not load http subresources; protocolCheck upgrades the starting URL
        // to https to match.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setInitialScale(100);
        // Must run before the URL is checked and loaded below, so both see the rewritten value.
        protocolCheck();

        mBrowserBackButton = (ImageButton) v.findViewById(R.id.browser_back_button);
        mBrowserBackButton.setOnClickListener(mOnClickListener);
        // Both navigation buttons start disabled; onPageFinished enables them from the WebView
        // history.
        mBrowserBackButton.setEnabled(false);

        mBrowserForwardButton = (ImageButton) v.findViewById(R.id.browser_forward_button);
        mBrowserForwardButton.setOnClickListener(mOnClickListener);
        mBrowserForwardButton.setEnabled(false);

        v.findViewById(R.id.browser_refresh_button).setOnClickListener(mOnClickListener);
        v.findViewById(R.id.share_button).setOnClickListener(mOnClickListener);

        RelativeLayout mRelativeLayout = (RelativeLayout) v.findViewById(R.id.control_rl);
        mRelativeLayout.setBackground(new ColorDrawable(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderBackground())));

        /*
         * If display source is false, it will not show web-browsing controls i.e back/refresh/forward ......
         */
        if (mDisplaySource.equalsIgnoreCase("false")) {

            mRelativeLayout.setVisibility(View.GONE);
        }

        // Store links open the store app, and in this branch no page is loaded and no clients, key
        // listener or menu button setup happen.
        if (URL.startsWith("market://details?id=") || URL.contains("play.google.com/store/apps/details?id=")) {
            Utils.launchPlayStoreApp(getActivity(), URL);
        } else {

            webView.loadUrl(URL);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // A new page starts a fresh back key count, shows the bar from zero and
                    // becomes the share target.
                    keyPressed = false;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                    }
                    shareURL = url;
                    super.onPageStarted(view, url, favicon);
                }

                // Older platforms call this string form; both forms go to handleShouldOverride so
                // navigation behaves the same on every version.
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d(TAG, "shouldOverrideUrlLoading: Deprecated");
                    return handleShouldOverride(view, url);
                }

                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Log.d(TAG, "shouldOverrideUrlLoading: ");
                    String url = String.valueOf(request.getUrl());
                    return handleShouldOverride(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hides the bar and syncs each button's enabled state with the WebView history
                    // once the page has loaded.
                    if (webView != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (webView.canGoBack()) {
                            mBrowserBackButton.setEnabled(true);
                        } else {
                            mBrowserBackButton.setEnabled(false);
                        }
                        if (webView.canGoForward()) {
                            mBrowserForwardButton.setEnabled(true);
                        } else {
                            mBrowserForwardButton.setEnabled(false);
                        }
                    }
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int progress) {

                    // Each progress update shows the bar, and an update of 100 hides it again.
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(View.VISIBLE);
                    if (progressBar != null && progress == 100 && progressBar.isShown()) {
                        progressBar.setProgress(100);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

            // The menu icon in the action bar's custom view shows only for the "WEB_SOURCE_APP"
            // source, compared ignoring case; onDestroyView shows it again.
            ImageButton menuButton = (ImageButton) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.menu_icon);
            if (mSource.equalsIgnoreCase("WEB_SOURCE_APP")) {
                menuButton.setVisibility(View.VISIBLE);
            } else {
                menuButton.setVisibility(View.GONE);
            }

            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Power and volume keys are never handled here, so the system deals with them.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_POWER || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        return false;
                    } else {
                        // With no page history, the first BACK event sets keyPressed and the next
                        // one, which can be the release of the same press, calls the base
                        // activity's onBackPressed unless the menu is showing.
                        if (keyPressed && keyCode == KeyEvent.KEYCODE_BACK) {
                            if (!MenuFragment.isVisibleToUser) {
                                SaharaApplication.getInstance().getBaseActivity().onBackPressed();
                                return true;
                            }
                        } else {
                            // With page history, each BACK press steps back inside the WebView and
                            // is consumed here, leaving keyPressed unchanged.
                            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                                if (webView.canGoBack()) {
                                    webView.goBack();
                                    return true;
                                }
                            }
                        }
                        // Any event not consumed above records whether it was BACK.
                        keyPressed = keyCode == KeyEvent.KEYCODE_BACK;
                        return false;
                    }
                }
            });
        }
        return v;
    }

    private boolean handleShouldOverride(WebView view, final String url) {
        Log.d(TAG, "handleShouldOverride() called with: view = [" + view + "], url = [" + url + "]");

        if (url.startsWith("tel:")) {
            Utils.sendPhoneIntent(getActivity(), url);
            return true;
        }
        if (url.startsWith("mailto:")) {
            // Splits the mailto link into recipient, subject and body for the mail intent.
            MailTo mt = MailTo.parse(url);
            Utils.sendEmailIntent(getActivity(),
                    mt.getTo(),
                    mt.getSubject(),
                    mt.getBody());
            return true;
        }
        if (url.startsWith("market://details?id=") ||
                url.contains("play.google.com/store/apps/details?id=")) {
            Utils.launchPlayStoreApp(getActivity(), url);
            return true;
        } else if (Uri.parse(url).getPath() != null && Uri.parse(url).getPath().endsWith(".pdf"))                {
            view.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
            return true;
        }   else {
            // Intents with scheme other than http or https needs to be intercepted by the app
            boolean isHttp = Uri.parse(url).getScheme().equalsIgnoreCase("http") || Uri.parse(url).getScheme().equalsIgnoreCase("https");
            if (!isHttp) {
                ((HomeActivity) SaharaApplication.getInstance().getBaseActivity()).loadSchemeSpecificScreen(url);
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }

    }

    private void protocolCheck() {
        if (URL.startsWith("http://")) {
            URL = URL.replaceFirst("http://", "https://");
        }
        if (URL.startsWith("https://")) {
            URL = URL.replaceAll(" ", "");
        }
    }

    /**
     * Static instance for consumers to be able to send the required data.
     */
    public static WebViewFragment newInstance(String url, String source, boolean isPnUrl, String displaySource) {
        // Stores four values although the Bundle is sized for one, which is only a starting
        // capacity; a displaySource of "false", in any case, hides the browsing controls.
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle args = new Bundle(1);
        args.putString(WEB_URL, url);
        args.putString(SOURCE, source);
        args.putBoolean("pn_page", isPnUrl);
        args.putString(DISPLAY_SOURCE, displaySource);
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public void onDestroyView() {
        // When the back stack holds at least one entry, the action bar returns to showing the menu
        // icon instead of the back button.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            appCompatActivity.getSupportActionBar().getCustomView().findViewById(R.id.back_button).setVisibility(View.GONE);
            appCompatActivity.getSupportActionBar().getCustomView().findViewById(R.id.menu_icon).setVisibility(View.VISIBLE);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops it from touching the bar after destroy; loading empty HTML
        // clears the page before the WebView is destroyed.
        handler.removeCallbacks(localRunnable);
        webView.loadData("", "text/html", "utf-8");
        webView.destroy();
    }
}
