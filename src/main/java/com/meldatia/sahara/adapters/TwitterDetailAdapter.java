/*
 * Fills a list view with rows built from TweetBox models and lets the signed-in user retweet,
 * reply to, or favourite each tweet. The constructor sorts the caller's list newest first in
 * place, then builds a per-row boolean array of favourite flags from the models; getView reuses
 * row views through ViewHolder, and setTextViewValues binds text, images and click listeners for
 * one position. Each action checks network and login state first; without login it asks the
 * hosting activity, through TwitterAuthCallback, to open authentication. Network calls run in
 * TweetActionTask off the UI thread, which builds a client from the configured consumer keys and
 * the stored access token and reports the outcome with a toast.
 */
package com.meldatia.sahara.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.meldatia.sahara.R;
import com.meldatia.sahara.activity.ImageDetailActivity;
import com.meldatia.sahara.activity.TwitterLoginActivity;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.controllers.TwitterFeedInteractorImp;
import com.meldatia.sahara.customviews.CustomNetworkImageView;
import com.meldatia.sahara.model.twitter.TweetBox;
import com.meldatia.sahara.util.NetworkReachability;
import com.meldatia.sahara.util.Utils;
import com.belnotra.appconfig.main.AppConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Adapter for the list of tweets
 */
public class TwitterDetailAdapter extends BaseAdapter {
    /**
     * The activity given to the constructor; used for inflating rows, loading drawables and
     * strings, starting activities, showing toasts and reading the stored access tokens.
     */
    private Context mContext;
    /**
     * Holds the same list object the caller passed, so the in-place sort in the constructor also
     * reorders the caller's list.
     */
    private ArrayList<TweetBox> tweetBoxes;
    /**
     * One shared Volley image loader, used for both the profile photo and the tweet image of every
     * row.
     */
    private ImageLoader mImageLoader;

    //for openning the twitter auth
    private TwitterAuthCallback mTwitterCallback;

    //tweetBobx item for each cell
    private TweetBox tweetObject;
    
    // Tracking which objects have been favorited (for the current session)...
    private boolean[] selectedIndex;


    /**
     * Constructs the twitter detail adapter -- also sorts the incoming tweet list (array of TweetBox) in a last-in-first-out format
     * @param context the context, which must implement TwitterAuthCallback
     * @param tweetBoxes the array of tweet data models, to be sorted
     * @param label unused
     */
    public TwitterDetailAdapter(FragmentActivity context, ArrayList<TweetBox> tweetBoxes, String label) {
        mContext = context;
        this.tweetBoxes = tweetBoxes;

        // Sorting must come before the favourite flags are built, because selectedIndex is indexed
        // by position after the sort; sorting later would attach the flags to the wrong rows.
        sortInLIFO(tweetBoxes);

        mImageLoader = VolleyHelper.getInstance(mContext).getImageLoader();

        //implementing the callback
        mTwitterCallback = (TwitterAuthCallback) context;
        // The array length is fixed to the list size here, and every position that getView and the
        // favourite listener pass in is used as an index into it.
        selectedIndex = new boolean[tweetBoxes.size()];
        // Runs after the array exists; it copies each model's favourite state into the matching
        // slot.
        setFavFromFeed();
    }

    /**
     * Iterates through the incoming tweet data models, listing those which the user has marked as a favorite
     */
    private void setFavFromFeed() {
        // Reuses the tweetObject field as scratch, the same field setTextViewValues overwrites on
        // each bind; each favourited tweet also triggers one notifyDataSetChanged through
        // setSelectedIndex.
        for (int i = 0; i < tweetBoxes.size(); i++) {
            tweetObject = tweetBoxes.get(i);
            if (tweetObject.isFavorited()) {
                setSelectedIndex(i);
            }
        }
    }

    /**
     * Appends the fact of selection
     * to an internally stored list of selections
     * @param position row position in the list of tweet data models
     */
    private void setSelectedIndex(int position) {
        // Marks the row and asks the list to rebind, so the row's icon is redrawn from the flag.
        selectedIndex[position] = true;
        notifyDataSetChanged();
    }

