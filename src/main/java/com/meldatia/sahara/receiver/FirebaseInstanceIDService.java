/*
 * Handles Firebase messaging: a new token is handed to the SailthruMobile SDK, and each data
 * message triggers a fetch of the feed whose menu screen is "SierraFeed". onMessageReceived stores
 * the message's URL, screen id and title in fields that the asynchronous onResponse and
 * onErrorResponse read later, so a second message arriving before the first response overwrites
 * them. onResponse parses and stores the feed through DatabaseManager, then looks up the article
 * for the screen id. If the app is alive it shows a dialog in HomeActivity; otherwise it posts a
 * system notification whose intent carries the link and article details.
 */
package com.meldatia.sahara.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.SaharaParser;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.database.DatabaseManager;
import com.meldatia.sahara.model.PushAlertChannel;
import com.meldatia.sahara.model.menu.AWSCognito;
import com.meldatia.sahara.model.menu.SaharaMenu;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.util.Utils;
import com.sailthru.mobile.sdk.SailthruMobile;

import java.util.Map;

import org.json.JSONObject;

public class FirebaseInstanceIDService extends FirebaseMessagingService implements Response.ErrorListener, Response.Listener<JSONObject> {

    private static final String TAG = "CarnivalMessageReceiver";
    /**
     * Keys read from the message's data payload; the title comes from the "alert" key.
     */
    private static final String INTENT_EXTRA_OPEN_URL = "openURL";
    private static final String INTENT_EXTRA_OPEN_SCREEN = "openScreen";
    private static final String INTENT_EXTRA_TITLE = "alert";
    private SaharaApplication mSaharaApp;
    private String openUrlScheme;
    private String screenId;
    private Context context;
    private String notificationTitle;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        SailthruMobile sailthruMobile = new SailthruMobile();
        sailthruMobile.setDeviceToken(s);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        mSaharaApp = SaharaApplication.getInstance();
        context = mSaharaApp.getApplicationContext();
        Bundle bundle = new Bundle();
        // Copying the data map into a Bundle makes getString return null for keys the message
        // lacks, which the fallbacks below rely on.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        openUrlScheme = bundle.getString(INTENT_EXTRA_OPEN_URL);
        screenId = bundle.getString(INTENT_EXTRA_OPEN_SCREEN);
        notificationTitle = bundle.getString(INTENT_EXTRA_TITLE);
        if (notificationTitle == null) {
            // With no "alert" key, the app name is used as the title.
            notificationTitle = context.getString(R.string.app_name);
        }

        if (screenId == null) {
            // A placeholder id keeps screenId non-null for the later DatabaseManager lookups and
            // the error log.
            screenId = "INVALID_OPEN_SCREEN_ID";
        }

