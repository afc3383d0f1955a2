package com.meldatia.sahara.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A NetworkImageView drawn as the largest circle centred in the view.
 */
public class CircularNetworkImageView extends CustomNetworkImageView {

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A centred square whose corner radius is half its side.
        float size = Math.min(w, h);
        mBounds.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        setCornerRadius(size / 2);
    }
}
