/*
 * Shows one tweet as a page of the Twitter rotator pager. newInstance packs the tweet and its feed
 * group into the arguments; onCreate unpacks them and takes the hosting activity as the callback.
 * onCreateView shows either a tweet-image layout or a profile-picture layout, then turns each URL
 * and hashtag in the text into a bold, colored clickable span that opens an in-app web view.
 * Tapping the profile picture or the user name passes the feed group to the activity's callback.
 */
package com.meldatia.sahara.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.activity.ImageDetailActivity;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.customviews.CustomNetworkImageView;
import com.meldatia.sahara.model.twitter.TweetBox;
import com.meldatia.sahara.model.twitter.TwitterFeedGroup;
import com.meldatia.sahara.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One tweet page in the rotator. The hosting activity must implement TwitterCallback or onCreate
 * throws ClassCastException.
 */
public class TwitterSlidingFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static String TWEET_BOX = "tweet_box";
    private static String FEED_GROUP = "feed_group";
    private Context context;
    public TweetBox tweetBox;
    private ImageLoader mImageLoader;
    private Date twitterDate;
    private TwitterFeedGroup mTwitterFeedGroup;
    // dependency injection.
    protected TwitterCallback mTwitterCallback;

    /**
     * The framework recreates fragments through this no-argument constructor; state reaches the
     * fragment only through the arguments set by newInstance.
     */
    public TwitterSlidingFragment() {

    }

    /**
     * The TweetBox and TwitterFeedGroup must be Parcelable; they are stored under TWEET_BOX and
     * FEED_GROUP and read back in onCreate.
     */
    public static final TwitterSlidingFragment newInstance(TweetBox tb, TwitterFeedGroup tweetBoxGroup) {
        TwitterSlidingFragment ts = new TwitterSlidingFragment();
        Bundle args = new Bundle();
        args.putParcelable(TWEET_BOX, tb);
        args.putParcelable(FEED_GROUP, tweetBoxGroup);
        ts.setArguments(args);
        return ts;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tweetBox = getArguments().getParcelable(TWEET_BOX);
        mTwitterFeedGroup = getArguments().getParcelable(FEED_GROUP);
        context = getActivity();
        // The image loader comes from the shared VolleyHelper instance and is used by both image
        // views.
        mImageLoader = VolleyHelper.getInstance(context).getImageLoader();
        mTwitterCallback=(TwitterCallback)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, so the pager adds the view itself.
        ViewGroup rowView = (ViewGroup) inflater.inflate(R.layout.twitter_rotator_row, container, false);
        NetworkImageView imageViewDP = (NetworkImageView) rowView.findViewById(R.id.imageViewDP);
        CustomNetworkImageView imageViewMain = (CustomNetworkImageView) rowView.findViewById(R.id.imageViewMain);
        imageViewMain.setCornerRadius(10);
        imageViewMain.setBorderWidth(2);
        imageViewMain.setBorderColor(Color.DKGRAY);
        TextView textViewTime = (TextView) rowView.findViewById(R.id.textViewTime);
        TextView textViewName = (TextView) rowView.findViewById(R.id.textViewName);
        TextView textViewHandler = (TextView) rowView.findViewById(R.id.textViewHandler);
        TextView textViewHandlerRight = (TextView) rowView.findViewById(R.id.textViewHandlerRight);
        TextView textViewContent = (TextView) rowView.findViewById(R.id.textViewContent);
        RelativeLayout layoutHeader = (RelativeLayout) rowView.findViewById(R.id.twitter_header);
        // Loading display picture
        imageViewDP.setImageUrl(tweetBox.getProfileImageUrl(), mImageLoader);
        // A null or empty tweet image URL selects the profile-picture layout; otherwise the tweet
        // image replaces the profile picture and the handle moves to the right-hand text view. The
        // header is 55 dp tall with an image and 66 dp without.
        if (tweetBox.getTweetImageUrl() != null && !tweetBox.getTweetImageUrl().equalsIgnoreCase("")) {
            // Here we check if any image url is present and if has to be
            // loaded then show that view.
            imageViewMain.setVisibility(View.VISIBLE);
            imageViewDP.setVisibility(View.GONE);
            textViewHandlerRight.setVisibility(View.VISIBLE);
            textViewHandler.setVisibility(View.GONE);
            textViewHandlerRight.setText("@" + tweetBox.getFromScreenName());
            imageViewMain.setImageUrl(tweetBox.getTweetImageUrl(), mImageLoader);
            imageViewMain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View _v) {
                    String tweetImageUrl = tweetBox.getTweetImageUrl();
                    Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                    // ImageDetailActivity receives a one-item list and starts at index 0.
                    intent.putExtra("GALLERY_IMAGES_LIST", new ArrayList<String>(Collections.singletonList(tweetImageUrl)));
                    intent.putExtra("GALLERY_IMAGE_POSITION", 0);
                    startActivity(intent);
                }
            });
            layoutHeader.getLayoutParams().height = Utils.convertDptoPixel(context, 55);
        } else {

            imageViewMain.setVisibility(View.GONE);
            imageViewDP.setVisibility(View.VISIBLE);
            textViewHandlerRight.setVisibility(View.GONE);
            textViewHandler.setVisibility(View.VISIBLE);
            textViewHandler.setText("@" + tweetBox.getFromScreenName());
            textViewHandler.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorHeading()));
            layoutHeader.getLayoutParams().height = Utils.convertDptoPixel(context, 66);

        }
        textViewTime.setText(Utils.getFormattedTwitterDate(tweetBox.getCreatedAt()));
        textViewTime.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorTwitterTimeStamp()));
        textViewName.setText(tweetBox.getFromUser());
        textViewName.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorTwitterUser()));

        String text = tweetBox.getText();
        List<String> links = new ArrayList<String>();
        // Matches a scheme (http, https, ftp, gopher, telnet or file), a colon, one or more "//"
        // or "\\", then a run of allowed characters. Inside the class, "+-=" is a range from '+'
        // to '=', which also takes in comma, digits, ':', ';' and '<'.
        final String REGEX = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
        SpannableStringBuilder ssBuilder = null;
        Pattern p = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        while (m.find()) {
            // The builder is created only on the first match, so a tweet without links or tags
            // stays plain text.
            if (ssBuilder == null) {
                ssBuilder = new SpannableStringBuilder(text);
            }
            final String url = text.substring(m.start(0), m.end(0));

            ClickableSpan clickableSpan = new NoUnderlineClickableSpan() {
                public void onClick(View view) {
                    // The link opens in the in-app web view only if both URLUtil and
                    // Patterns.WEB_URL accept it; otherwise a toast is shown. The base activity
                    // must be a HomeActivity.
                    if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {

                        ((HomeActivity) SaharaApplication.getInstance().getBaseActivity()).loadWebviewInApp(url,
                                SaharaConfiguration.getInstance().getHOME_TITLE(), "Twitter", false);
                    } else {

                        Toast.makeText(context, "Not a valid URL", Toast.LENGTH_SHORT).show();

                    }

                }

            };
            // The clickable and bold spans do not grow with text typed at their edges, while the
            // color span does.
            ssBuilder.setSpan(clickableSpan, m.start(0), m.end(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), m.start(0), m.end(0),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor(ApplicationColors.getInstance().getmColorCopyText())),
                    m.start(0), m.end(0), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            links.add(text.substring(m.start(0), m.end(0)));
        }
        Matcher mat = Pattern.compile("#(\\w+|\\W+)").matcher(text);
        List<String> hashTagList = new ArrayList<String>();
        while (mat.find()) {
            if (ssBuilder == null) {
                ssBuilder = new SpannableStringBuilder(text);
            }
            // Group 1 ends where the whole match ends, so the substring is the tag text without
            // '#'.
            final String hashTag = "https://twitter.com/hashtag/"
                    + text.substring(mat.start(1), mat.end(0));
            ClickableSpan clickableSpan = new NoUnderlineClickableSpan() {
                public void onClick(View view) {
                    if (URLUtil.isValidUrl(hashTag) && Patterns.WEB_URL.matcher(hashTag).matches()) {
                        ((HomeActivity) SaharaApplication.getInstance().getBaseActivity()).loadWebviewInApp(hashTag,
                                SaharaConfiguration.getInstance().getHOME_TITLE(), "Twitter", false);
                    } else {

                        Toast.makeText(context, "Not a valid #TAG", Toast.LENGTH_SHORT).show();
                    }
                }

            };

            ssBuilder.setSpan(clickableSpan, mat.start(0), mat.end(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), mat.start(0), mat.end(0),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor(ApplicationColors.getInstance().getmColorCopyText())),
                    mat.start(0), mat.end(0), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // LinkMovementMethod is what sends taps to the ClickableSpans. Plain text gets neither
        // this method nor the copy-text color and keeps the layout's defaults.
        if (ssBuilder != null) {
            textViewContent.setText(ssBuilder);
            textViewContent.setMovementMethod(LinkMovementMethod.getInstance());
            textViewContent.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorCopyText()));
        } else {
            textViewContent.setText(text);
        }
        textViewContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View _v) {
            }

        });
        // The profile picture and the user name both report the whole feed group, not the single
        // tweet, to the activity.
        imageViewDP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTwitterCallback.openTwitterDetailClick(mTwitterFeedGroup);

            }
        });
        textViewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTwitterCallback.openTwitterDetailClick(mTwitterFeedGroup);
            }
        });

        return rowView;

    }

    /**
     * Must be implemented by the activity that hosts this fragment, since onCreate casts the
     * activity to it.
     */
    public interface TwitterCallback {
        void openTwitterDetailClick(TwitterFeedGroup twitterFeedGroup);
    }

    /**
     * super.updateDrawState is not called, so the span applies neither the link color nor an
     * underline; the ForegroundColorSpan added with it supplies the color.
     */
    public abstract class NoUnderlineClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
