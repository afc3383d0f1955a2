/*
 * Builds and binds the card rows of a home list. getCardView inflates a new row, or reuses a
 * recycled one through its tagged ViewHolderCardItem, and setTroveValues then fills it from the
 * CardFeed at that position in baseModels. The header strip, description, thumbnail and read-more
 * button are each shown or hidden per item, depending on which feed fields are present. The
 * thumbnail height is set to 16:9 of its container once the container has been laid out. Taps on
 * the row, the read-more button or the thumbnail send the item's web link to the Play Store, a
 * scheme-specific screen or an in-app web view, while video items go through the CardThumbCallback
 * that the hosting context implements.
 */
package com.meldatia.sahara.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.util.Utils;
import com.belnotra.appconfig.main.AppConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/* The HomeFragmentCardItem is the brains of the card item view, Creating / deleting and recycling the views.
         Fields within each card are populated here. */

public class HomeFragmentCardItem {
    /**
     * Fetched once at construction; setTroveValues uses it for the menu list but reads the home
     * title and the timestamp flag through a fresh getInstance call.
     */
    private SaharaConfiguration mSaharaConfig;
    protected Typeface mLatoRegularFont;
    protected Typeface mLatoBoldFont;
    /**
     * The constructor casts this to CardThumbCallback and the Play Store branch casts it to
     * Activity, so it must be an Activity that implements the callback.
     */
    private Context context;
    /**
     * setTroveValues indexes this directly by list position and casts the entry, so every entry
     * bound here must be a CardFeed.
     */
    private List<BaseModel> baseModels;
    protected CardThumbCallback mCardThumbCallback;
    /**
     * Zero selects the configured home title; any other value indexes MENU_LIST. The chosen title
     * is passed as the screen header to the video player and the web view.
     */
    private int menuPosition;

    /**
     * Only replaces the reference; rows already on screen keep their old values and listeners
     * until they are bound again.
     */
    public void updateListData(List<BaseModel> baseModels) {
        this.baseModels = baseModels;
    }

    public HomeFragmentCardItem(Context context, List<BaseModel> baseModels, int menuPosition) {
        this.baseModels = baseModels;
        this.context = context;
        mLatoRegularFont = SaharaApplication.getInstance().getmLatoRegularFont();
        mLatoBoldFont = SaharaApplication.getInstance().getmLatoBoldFont();
        // Construction fails with ClassCastException if the context does not implement
        // CardThumbCallback.
        mCardThumbCallback = (CardThumbCallback) context;
        this.menuPosition = menuPosition;
        mSaharaConfig = SaharaConfiguration.getInstance();
    }


