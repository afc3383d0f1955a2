package com.meldatia.sahara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.SaharaConfiguration;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in (OAuth 1.0a): the user authorizes the app in a WebView; the redirect to
 * TWITTER_CALLBACK_URL carries the verifier that is traded for the access token, which is stored
 * in the SHARED_PREF_NAME preferences. Finishes with RESULT_OK once the token is stored.
 */
public class TwitterLoginActivity extends Activity {

    private Twitter mTwitter;
    private RequestToken mRequestToken;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_login);
        mWebView = findViewById(R.id.twitter_login_web_view);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(SaharaConfiguration.TWITTER_CALLBACK_URL)) {
                    new OAuthTask().execute(Uri.parse(url).getQueryParameter(SaharaConfiguration.IEXTRA_OAUTH_VERIFIER));
                    return true;
                }
                return false;
            }
        });

        mTwitter = new TwitterFactory().getInstance();
        mTwitter.setOAuthConsumer(SaharaConfiguration.getInstance().getTWITTER_CONSUMER_KEY(),
                SaharaConfiguration.getInstance().getTWITTER_SECRET_KEY());
        new OAuthTask().execute();
    }

    /**
     * Without a verifier it gets the request token and then shows its authorization page; with
     * one it gets and stores the access token and then finishes. A failure finishes at once.
     */
    private class OAuthTask extends AsyncTask<String, Void, Boolean> {

        private boolean mAccessStep;

        @Override
        protected Boolean doInBackground(String... verifier) {
            mAccessStep = verifier.length > 0;
            try {
                if (mAccessStep) {
                    AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier[0]);
                    preferences(TwitterLoginActivity.this).edit()
                            .putString(SaharaConfiguration.SHARED_PREF_KEY_TOKEN, accessToken.getToken())
                            .putString(SaharaConfiguration.SHARED_PREF_KEY_SECRET, accessToken.getTokenSecret())
                            .apply();
                } else {
                    mRequestToken = mTwitter.getOAuthRequestToken(SaharaConfiguration.TWITTER_CALLBACK_URL);
                }
                return true;
            } catch (TwitterException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (done && !mAccessStep) {
                mWebView.loadUrl(mRequestToken.getAuthorizationURL());
                return;
            }
            if (done) {
                setResult(RESULT_OK);
            } else {
                Toast.makeText(TwitterLoginActivity.this, R.string.cant_connect, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(SaharaConfiguration.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True once an access token is stored. A null context (TwitterDetailFragment hosted by no
     * activity) counts as signed out.
     */
    public static boolean isActive(Context context) {
        return context != null && !TextUtils.isEmpty(getAccessToken(context));
    }

    public static String getAccessToken(Context context) {
        return preferences(context).getString(SaharaConfiguration.SHARED_PREF_KEY_TOKEN, null);
    }

    public static String getAccessTokenSecret(Context context) {
        return preferences(context).getString(SaharaConfiguration.SHARED_PREF_KEY_SECRET, null);
    }
}
