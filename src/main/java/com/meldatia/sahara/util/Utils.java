package com.meldatia.sahara.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ShareCompat;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.activity.NetworkErrorActivity;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.database.DatabaseManager;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.model.twitter.TweetBox;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public interface LocalDialogListener {
        void onPositive();
        void onNegative();
    }

    /**
     * Method helps to add fragment to activity
     * @param fragmentManager   - FragmentManager instance
     * @param fragment          - Fragment instance that needs to be added
     * @param frameId           - Resource Id - Frame Holder
     */
    public static void addFragment(FragmentManager fragmentManager,
                                   Fragment fragment, int frameId, String fragmentTag){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment, fragmentTag);
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but that commit may be
        // lost if the activity state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Method helps to replace fragment to activity
     * @param fragmentManager   - FragmentManager instance
     * @param fragment          - Fragment instance that needs to be replaced
     * @param frameId           - Resource Id - Frame Holder
     */
    public static void replaceFragment(FragmentManager fragmentManager,
                                   Fragment fragment, int frameId, String fragmentTag){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment, fragmentTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Method helps to add fragment to activity
     * @param fragmentManager   - FragmentManager instance
     * @param fragment          - Fragment instance that needs to be added
     * @param frameId           - Resource Id - Frame Holder
     */
    public static void addHomeFragment(androidx.fragment.app.FragmentManager fragmentManager,
                                 androidx.fragment.app.Fragment fragment, int frameId, String fragmentTag){
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment, fragmentTag);
        // The fragment gets a back-stack entry only when the stack is empty. Later calls add
        // fragments that Back does not remove one by one.
        int totalItemInBackStack = fragmentManager.getBackStackEntryCount();
        if (totalItemInBackStack < 1){
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Method helps to add fragment to activity and to the back stack
     * @param fragmentManager   - FragmentManager instance
     * @param fragment          - Fragment instance that needs to be added
     * @param frameId           - Resource Id - Frame Holder
     */
    public static void addFragmentUsingFade(FragmentManager fragmentManager,
                                            Fragment fragment, int frameId, String fragmentTag){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Method helps to replace fragment with scale up and scale down animations
     * @param fragmentManager   - FragmentManager instance
     * @param fragment          - Fragment instance that needs to be replaced
     * @param frameId           - Resource Id - Frame Holder
     * @param fragmentTag
     */
    public static void replaceFragmentUsingFade(androidx.fragment.app.FragmentManager fragmentManager,
                                           androidx.fragment.app.Fragment fragment, int frameId, String fragmentTag){
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The animations must be set before replace() so they apply to it. The enter animation is
        // scale_up and the pop-exit animation is scale_down; exit and pop-enter have none.
        transaction.setCustomAnimations(R.anim.scale_up, 0, 0, R.anim.scale_down);
        transaction.replace(frameId, fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Method helps to launch Play Store
     * @param activity - context
     * @param uri - Uri to open; falls back to the Play Store page of this app
     */
    public static void launchPlayStoreApp(Activity activity, String uri){
        final String appPkgName = activity.getPackageName();
        String url = "https://play.google.com/store/apps/details?id=" + appPkgName;

        try {
            // The parameter is parsed as a full URI. If no app can open it, the fallback opens
            // this app's Play Store page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));

        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Method helps to convert DP to Pixel.
     *
     * @param context - context
     * @param dpValue - DP value that needs to be converted to Pixel
     * @return pixel value for the DP.
     */
    public static int convertDptoPixel(Context context, int dpValue){
        // At a density factor of 2.0, 16 dp gives 32 px; the result is rounded to the nearest
        // pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics()));
    }

    /**
     * Method helps to create Custom button with given stroke and background color
     * @param context
     * @param button
     * @param backgroundColor
     * @param strokeColor
     */
    public static void setCustomButton(Context context, View button,
                                       int backgroundColor, int strokeColor){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes stroke width and corner radius in raw pixels, so they look
        // thinner and tighter on denser screens.
        drawable.setStroke(3, strokeColor);
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(15);
        button.setBackground(drawable);
    }

    /**
     * Method converts actionBar color to Dark
     * @param colorActionBar
     * @return
     */
    public static int convertActionBarColorToDark(int colorActionBar) {
        // colorToHSV overwrites all three entries, so these starting numbers never reach the
        // result.
        float hsv[] = {0, 0, 1};
        Color.colorToHSV(colorActionBar, hsv);
        // Only the HSV value is lowered; hue and saturation are kept. A value above 0.31 drops by
        // 0.3, so 0.8 becomes 0.5. A value of 0.31 or below is set to 0.15, so 0.31 becomes 0.15
        // while 0.32 becomes 0.02.
        float value_dark = (hsv[2] > 0.31F) ? hsv[2] - 0.3F : 0.15F;
        float []hsvNew = {hsv[0], hsv[1], value_dark};
        return Color.HSVToColor(hsvNew);
    }

    /**
     * Method helps to show generic dialog
     * @param context Context
     * @param title Title of the Dialog
     * @param message Message to be shown
     * @param positiveButtonText PositiveText to show
     * @param negativeButtonText Negative Text to show.
     */
    public static void showDialog(Context context, String title, String message,
                                  String positiveButtonText, String negativeButtonText,
                                  final LocalDialogListener localDialogListener){

        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.AppCompatAlertDialogStyle);
        if (title != null){
            builder.setTitle(title);
        }
        if (message != null){
            builder.setMessage(message);
        }
        if (positiveButtonText != null){
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // cancel() closes the dialog before the listener runs. A null button text
                    // leaves that button out, and a null listener is tolerated.
                    dialog.cancel();
                    if (localDialogListener != null) {
                        localDialogListener.onPositive();
                    }
                }
            });
        }

        if (negativeButtonText != null){
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    if (localDialogListener != null) {
                        localDialogListener.onNegative();
                    }
                }
            });
        }

        builder.show();
    }

    /**
     * Method helps to load No Network Screen
     * @param context - Context
     */
    public static void loadNoNetworkScreen(Context context){
        Intent intentNoNetwork = new Intent(context, NetworkErrorActivity.class);
        intentNoNetwork.putExtra(SaharaConstants.IS_FROM_HOME_SCREEN, true);
        // The flag is set before the screen starts.
        SaharaApplication.getInstance().setNetworkScreenActive(true);
        // The intent has no FLAG_ACTIVITY_NEW_TASK, so the context should be an Activity.
        context.startActivity(intentNoNetwork);
    }

    /**
     * Method helps to load String from Shared Preference
     * @param key
     * @return
     */
    public static String loadString(String key){
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(SaharaApplication.getInstance()
                        .getApplicationContext());
        // An absent key reads as an empty string.
        return sharedPreferences.getString(key, "");
    }

    /**
     * Method helps to load ArrayList from Shared Preference
     * @param key
     * @return
     */
    public static ArrayList<String> loadArrayList(String key){
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(SaharaApplication.getInstance()
                        .getApplicationContext());
        Set<String> defaultSet = new HashSet<String>();
        defaultSet.add("");
        // An absent key returns a one-element list holding an empty string, not an empty list, so
        // isEmpty() cannot detect a missing key.
        Set<String> set = sharedPreferences.getStringSet(key, defaultSet);
        return new ArrayList<String>(set);
    }

    /**
     * Method helps to load Boolean from Shared Preference
     * @param key
     * @return
     */
    public static boolean loadBoolean(String key){
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(SaharaApplication.getInstance()
                        .getApplicationContext());
        // An absent key reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Method helps to load Integer from Shared Preference
     * @param key
     * @return
     */
    public static int loadInt(String key){
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(SaharaApplication.getInstance()
                        .getApplicationContext());
        // An absent key reads as -1, so a stored -1 cannot be told apart from a missing value.
        return sharedPreferences.getInt(key, -1);
    }

    /**
     * Method helps to load Long from Shared Preference
     * @param key
     * @return
     */
    public static long loadLong(String key){
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(SaharaApplication.getInstance()
                        .getApplicationContext());
        // An absent key reads as 1, not 0.
        return sharedPreferences.getLong(key, 1);
    }

    /**
     * Method helps to save String to Shared Preference
     * @param key
     * @param value
     */
    public static void saveString(String key, String value){
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(SaharaApplication.getInstance()
                        .getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A read right after this call already sees the new value.
        editor.apply();
    }

    /**
     * Method helps to save ArrayList to Shared Preference
     * @param key
     * @param values
     */
    public static void saveArrayList(String key, ArrayList<String> values){
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(SaharaApplication.getInstance()
                        .getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Set<String> set = new HashSet<String>();
        // Storing through a HashSet drops duplicate entries and does not keep list order, so
        // loadArrayList may return the items in a different order.
        set.addAll(values);
        editor.putStringSet(key, set);
        editor.apply();
    }

    /**
     * Method helps to save Boolean to Shared Preference
     * @param key
     * @param value
     */
    public static void saveBoolean(String key, boolean value){
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(SaharaApplication.getInstance()
                        .getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Method helps to save Integer to Shared Preference
     * @param key
     * @param value
     */
    public static void saveInt(String key, int value){
        SharedPreferences sharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(SaharaApplication.getInstance()
                        .getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Method helps to save Long Value to Shared Preference
     * @param key
     * @param value
     */
    public static void saveLong(String key, long value){
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(SaharaApplication.getInstance()
                        .getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Method Parses Time Stamp to Readable format
     * returns format in M/d/yy, h:mm a
     * @param timeStamp
     * @return
     */
    public static String getRequiredTimeStamp(String timeStamp){
        // The "Z" pattern expects a numeric offset such as +0000 after the seconds.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date;
        try {
            date = dateFormat.parse(timeStamp);
            // This formatter has no time zone set, so the parsed instant is shown in the device's
            // default zone and locale.
            DateFormat simpleDateFormat = new SimpleDateFormat("M/d/yy, h:mm a");
            return simpleDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Date getRequiredTimeStampDate(String timeStamp){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            // Returns null when the text does not parse.
            date = dateFormat.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Method calculates Time Difference
     */
    public static String calculateTimeDifference(Context context, String timeStamp){
        Calendar calendar = Calendar.getInstance();
        // getTime() is an absolute instant, so the GMT zone set here does not change the
        // difference.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date currentDate = calendar.getTime();
        Date postedDate = getRequiredTimeStampDate(timeStamp);
        // A timestamp that does not parse gives "", as getRequiredTimeStamp does.
        if (postedDate == null) return "";
        long difference = currentDate.getTime() - postedDate.getTime();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);
        long min = TimeUnit.MILLISECONDS.toMinutes(difference);
        long hours = TimeUnit.MILLISECONDS.toHours(difference);
        return printDifference(postedDate, currentDate);
    }


    /**
     * Method prints Difference.
     * @param startDate
     * @param endDate
     * @return
     */
    public static String printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Only the largest non-zero unit is reported and the smaller ones are dropped. For
        // example, 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, and it yields "1 DAY
        // AGO". A start date in the future gives negative parts, so it falls through to "0 SECONDS
        // AGO", as does any gap under one second.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;
        String difference = "";
        if (elapsedDays > 0){
            difference = elapsedDays > 1 ? elapsedDays  + " DAYS AGO" : elapsedDays + " DAY AGO";
        } else if(elapsedHours > 0){
            difference = elapsedHours > 1 ? elapsedHours + " HOURS AGO" : elapsedHours + " HOUR AGO";
        }else if(elapsedMinutes > 0){
            difference = elapsedMinutes > 1 ? elapsedMinutes + " MINUTES AGO" : elapsedMinutes + " MINUTE AGO";
        } else if(elapsedSeconds > 0){
            difference = elapsedSeconds > 1 ? elapsedSeconds  + " SECONDS AGO" : elapsedSeconds + " SECOND AGO";
        }else {
            difference = "0 SECONDS AGO";
        }


        System.out.printf("%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
        return difference;
    }

    /**
     * Method helps to find Fragment by Tag
     * @param fragmentManager
     * @param tagNameOfFragment
     * @return
     */
    public static androidx.fragment.app.Fragment findFragmentByTag(
            androidx.fragment.app.FragmentManager fragmentManager,
            String tagNameOfFragment){
        return fragmentManager.findFragmentByTag(tagNameOfFragment);
    }

    /**
     * Method helps to get inAppMessage Type
     * @param messageType
     * @return
     */
    public static String getInAppMessageType(String messageType){
        String type = "Article";
        // A null messageType throws NullPointerException, because switching on a null String does.
        // Any unlisted type maps to "Article".
        switch (messageType){
            case "link_message":
                type = "Link";
                break;

            case "video_message":
                type = "Video";
                break;
        }
        return type;
    }

    public static int convertPixelsToDp(Context context, float px){
        // A density of 160 dpi is 1 px per dp. At 480 dpi, 90 px gives 30 dp; fractions are
        // truncated, not rounded.
        return (int) (px / (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public static String getFormattedTwitterDate(String twitterDate){
        try{
            // Locale.US lets the English day and month names in Twitter's created_at format parse
            // on any device language.
            SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.US);
            format.setLenient(true);
            Date tDate = format.parse(twitterDate);
            CharSequence val = DateUtils.getRelativeTimeSpanString(tDate.getTime(),
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.FORMAT_NUMERIC_DATE);
            String twitterValue = String.valueOf(val);
            // These checks match the English words produced by getRelativeTimeSpanString, so under
            // other device languages the result falls to the month-day format. "5 hours ago"
            // becomes "5H ago" once the first space is removed. The singular "1 hour ago" contains
            // no "hours", so it also takes the month-day branch.
            if (twitterValue.contains("hours")){
                return twitterValue.replace("hours", "H").replaceFirst(" ", "");
            } else if (twitterValue.contains("minutes")){
                return twitterValue.replace("minutes", "M").replaceFirst(" ", "");
            } else if (twitterValue.contains("Yesterday")){
                return twitterValue.replace("Yesterday", "1D AGO");
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd");
                return formatter.format(tDate);
            }
        } catch (ParseException exception){
            return "OCTOBER 5";
        }
    }


    public static ArrayList<TweetBox> parseTwitterDataForUser(String response) throws JSONException {
        ArrayList<TweetBox> tweets = new ArrayList<>();
        // The response must be a top-level JSON array.
        JSONArray jsonArrayUniversalMessages = new JSONArray(response);
        for (int j = 0; j < jsonArrayUniversalMessages.length(); j++) {
            TweetBox tweetBox = new TweetBox();
            JSONObject jsonObjectTweets = jsonArrayUniversalMessages.getJSONObject(j);
            String tweetId = jsonObjectTweets.optString("id");
            String tweetIdStr = jsonObjectTweets.optString("id_str");
            String tweetCreatedAt = jsonObjectTweets.optString("created_at");
            String tweetText = jsonObjectTweets.optString("text");

            // "user" and "entities" are required and throw JSONException when missing. The text
            // and id fields use optString and become "" when absent.
            JSONObject userObj = jsonObjectTweets.getJSONObject("user");
            String tweetFromUser = userObj.optString("name");
            String tweetFromUserId = userObj.optString("id");
            String tweetFromUserIdStr = userObj.optString("id_str");
            String tweetFromScreenName = userObj.optString("screen_name");
            String tweetProfileURL = userObj.optString("profile_image_url");

            JSONObject entities = jsonObjectTweets.getJSONObject("entities");
            if (entities.has("media")){
                JSONArray mediaArray = entities.getJSONArray("media");
                // With several media items, each call overwrites the last, so only the final
                // media_url is kept.
                for (int k = 0; k < mediaArray.length(); k++){
                    JSONObject twitterMediaObj = mediaArray.getJSONObject(k);
                    String media_url = twitterMediaObj.optString("media_url");
                    tweetBox.setTweetImageUrl(media_url);
                }
            }

            tweetBox.setTweetId(tweetId);
            tweetBox.setIdStr(tweetIdStr);
            tweetBox.setCreatedAt(tweetCreatedAt);
            tweetBox.setText(tweetText);
            tweetBox.setFromUser(tweetFromUser);
            tweetBox.setFromUserId(tweetFromUserId);
            tweetBox.setFromUserIdStr(tweetFromUserIdStr);
            tweetBox.setFromScreenName(tweetFromScreenName);
            tweetBox.setProfileImageUrl(tweetProfileURL);
            tweets.add(tweetBox);
        }
        return tweets;
    }

    /**
     * Method returns true if location is enabled
     * @param context
     * @return
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;

        // From KitKat on, LOCATION_MODE decides. Older releases treat any non-empty
        // allowed-providers list as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A device without the LOCATION_MODE setting is reported as disabled.
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        }else{
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Method helps to get the height of display
     * @param context - Context
     * @return - height value
     */
    public static int getDisplayHeight(Context context){
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Method helps to get the width of display
     * @param context - Context
     * @return - width value
     */
    public static int getDisplayWidth(Context context){
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Method helps load notification model
     * @param nodeId - Not NULL
     */
    public static void loadNotificationModal(String nodeId){
        // Any failure is printed and swallowed, including a base activity that is not a
        // HomeActivity.
        try {
            // The shown flag is saved before the article lookup, so it stays set even if the
            // lookup or the dialog fails.
            Utils.saveBoolean("NOTIFICATION_MODAL_ID_SHOWN", true);
            CardFeed cardFeed = DatabaseManager.getArticle(nodeId);
            SaharaApplication saharaApplication = SaharaApplication.getInstance();
            if (cardFeed == null) {
                saharaApplication.setIdMatched(false);
            } else {
                saharaApplication.setIdMatched(true);
            }
            String url = DatabaseManager.getArticleWebLink(nodeId);
            // No dialog is shown unless pop-up notifications are enabled in the configuration; the
            // idMatched flag is still updated.
            if (SaharaConfiguration.getInstance().isPopUpNotification()) {
                if (cardFeed != null) {
                    ((HomeActivity) saharaApplication.getBaseActivity()).showNotificationDialog(
                            cardFeed.getHeaderText(), url, cardFeed.getImageURL(),
                            cardFeed.getDescriptionText(), saharaApplication.isIdMatched()
                    );
                } else {
                    ((HomeActivity) saharaApplication.getBaseActivity()).showContentNotFoundDialog();
                }
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Method helps to verify whether package is installed or not.
     * @param packageName - App Package name
     * @param context - Context
     * @return - true if app package name is equal to Package name
     */
    public static boolean isPackageInstalled(String packageName, Context context){
        // Only this app's own package name is compared, ignoring case; no other installed package
        // is queried.
        if (context.getPackageName().equalsIgnoreCase(packageName)){
            return true;
        }
        return false;
    }

    public static void sendEmailIntent(Activity context, String email, String subject, String body) {
        // The message/rfc822 type steers the chooser toward email apps.
        ShareCompat.IntentBuilder
                .from(context)
                .setType("message/rfc822")
                .addEmailTo(email)
                .setSubject(subject)
                .setText(body)
                .setChooserTitle(context.getString(R.string.write_a_mail))
                .startChooser();
    }

    public static void sendPhoneIntent(Activity context, String phone) {
        // The phone string is parsed as-is, so it must already carry the "tel:" scheme.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(phoneIntent);
    }

    /**
     * Method helps to hide keyboard
     * @param context - Context
     * @param editText - EditText that needs to be closed
     */
    public static void hideKeyboard(Context context, EditText editText){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
        }
    }
}
