/*
 * Shared base for home feed row builders: the constructor caches the Lato fonts from the
 * SaharaApplication singleton, and subclasses call prepareView to inflate a row layout. The nested
 * holders group the child views of a card row and of a plain row.
 */
package com.meldatia.sahara.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.customviews.CustomNetworkImageView;

public class HomeFragmentBaseItem {

    static class ViewHolderCardItem {

        CustomNetworkImageView customNetworkImageView;
        TextView date;
        TextView headerText;
        TextView description;
        TextView sourceName;

        ViewHolderCardItem() {
        }
    }

    static class ViewHolder {
        CustomNetworkImageView thumb;
        TextView title;
        TextView description;

        ViewHolder() {
        }
    }

    protected Context mContext;
    protected Typeface mLatoRegularFont, mLatoBoldFont;

    public HomeFragmentBaseItem(Context context) {
        this.mContext = context;
        this.mLatoRegularFont = SaharaApplication.getInstance().getmLatoRegularFont();
        this.mLatoBoldFont = SaharaApplication.getInstance().getmLatoBoldFont();
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    protected View prepareView(int resource, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false applies its layout params without adding the
        // row, leaving that to the list.
        return getLayoutInflater().inflate(resource, viewGroup, false);
    }

}