    /**
     * Removes the fact of selection
     * from an internally stored list of selections
     * @param position row position in the list of tweet data models
     */
    private void removeSelectedIndex(int position) {
        // Clears the row's flag and rebinds, which redraws the row with the inactive icon.
        selectedIndex[position] = false;
        notifyDataSetChanged();
    }

    /*
     * setting the values in the all text fields
     */
    private void setTextViewValues(final ViewHolder holder,
                                   final int position) {
        // The click listeners below don't read tweetObject; they fetch the model again from
        // tweetBoxes by the captured position or by the button's tag.
        tweetObject = tweetBoxes.get(position);

        // Setting the twitter feed user profile photo
        holder.imageViewIcon.setImageUrl(tweetObject.getProfileImageUrl(), mImageLoader);

        // Setting the timestamp text (i.e. how long ago the post was made)
        holder.timeText.setText(Utils.getFormattedTwitterDate(tweetObject.getCreatedAt()));
        // Colours come from the shared ApplicationColors instance as strings; Color.parseColor
        // throws IllegalArgumentException if a string isn't a colour it can parse.
        holder.timeText.setTextColor(Color.parseColor(ApplicationColors.getInstance()
                .getmColorTwitterTimeStamp()));
        // Setting the twitter feed user's name
        holder.authorTextView.setText(tweetObject.getFromUser());
        holder.authorTextView.setTextColor(Color.parseColor(ApplicationColors.getInstance()
                        .getmColorTwitterUser()));
        // Setting the twitter feed user's nick name...(i.e. screenName)
        holder.screenNameTextView.setText(tweetObject.getFromScreenName());
        // Setting the twitter feed user's status feed
        holder.tweetTextView.setText(tweetObject.getText());

        // Held in a final local so the click listener keeps this row's URL even after tweetObject
        // is overwritten by later binds.
        final String tweetImageUrl = tweetObject.getTweetImageUrl();

        // Rows are recycled, so the image holder is hidden explicitly here; otherwise a reused row
        // would keep showing the previous tweet's image.
        if (tweetImageUrl == null) { //if an image isn't present, make sure the layout is set to GONE
            holder.relativeLayoutTweetImageHolder.setVisibility(View.GONE);
        } else { //if an image is present, set it and make the layout visible
            // setting the small image
            holder.relativeLayoutTweetImageHolder.setVisibility(View.VISIBLE);
            holder.networkImageViewLarge.setImageUrl(tweetImageUrl, mImageLoader);
            // A new listener replaces the old one on every bind, so a recycled row opens the
            // current tweet's image.
            holder.networkImageViewLarge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Without connectivity the tap does nothing and shows no message, unlike the
                    // action buttons below.
                    if (NetworkReachability.checkInternetConnectivity(mContext)) { //if network is present
                        Bundle bundle = new Bundle();
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(tweetImageUrl);
                        // The detail screen receives a one-element list and position 0, so it
                        // opens with just this tweet's image.
                        bundle.putSerializable("GALLERY_IMAGES_LIST",
                                list);
                        bundle.putInt("GALLERY_IMAGE_POSITION", 0);
                        Intent intent = new Intent(mContext, ImageDetailActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        // setting the fav selected or unselected
        if (selectedIndex[position] == true) {
            // The icon is set on every bind in both branches, because a recycled row still shows
            // whatever drawable it had last.
            holder.favButton
                    .setImageDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.favorite_active));
        } else {
            holder.favButton
                    .setImageDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.favorite_inactive));
        }

