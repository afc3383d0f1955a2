package com.meldatia.sahara.customviews;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/*
    A modified TextView that can resize the text size
    to fit within the layout.
 */
public class FlexiTextView extends TextView {

    private Paint mTextPaint;

    public FlexiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise();
    }

    public FlexiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public FlexiTextView(Context context) {
        super(context);
        initialise();
    }


    private void initialise() {
        mTextPaint = new Paint();
        mTextPaint.set(this.getPaint());
    }

    /* Re size the font so the text "Wednesday" fits in the text box
     * assuming the text box is the specified width.
     */
    private void refitText(int textWidth) {
        if (textWidth <= 0)
            return;

        int targetWidth = textWidth - this.getPaddingLeft()
                - this.getPaddingRight();

        // Binary search over text sizes in pixels. The result always stays between 2 and 100.
        float high = 100;
        float low = 2;
        final float threshold = 0.5f; // How close we have to be
        // Copies the live paint so typeface and style count in the measurement.
        mTextPaint.set(this.getPaint());
        // Stops once the bracket is 0.5px or narrower. From 98px wide that takes 8 halvings
        // (98/256 ≈ 0.38).
        while ((high - low) > threshold) {
            float size = (high + low) / 2.0f;
            mTextPaint.setTextSize(size);

            float textWidthForSize = mTextPaint.measureText("Wednesday");


            if (textWidthForSize >= targetWidth) {
                high = size; // too big
            } else {
                low = size; // too small
            }
        }
        // low is the largest tried size that measured narrower than the target, so the text never
        // overflows. If even 2px is too wide, 2px is still used.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();
        refitText(parentWidth);
        // Width is forced to the spec size whatever its mode. If that size is 0, refitText does
        // nothing.
        this.setMeasuredDimension(parentWidth, height);
    }


    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // getWidth() is 0 before the first layout, so this is a no-op until then.
        refitText(this.getWidth());
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(w);
        }
    }
}
