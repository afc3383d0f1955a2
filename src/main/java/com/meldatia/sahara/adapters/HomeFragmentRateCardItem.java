/*
 * Builds the rate-us card for a home list: the rating layout is inflated and its labels styled
 * only when no recycled view is passed in, and its two buttons are wired once at that time. Each
 * button tells the listener to dismiss the card, clears the application's rate-card-added flag and
 * stores "dontshowagain" as true in the "apprater" preferences. The rate button also opens this
 * app's store page first.
 */
package com.meldatia.sahara.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.model.BaseModel;

import java.util.List;

public class HomeFragmentRateCardItem extends HomeFragmentBaseItem {

    private Context mContext;
    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;
    private OnRateCardClickListener mOnRateCardClickListener;

    public HomeFragmentRateCardItem(Context context, List<BaseModel> list,
                                    OnRateCardClickListener listener) {
        super(context);
        mContext = context;
        mOnRateCardClickListener = listener;
        // The "apprater" preferences are readable only by this app.
        mPrefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // One editor is created here and shared by both click handlers; commit() writes the flag
        // at once, on the calling thread.
        mEditor = mPrefs.edit();
    }

    public View getRateCardView(int position, View convertView, ViewGroup parent) {
        // Listeners are attached only on first inflation, so a recycled card keeps the handlers it
        // already has.
        if(convertView == null) {
            convertView = prepareView(R.layout.layout_rating, parent);
            initRateCardViews(convertView);
        }
        return convertView;
    }

    /**
     * Init Rate us card - on dismiss card listener
     */

    private void initRateCardViews(final View convertView) {
        ((TextView) convertView.findViewById(R.id.rateTextView)).setTypeface(mLatoBoldFont);
        ((TextView) convertView.findViewById(R.id.txt_rate_cancel)).setTypeface(mLatoBoldFont);
        ((TextView) convertView.findViewById(R.id.txt_rate)).setTypeface(mLatoBoldFont);

        final LinearLayout rateAppButton = (LinearLayout) convertView.findViewById(R.id.btn_rate);
        rateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is removed before the store opens, so it is already gone when the user
                // comes back.
                mOnRateCardClickListener.onDismissRateCard(convertView, 3);
                SaharaApplication.getInstance().setRateCardAdded(false);

                // The market: URI needs an installed store app; if no activity handles it,
                // startActivity throws ActivityNotFoundException and the https store page is
                // opened instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                    mContext.startActivity(intent);
                }
                if (mEditor != null) {
                    mEditor.putBoolean("dontshowagain", true);
                    mEditor.commit();
                }
            }
        });

        final LinearLayout dontRateButton = (LinearLayout) convertView.findViewById(R.id.btn_cancel);
        dontRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnRateCardClickListener.onDismissRateCard(convertView, 3);
                SaharaApplication.getInstance().setRateCardAdded(false);
                if (mEditor != null) {
                    mEditor.putBoolean("dontshowagain", true);
                    mEditor.commit();
                }
            }
        });
    }

    /**
     * The same type is returned for every position, since this item has a single layout.
     */
    public int getViewType(int position) {
        return SaharaConstants.ListItemType.RATE_ITEM;
    }

    public interface OnRateCardClickListener {
        void onDismissRateCard(View rateCardView, int viewType);
    }
}
