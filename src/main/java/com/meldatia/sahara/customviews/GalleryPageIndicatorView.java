/*
 * Draws a row of page dots, one circle per page, centred vertically and spaced mIndicatorSize
 * apart, with the selected page filled in mSelectedColor and the others in the page-fill colour
 * resource. The setters for count, size, radius, colour and last page only store values. Only
 * setSelectedPageNumber calls invalidate, so the other values take effect on the next draw, such
 * as the one it triggers.
 */
package com.meldatia.sahara.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.ApplicationColors;

public class GalleryPageIndicatorView extends View {

    private int mPageCount;
    private int mIndicatorSize;
    private int mSelectedPageNumber;
    /**
     * Compared with mSelectedPageNumber in onDraw to decide whether the dots are drawn at all.
     */
    private int mLastPage;
    private int mRadius;
    private int mSelectedColor;
    private float mXOffset;

    public static final int TOTAL_VISIBLE_INDICATORS = 10;

    public GalleryPageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GalleryPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryPageIndicatorView(Context context) {
        super(context);
    }

    /**
     * The fill ends as mSelectedColor, because it is set after the default colour.
     */
    private Paint paintSelected() {
        final Paint paint = new Paint();
        paint.setColor(Color.parseColor(ApplicationColors.getInstance().getmColorDefault()));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mSelectedColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    private Paint paintDisabled() {
        final Paint paint = new Paint();
        paint.setColor(this.getResources().getColor(R.color.color_page_fill));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    public void setTotalPageCount(int pageAmount) {
        mPageCount = pageAmount;
    }

    public void setSelectedPageNumber(int pageNumber) {
        mSelectedPageNumber = pageNumber;

        // Redraw page indicator
        invalidate();
    }

    public void setIndicatorRadius(int radius) {
        mRadius = radius;
    }

    public void setIndicatorSize(int size) {
        mIndicatorSize = size;
    }

    public void setLastPage(int lastPage) {
        mLastPage = lastPage;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Dots are drawn only when the selected page differs from mLastPage, or when both are
        // zero. With mLastPage 4 and page 4 selected, this pass draws nothing.
        if (mLastPage != mSelectedPageNumber || (mLastPage == 0 && mSelectedPageNumber == 0)) {

            // Integer division, so a size of 21 gives an offset of 10.
            mXOffset = mIndicatorSize / 2;

            final float yPos = getHeight() / 2;

            for (int i = 0; i < mPageCount; i++) {
                // Each dot centre is mIndicatorSize times its index plus the half-size offset.
                // With a size of 20, dot 0 sits at x 10 and dot 3 at x 70.
                final float xPos = (i == 0) ? mXOffset : ((mIndicatorSize * i) + mXOffset);

                if (i == mSelectedPageNumber) {
                    canvas.drawCircle(xPos, yPos, mRadius, paintSelected());
                } else {
                    canvas.drawCircle(xPos, yPos, mRadius, paintDisabled());
                }
            }

        }
    }

}