        showNotification();

    }

    private void showNotification() {
        // A null body makes Volley send a GET; this object is both the success and the error
        // listener, so the result lands in onResponse or onErrorResponse.
        JsonObjectRequest getRequest = new JsonObjectRequest(getFeedURL(), null, this, this);
        VolleyHelper.getInstance(mSaharaApp.getApplicationContext()).getRequestQueue().add(getRequest);
    }

    /**
     * Returns the URL of the last menu whose screen equals "SierraFeed", ignoring case, or "" if
     * none matches; for menus [SierraFeed→u1, Home→u2, sierrafeed→u3] the result is u3.
     */
    private String getFeedURL() {
        String url = "";
        for (SaharaMenu menu : SaharaConfiguration.getInstance().getMENU_LIST()) {

            if (menu.getScreen().equalsIgnoreCase("SierraFeed"))
                url = menu.getUrl();
        }
        return url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(TAG, "onErrorResponse: Faild to fetch Push Alert with openScreenID:" + screenId);
    }

    @Override
    public void onResponse(JSONObject response) {
        // The feed is parsed and stored before the lookup, so getArticle sees the freshly fetched
        // articles.
        DatabaseManager.serializeList(SaharaParser.parseGroupFeeds(response, context), context);
        CardFeed article = DatabaseManager.getArticle(screenId);

        // The app-wide idMatched flag records whether screenId matched a stored article; it is
        // later passed to the notification dialog.
        if (article == null) {
            mSaharaApp.setIdMatched(false);
        } else {
            mSaharaApp.setIdMatched(true);
        }

        // The article's web link is the default, and a non-empty openURL replaces it; for openURL
        // "x" the link becomes "x" and openURLPresent is set to true.
        String link = DatabaseManager.getArticleWebLink(screenId);
        if (openUrlScheme != null && !openUrlScheme.equalsIgnoreCase("")) {
            link = openUrlScheme;
            SaharaApplication.getInstance().setOpenURLPresent(true);
        } else {
            SaharaApplication.getInstance().setOpenURLPresent(false);
        }
        try {
            // While the app is alive, an openURL goes to the in-app dialog. Otherwise pop-up mode
            // shows the article dialog, or a content-not-found dialog when no article matched, and
            // any other mode shows the in-app dialog with the title and link. Any exception from
            // these calls is caught and logged below.
            if (mSaharaApp.isAppAlive()) {
                if (SaharaApplication.getInstance().isOpenURLPresent()) {
                    ((HomeActivity) mSaharaApp.getBaseActivity()).showInAppDialog(notificationTitle, link, true);
                } else {
                    if (SaharaConfiguration.getInstance().isPopUpNotification()) {
                        if (article != null)
                            ((HomeActivity) mSaharaApp.getBaseActivity()).showNotificationDialog(article.getHeaderText(),
                                    link, article.getImageURL(), article.getDescriptionText(), mSaharaApp.isIdMatched());
                        else ((HomeActivity) mSaharaApp.getBaseActivity()).showContentNotFoundDialog();
                    } else {
                        ((HomeActivity) mSaharaApp.getBaseActivity()).showInAppDialog(notificationTitle, link, true);
                    }
                }
            } else {
                AWSCognito awsCognito = SaharaConfiguration.getInstance().getAwsCognito();
                boolean isLoggedIn = Utils.loadBoolean("isLoggedIn");
                // No notification is posted when the user is not logged in and a Cognito
                // authentication URL is configured.
                if (!isLoggedIn && (awsCognito != null && awsCognito.getAuthenticationUrl() != null)) return;
                // Only the first configured channel is used; its id is the package name plus the
                // channel name, matching the id used to create the channel below.
                PushAlertChannel pushAlertChannel = SaharaConfiguration.getInstance().getPushAlertsChannels().get(0);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getPackageName() + pushAlertChannel.getChannel())
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(notificationTitle)
                        .setAutoCancel(true);
                Intent intent = new Intent(context.getApplicationContext(), HomeActivity.class);
                intent.putExtra("Source", "Push Route");
                // Records that the app was opened from a notification, alongside the "Source"
                // extra on the intent.
                mSaharaApp.setNotificationReceived(true);

                // With a link, the intent carries the article's header, description and image if
                // one matched, or else the push title with empty description and image. Without a
                // link, pop-up mode adds extras only when an article matched, and other modes add
                // the title with empty values.
                if (link != null && !link.isEmpty()) {
                    intent.putExtra("notificationSche", link);
                    if (article != null) {
                        intent.putExtra("notificationTitle", article.getHeaderText());
                        intent.putExtra("notificationDesc", article.getDescriptionText());
                        intent.putExtra("notificationImageUrl", article.getImageURL());
                    } else {
                        intent.putExtra("notificationTitle", notificationTitle);
                        intent.putExtra("notificationDesc", "");
                        intent.putExtra("notificationImageUrl", "");
                    }
                } else {
                    if (SaharaConfiguration.getInstance().isPopUpNotification()) {
                        if (article != null) {
                            intent.putExtra("notificationTitle", article.getHeaderText());
                            intent.putExtra("notificationSche", link);
                            intent.putExtra("notificationImageUrl", article.getImageURL());
                            intent.putExtra("notificationDesc", article.getDescriptionText());
                        }
                    } else {
                        intent.putExtra("notificationTitle", notificationTitle);
                        intent.putExtra("notificationSche", link);
                        intent.putExtra("notificationImageUrl", "");
                        intent.putExtra("notificationDesc", "");
                    }
                }

                // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent, so
                // tapping the notification delivers this message's extras rather than older ones.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);
                // The custom sound is set only when a raw resource named "notification" exists and
                // sound effects are enabled in the configuration.
                if (context.getResources().getIdentifier("notification", "raw", context.getPackageName()) != 0)
                    if (SaharaConfiguration.getInstance().isSoundEffectON()) {
                        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                                + "://" + context.getPackageName() + "/raw/" + "notification");
                        notificationBuilder.setSound(soundUri);
                    }
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // On API 26 and later a notification must belong to a channel, so the channel is
                // created before notify; creating one that already exists does not duplicate it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName() + pushAlertChannel.getChannel(), pushAlertChannel.getChannel(), NotificationManager.IMPORTANCE_DEFAULT);
                    // Configure the notification channel.
                    notificationChannel.setDescription("Channel description");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                // The fixed id 1000 means each new push replaces the notification shown before it.
                notificationManager.notify(1000, notificationBuilder.build());


            }
        } catch (Exception e) {
            // Any failure, such as a cast or a missing channel, is logged with the response, and
            // no notification or dialog is shown.
            Log.d(TAG, "Exception in PN onResponse() called with: response = [" + response + "]", e);
        }
    }
}