    public View getCardView(int position, View convertView, ViewGroup parent) {
        ViewHolderCardItem vh;
        View view = convertView;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are looked up once and cached in its tag; a recycled row reuses that holder.
        if (convertView == null) {
            vh = new ViewHolderCardItem();
            view = prepareView(R.layout.adapter_home_fragment, parent);
            findCardViews(view, vh);
            view.setTag(vh);
        } else {
            vh = (ViewHolderCardItem) view.getTag();
        }
        // Runs on every call, for new and recycled rows alike, so each visibility, text and
        // listener is set both ways to clear whatever the previous item left behind.
        setTroveValues(vh, view, position);

        /* Animates just the first few items, set by (position < x) */
        if (position < 3) {
            // Only positions 0 to 2 get the fade-in animation.
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.fade_in);
            view.startAnimation(animation);
        }
        // Queued after binding on every call, so a recycled row gets its thumbnail height
        // recomputed for the current container width.
        createCardView(vh, view.findViewById(R.id.thumb_container));
        return view;
    }

    private void createCardView(final ViewHolderCardItem viewHolder, final View thumbContainer) {
        viewHolder.thumbImageView.post(new Runnable() {
            @Override
            public void run() {
                // Posting waits until the container has been measured; 0.5625 is 9/16, so a 720 px
                // wide container gives a 405 px tall thumbnail.
                int thumbImageViewHeight = (int) (thumbContainer.getMeasuredWidth() * 0.5625f);
                viewHolder.thumbImageView.requestLayout();
                viewHolder.thumbImageView.getLayoutParams().height = thumbImageViewHeight;
            }
        });
    }

    protected void findCardViews(View view, ViewHolderCardItem vh) {
        vh.date = (TextView) view.findViewById(R.id.textViewDate);
        vh.sourceName = (TextView) view.findViewById(R.id.textViewSourceName);
        vh.headerText = (TextView) view.findViewById(R.id.textViewHeaderText);
        vh.description = (TextView) view.findViewById(R.id.textViewDescription);
        vh.thumbImageView = (SimpleDraweeView) view.findViewById(R.id.thumb);
        vh.videoThumbImageView = (ImageView) view.findViewById(R.id.ivVideoThumb);
        /* Just set the Colors here to save creating the view each time */
        view.findViewById(R.id.dateContainer).setBackgroundColor(Color.parseColor(ApplicationColors.getInstance()
                .getmColorAccentBright()));
        view.findViewById(R.id.sourceContainer).setBackgroundColor(Color.parseColor(ApplicationColors.getInstance()
                .getmColorAccentBright()));
        /*Setting the Lato bold font for the source name and the Lato regular font for the description*/
        if (vh.sourceName != null)
            vh.sourceName.setTypeface(mLatoBoldFont);
        if (vh.description != null)
            vh.description.setTypeface(mLatoRegularFont);
    }

    /* Sets the view based on variables passed through the view */
    private void setTroveValues(final ViewHolderCardItem vh, final View view, final int pos) {
        // Throws ClassCastException if the entry at this position is not a CardFeed.
        final CardFeed cardFeed = (CardFeed) baseModels.get(pos);

        String homeTitle;
        if (menuPosition == 0) {
            homeTitle = SaharaConfiguration.getInstance().getHOME_TITLE();
        } else {
            // A menuPosition past the end of MENU_LIST throws IndexOutOfBoundsException here.
            homeTitle = mSaharaConfig.getMENU_LIST().get(menuPosition).getTitle();
        }

        // Copied into a final local so the click listeners below can capture it.
        final String finalScreenHeader = homeTitle;
        final View headerContainer = view.findViewById(R.id.headerContainer);
        // There are four cases, depending on which header fields are present. With neither a date
        // nor a source, the date and source strip is replaced by the plain rssHeader bar;
        // otherwise the strip is shown with empty text for the missing field.
        if (cardFeed.getDate() == null && cardFeed.getSourceName() == null) {
            headerContainer.setVisibility(View.GONE);
            view.findViewById(R.id.rssHeader).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rssHeader).setBackgroundColor(Color.parseColor(ApplicationColors.getInstance()
                    .getmColorAccentBright()));
        } else if (cardFeed.getDate() == null) {
            view.findViewById(R.id.rssHeader).setVisibility(View.GONE);
            headerContainer.setVisibility(View.VISIBLE);
            vh.date.setText("");
            vh.sourceName.setText(cardFeed.getSourceName().toUpperCase());
            vh.sourceName.setGravity(Gravity.CENTER_VERTICAL);
        } else if (cardFeed.getSourceName() == null) {
            view.findViewById(R.id.rssHeader).setVisibility(View.GONE);
            headerContainer.setVisibility(View.VISIBLE);
            vh.date.setText(getRelativeTimeString(cardFeed.getDate()).toUpperCase());
            vh.sourceName.setText("");
        } else {
            view.findViewById(R.id.rssHeader).setVisibility(View.GONE);
            headerContainer.setVisibility(View.VISIBLE);
            vh.date.setText(getRelativeTimeString(cardFeed.getDate()).toUpperCase());
            vh.sourceName.setText(cardFeed.getSourceName().toUpperCase());
            vh.sourceName.setGravity(Gravity.CENTER_VERTICAL);
        }
        // Overrides the case chosen above: a date later than now collapses the strip and shows
        // rssHeader instead, the same as when both fields are missing.
        if (cardFeed.getDate() != null && isFutureDate(cardFeed.getDate())) {
            vh.date.setText("");
            view.findViewById(R.id.sourceContainer).setAlpha(1);
            headerContainer.setVisibility(View.GONE);
            view.findViewById(R.id.rssHeader).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rssHeader).setBackgroundColor(Color.parseColor(ApplicationColors.getInstance()
                    .getmColorAccentBright()));
        }
        // With timestamps turned off, the date text is cleared and the header container is forced
        // to 15 pixels tall, overriding both blocks above.
        if (!SaharaConfiguration.getInstance().isTimeStamp()) {
            vh.date.setText("");
            ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
            layoutParams.height = 15;
            headerContainer.setLayoutParams(layoutParams);
            view.findViewById(R.id.sourceContainer).setAlpha(1);
        }
        vh.headerText.setText(cardFeed.getHeaderText());
        vh.headerText.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorHeading()));
        String description = cardFeed.getDescriptionText();
        // Only the literal text null, in any case, hides the description; an empty string still
        // leaves it visible but empty.
        if (!description.equalsIgnoreCase("null")) {
            vh.description.setVisibility(View.VISIBLE);
            vh.description.setText(description);
        } else {
            vh.description.setVisibility(View.GONE);
            vh.description.setText("");
        }
        vh.description.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorCopyText()));
        // The thumbnail area appears only for a non-empty URL that URLUtil accepts; otherwise the
        // whole container is hidden in the else branch.
        if (cardFeed.getImageURL() != null && !cardFeed.getImageURL().isEmpty() && URLUtil.isValidUrl(cardFeed.getImageURL())) {
            view.findViewById(R.id.thumb_container).setVisibility(View.VISIBLE);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(cardFeed.getImageURL())
                    .setAutoPlayAnimations(true)
                    .build();
            vh.thumbImageView.setController(controller);
            // A non-empty Kaltura id marks the card as a video; it adds the play overlay here and
            // sends thumbnail taps to the video player.
            if (cardFeed.getKalturaId() != null && !cardFeed.getKalturaId().equalsIgnoreCase("")) {
                vh.videoThumbImageView.setImageResource(R.drawable.ic_video_thumb);
                vh.videoThumbImageView.setVisibility(View.VISIBLE);
            } else {
                vh.videoThumbImageView.setVisibility(View.GONE);
            }
            vh.thumbImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Network availability is checked when the tap happens rather than when the
                    // row is bound; when offline, the tap only shows a toast.
                    if (AppConfiguration.isNetworkAvailable()) {
                        if (cardFeed.getKalturaId() != null && !cardFeed.getKalturaId().equalsIgnoreCase("")) {
                            mCardThumbCallback.navigateToVideoPlayer(cardFeed, finalScreenHeader);
                        } else {
                            // Without a video id, the thumbnail uses the same link routing as the
                            // row and read-more listeners below.
                            String url = cardFeed.getWebLink();
                            if (url != null && !url.equalsIgnoreCase("")) {
                                // Store links are matched either by the market scheme prefix or by
                                // the Play Store web path. Any other string that URLUtil rejects
                                // goes to the scheme-specific screen, and valid URLs open in the
                                // in-app web view.
                                if (url.startsWith("market://details?id=") || url.contains("play.google.com/store/apps/details?id=")) {
                                    Utils.launchPlayStoreApp((Activity) context, url);
                                } else if (!URLUtil.isValidUrl(url)) {
                                    ((HomeActivity) SaharaApplication.getInstance().getBaseActivity()).loadSchemeSpecificScreen(url);
                                } else {
                                    ((HomeActivity) SaharaApplication.getInstance().getBaseActivity()).
                                            loadWebviewInApp(url, finalScreenHeader, cardFeed.getDescriptionText(),false);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.cant_connect), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            view.findViewById(R.id.thumb_container).setVisibility(View.GONE);
        }

        TextView readmore = (TextView) view.findViewById(R.id.read_more);
        // Casts the button background, so the read_more background must be a shape drawable; the
        // stroke is 3 pixels wide in the default color.
        GradientDrawable shape = (GradientDrawable) readmore.getBackground();
        shape.setStroke(3, Color.parseColor(ApplicationColors.getInstance().getmColorDefault()));
        FrameLayout readmore_container = (FrameLayout) view.findViewById(R.id.readmore_container);

        // Read-more is shown only when the item has a non-empty web link, although the row itself
        // gets a click listener either way.
        if (cardFeed.getWebLink() == null || cardFeed.getWebLink().isEmpty()) {
            readmore_container.setVisibility(View.GONE);
        } else {
            readmore_container.setVisibility(View.VISIBLE);
        }
        // Tapping anywhere on the card does the same as read-more; when online and the item has no
        // link, the tap does nothing.
        view.findViewById(R.id.baselayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfiguration.isNetworkAvailable()) {
                    String url = cardFeed.getWebLink();
                    if (url != null && !url.equalsIgnoreCase("")) {
                        if (url.startsWith("market://details?id=") || url.contains("play.google.com/store/apps/details?id=")) {
                            Utils.launchPlayStoreApp((Activity) context, url);
                        } else if (!URLUtil.isValidUrl(url)) {
                            ((HomeActivity) SaharaApplication.getInstance().getBaseActivity()).loadSchemeSpecificScreen(url);
                        } else {
                            ((HomeActivity) SaharaApplication.getInstance().getBaseActivity()).
                                    loadWebviewInApp(url, finalScreenHeader, cardFeed.getDescriptionText(), false);
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.cant_connect), Toast.LENGTH_SHORT).show();
                }
            }
        });
        readmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfiguration.isNetworkAvailable()) {
                    String url = cardFeed.getWebLink();
                    if (url != null && !url.equalsIgnoreCase("")) {
                        if (url.startsWith("market://details?id=") || url.contains("play.google.com/store/apps/details?id=")) {
                            Utils.launchPlayStoreApp((Activity) context, url);
                        } else if (!URLUtil.isValidUrl(url)) {
                            ((HomeActivity) SaharaApplication.getInstance().getBaseActivity()).loadSchemeSpecificScreen(url);
                        } else {
                            ((HomeActivity) SaharaApplication.getInstance().getBaseActivity()).
                                    loadWebviewInApp(url, finalScreenHeader, cardFeed.getDescriptionText(), false);
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.cant_connect), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Inflates with attachToRoot false so the parent's layout params apply, while the list, not
     * this method, adds the row.
     */
    protected View prepareView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * Parses a timestamp with no zone field as UTC and returns a relative phrase such as 3 hours
     * ago, with minutes as the smallest unit.
     */
    private String getRelativeTimeString(String date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Etc/Utc"));
        Date dateObj = null;
        // If parsing fails, this stays 0, so the span is measured from the epoch.
        long timeInMilliseconds = 0;

        try {
            dateObj = format.parse(date);
            timeInMilliseconds = dateObj.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String relativeDate = String.valueOf(DateUtils.getRelativeTimeSpanString(timeInMilliseconds,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_NUMERIC_DATE));
        // When the time is too far back for a relative phrase, the numeric date output contains a
        // slash; it is then replaced by the full month name and day in the device's default
        // locale.
        if (relativeDate.contains("/")) {
            try {
                SimpleDateFormat format1 = new SimpleDateFormat("MMMM dd");

                relativeDate = format1.format(dateObj);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return relativeDate;
    }

    /**
     * Unlike the display parser, this pattern needs a trailing zone offset; text without one fails
     * to parse and is treated as not in the future.
     */
    private boolean isFutureDate(String date) {
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.US);
            Date currentDate = cal.getTime();
            Date dateObj = format.parse(date);

            return dateObj.after(currentDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ignores the position; every item built by this class reports the card type.
     */
    public int getViewType(int pos) {
        return SaharaConstants.ListItemType.CARD_ITEM;
    }

    /**
     * Caches the row's child views in the row's tag so that recycled rows skip the view lookups.
     */
    static class ViewHolderCardItem {
        TextView date;
        TextView sourceName;
        TextView headerText;
        TextView description;
        SimpleDraweeView thumbImageView;
        ImageView videoThumbImageView;
        LinearLayout linearLayoutDateContainer;
        LinearLayout linearLayoutDateSourceContainer;
    }

    /**
     * Implemented by the hosting context to start video playback; it receives the tapped card and
     * the screen header title.
     */
    public interface CardThumbCallback {
        void navigateToVideoPlayer(CardFeed cardFeed, String screenHeaderName);
    }
}