        // For re-tweet...
        holder.retweetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three action buttons use this same check: on no network they show a toast
                // and return before any login check or request.
                if (!AppConfiguration.isNetworkAvailable()) {  //process only if internet connection availabe
                    Toast.makeText(mContext,
                            mContext.getString(R.string.cant_connect),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Position is the final parameter captured when this row was last bound, and the
                // listener is replaced on each bind.
                if (TwitterLoginActivity.isActive(mContext)) { //if user is authorised
                    // The action string must match one of the names tested in TweetActionTask; any
                    // other name makes the task send nothing and return false.
                    new TweetActionTask().execute(tweetBoxes.get(position).getTweetId(),
                            "actionRetweet");
                } else {
                    mTwitterCallback.openTwitterAuthActivity(); //else start the authentication
                }

            }
        });

        // For reply...
        holder.replyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppConfiguration.isNetworkAvailable()) { //process only if internet connection availabe
                    Toast.makeText(mContext,
                            mContext.getString(R.string.cant_connect),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TwitterLoginActivity.isActive(mContext)) { //if user is authorised
                    openDialogForReply(tweetBoxes.get(position));
                } else {
                    mTwitterCallback.openTwitterAuthActivity(); //else start the authentication
                }
            }
        });

        // favourite...
        holder.favButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!AppConfiguration.isNetworkAvailable()) {  //process only if internet connection availabe
                    Toast.makeText(mContext,
                            mContext.getString(R.string.cant_connect),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reads the Integer tag that getView set on this button before binding, so it
                // always holds the position of the row's current bind.
                int currentPos = (Integer) v.getTag();
                Log.e("Sierra", currentPos + " <<<<<<<<<<<<");
                if (TwitterLoginActivity.isActive(mContext)) {
                    // The flag and icon change right away, before the request is made;
                    // onPostExecute only shows a toast and never changes them back.
                    if (selectedIndex[currentPos] == true) { //already favourited
                        holder.favButton
                                .setImageDrawable(mContext
                                                .getResources()
                                                .getDrawable(R.drawable.favorite_inactive));
                        // Also calls notifyDataSetChanged, so the list rebinds and reapplies the
                        // icon from the updated flag.
                        removeSelectedIndex(currentPos);
                        new TweetActionTask().execute(
                                tweetBoxes.get(currentPos).getTweetId(),
                                "actionUndoFav");
                    } else { //not already favourited
                        holder.favButton
                                .setImageDrawable(mContext
                                                .getResources()
                                                .getDrawable(R.drawable.favorite_active));
                        setSelectedIndex(currentPos);
                        new TweetActionTask().execute(
                                tweetBoxes.get(currentPos).getTweetId(),
                                "actionFav");
                    }
                } else {
                    mTwitterCallback.openTwitterAuthActivity(); //start authentication
                }
            }
        });

    }

    /**
     * Opens a dialog for entering a reply to the given tweet
     */
    private void openDialogForReply(final TweetBox tweet) {
        // The dialog is built on the activity's context and shows the layout that contains the
        // message field.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext); //open the dialog of replying
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View convertView = inflater.inflate(
                R.layout.twitter_custom_dialog, null);

        final EditText tweetText = (EditText) convertView
                .findViewById(R.id.tweet_msg);

        dialog.setView(convertView)
                .setPositiveButton("Reply",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                String tweetMsg = tweetText.getText().toString();
                                // Only a zero-length message is rejected; text made only of spaces
                                // passes and is sent.
                                if (!tweetMsg.equalsIgnoreCase("")) {
                                    // Passes three arguments; the reply text arrives in the task
                                    // as strings[2], which only the reply branch reads.
                                    new TweetActionTask().execute(tweet.getTweetId(),
                                            "actionReply", tweetMsg);
                                } else {
                                    Toast.makeText(mContext, "Please enter text!",
                                            Toast.LENGTH_SHORT).show();

                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            // Does nothing itself; AlertDialog buttons dismiss the dialog when
                            // clicked.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    public int getCount() {
        // Row count tracks the list size, while selectedIndex keeps the length it was given in the
        // constructor.
        return tweetBoxes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated and its views looked up only when the list has no recycled view to
        // offer.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.twitter_tweet_cell, null);

            holder = new ViewHolder();
            defineViews(holder, convertView);

            // The holder is stored in the row's tag so a recycled row skips the findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag must be set before binding so the favourite listener reads this row's current
        // position.
        holder.favButton.setTag(position);
        setTextViewValues(holder, position);

        return convertView;
    }

    /*
     * View holder for ListView component
     */
    static class ViewHolder {
        NetworkImageView imageViewIcon;
        TextView timeText;
        TextView authorTextView;
        TextView screenNameTextView;
        TextView tweetTextView;
        CustomNetworkImageView networkImageViewLarge;
        RelativeLayout relativeLayoutTweetImageHolder;
        ImageView replyButton;
        ImageView retweetButton;
        ImageView favButton;
    }

    /**
     * Runs once per inflated row; the styling of the large image set here stays on the view when
     * the row is recycled.
     */
    private void defineViews(ViewHolder holder, View row) {
        holder.imageViewIcon = (NetworkImageView) row
                .findViewById(R.id.imageViewIcon);

        holder.timeText = (TextView) row
                .findViewById(R.id.timeText);

        holder.authorTextView = (TextView) row
                .findViewById(R.id.authorTextView);

        holder.screenNameTextView = (TextView) row
                .findViewById(R.id.screenNameTextView);

        holder.tweetTextView = (TextView) row
                .findViewById(R.id.tweetTextView);

        holder.networkImageViewLarge = (CustomNetworkImageView) row
                .findViewById(R.id.newtworkImageViewLarge);
        // Corner radius, border width and border colour for the tweet image are fixed for every
        // row.
        holder.networkImageViewLarge.setCornerRadius(10f);
        holder.networkImageViewLarge.setBorderWidth(2f);
        holder.networkImageViewLarge.setBorderColor(Color.DKGRAY);
        holder.relativeLayoutTweetImageHolder = (RelativeLayout) row
                .findViewById(R.id.thumb_container);
        holder.replyButton = (ImageView) row.findViewById(R.id.replyButton);
        holder.retweetButton = (ImageView) row.findViewById(R.id.retweetButton);
        holder.favButton = (ImageView) row.findViewById(R.id.favButton);

    }

    // Interface for calling the twitter authentication; implemented by the
    // activity passed to the constructor
    public interface TwitterAuthCallback {
        /**
         * Called whenever an action is tapped while the user isn't logged in.
         */
        public void openTwitterAuthActivity();
    }

    /**
     * Sorts incoming tweet data models according to date, from newest to oldest
     * @param tweets the list of tweet data models
     */
    private void sortInLIFO(List<TweetBox> tweets) {
        // Orders tweets newest first by parsing each createdAt string into a Date.
        Comparator<TweetBox> compareByDate = new Comparator<TweetBox>() {

            @Override
            public int compare(TweetBox tweet1, TweetBox tweet2) {
                return compareDates(tweet1.getCreatedAt(), tweet2.getCreatedAt());
            }

            // comparing the dates by converting the strings to date objects
            private int compareDates(String strDate1, String strDate2) {
                Date date1 = formatStringToDate(strDate1);
                Date date2 = formatStringToDate(strDate2);
                // Returning 1 when date1 is earlier puts the later tweet first: for 10:00 against
                // 11:00, date1.before(date2) is true, so the 10:00 tweet sorts after the 11:00
                // one.
                if (date1.equals(date2)) {
                    return 0;
                } else if (date1.before(date2)) {
                    return 1;
                } else if (date1.after(date2)) {
                    return -1;
                }
                return 1;
            }

            // Convert String to Date
            private Date formatStringToDate(String strDate) {
                // Pattern for the Twitter created-at format, such as "Wed Aug 27 13:08:45 +0000
                // 2008"; Locale.US lets day and month names parse whatever the device language.
                SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy",
                        Locale.US);
                df.setLenient(true);
                // A string that fails to parse returns null; compareDates then throws a
                // NullPointerException at equals, which the try around Collections.sort catches
                // and logs.
                Date date = null;
                try {
                    date = df.parse(strDate);
                } catch (Exception e) {
                }
                return date;
            }
        };

        // Any exception from the comparator ends the sort early; the adapter is still built with
        // the list in whatever order it has.
        try {
            Collections.sort(tweets, compareByDate);
        } catch (Exception e) {
            Log.v(TwitterFeedInteractorImp.class.getSimpleName(), "Sorting error");
        }

    }

    /*
     * Executing the tweet actions in background thread
     */
    private class TweetActionTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Stored in a field so onPostExecute on the UI thread knows which action ran; it stays
         * empty until doInBackground runs.
         */
        String action = "";

        /**
         * Expects strings[0] to be the numeric tweet id and strings[1] the action name; only the
         * reply action also reads strings[2].
         */
        protected Boolean doInBackground(String... strings) {
            boolean flag = false;
            String id = strings[0];
            this.action = strings[1];

            // Each branch builds a fresh client with the app's consumer key and secret plus the
            // user's stored access token and secret.
            if (action.equalsIgnoreCase("actionRetweet")) {
                Twitter twitter = new TwitterFactory().getInstance();
                twitter.setOAuthConsumer(SaharaConfiguration.getInstance().getTWITTER_CONSUMER_KEY(),
                        SaharaConfiguration.getInstance().getTWITTER_SECRET_KEY());
                twitter.setOAuthAccessToken(new AccessToken(
                        TwitterLoginActivity.getAccessToken(mContext),
                        TwitterLoginActivity.getAccessTokenSecret(mContext)));

                try {
                    twitter.retweetStatus(Long.parseLong(id));
                    // The flag becomes true only when the request returns without throwing a
                    // TwitterException.
                    flag = true;
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            } else if (action.equalsIgnoreCase("actionReply")) {
                String tweetMsg = strings[2];
                Twitter twitter = new TwitterFactory().getInstance();
                twitter.setOAuthConsumer(SaharaConfiguration.getInstance().getTWITTER_CONSUMER_KEY(),
                        SaharaConfiguration.getInstance().getTWITTER_SECRET_KEY());
                twitter.setOAuthAccessToken(new AccessToken(
                        TwitterLoginActivity.getAccessToken(mContext),
                        TwitterLoginActivity.getAccessTokenSecret(mContext)));

                StatusUpdate status = new StatusUpdate(tweetMsg);
                // The reply is tied to the original tweet through the in-reply-to status id.
                status.setInReplyToStatusId(Long.parseLong(id));
                try {
                    twitter.updateStatus(status);
                    flag = true;
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            } else if (action.equalsIgnoreCase("actionFav")) {
                Twitter twitter = new TwitterFactory().getInstance();
                twitter.setOAuthConsumer(SaharaConfiguration.getInstance().getTWITTER_CONSUMER_KEY(),
                        SaharaConfiguration.getInstance().getTWITTER_SECRET_KEY());
                twitter.setOAuthAccessToken(new AccessToken(
                        TwitterLoginActivity.getAccessToken(mContext),
                        TwitterLoginActivity.getAccessTokenSecret(mContext)));

                try {
                    twitter.createFavorite(Long.parseLong(id));
                    flag = true;
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            } else if (action.equalsIgnoreCase("actionUndoFav")) {
                Twitter twitter = new TwitterFactory().getInstance();
                twitter.setOAuthConsumer(SaharaConfiguration.getInstance().getTWITTER_CONSUMER_KEY(),
                        SaharaConfiguration.getInstance().getTWITTER_SECRET_KEY());
                twitter.setOAuthAccessToken(new AccessToken(
                        TwitterLoginActivity.getAccessToken(mContext),
                        TwitterLoginActivity.getAccessTokenSecret(mContext)));

                try {
                    twitter.destroyFavorite(Long.parseLong(id));
                    flag = true;
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            }
            // An unrecognised action sends no request and returns false.
            return flag;
        }

        /**
         * The operands of & are plain booleans, so it gives the same result as &&; only a failed
         * retweet has its own toast, while a failed reply, favourite or unfavourite shows nothing.
         */
        protected void onPostExecute(Boolean flag) {
            if (action.equalsIgnoreCase("actionRetweet") & flag) {
                Toast.makeText(mContext, "Retweeted Successfully!",
                        Toast.LENGTH_SHORT).show();
            } else if (action.equalsIgnoreCase("actionReply") & flag) {
                Toast.makeText(mContext, "Replied Successfully!",
                        Toast.LENGTH_SHORT).show();
            } else if (action.equalsIgnoreCase("actionFav") & flag) {
                Toast.makeText(mContext, "Favourited!", Toast.LENGTH_SHORT)
                        .show();
            } else if (action.equalsIgnoreCase("actionRetweet") & !flag) {
                Toast.makeText(mContext, "Already Retweeted!", Toast.LENGTH_SHORT)
                        .show();
            } else if (action.equalsIgnoreCase("actionUndoFav") & flag) {
                Toast.makeText(mContext, "Favourite Removed!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
