package com.meldatia.sahara.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class IndicatorHorizontalScroller  extends HorizontalScrollView{

    private OverScroller mOverScroller;
    private final int SCROLL_DURATION = 2000;
    private final String FIELD_NAME = "mScroller";

    public IndicatorHorizontalScroller(Context context) {
        super(context);
        init();
    }

    public IndicatorHorizontalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorHorizontalScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {// first we get the field from the super class, which is the HorizontalScrollView
            Class<?> superClass = this.getClass();
            // Walks up the hierarchy to HorizontalScrollView. This always ends because this class
            // extends it.
            while (true) {
                superClass = superClass.getSuperclass();
                if (superClass.getName().equals("android.widget.HorizontalScrollView")) {
                    break;
                }
            }
            // Reads the private scroller the view animates with. On any failure mOverScroller
            // stays null and customSmoothScrollBy uses smoothScrollBy.
            Field field = superClass.getDeclaredField(FIELD_NAME);// we set the access parameter to true in order to access it.
            field.setAccessible(true);// now we get its value from the provided ScrollView Object (this)
            mOverScroller = (OverScroller) field.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void customSmoothScrollBy(int dx, int dy) {
        if (mOverScroller == null) {
            // Fall back to default function
            smoothScrollBy(dx, dy);
        } else {
            if (getChildCount() == 0) return;

            int width = getWidth() - getPaddingRight() - getPaddingLeft();
            int right = getChildAt(0).getWidth();
            // get max scroll size
            int maxX = Math.max(0, right - width);
            // get current scroll position
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            // apply limit to requested scroll size
            dx = Math.max(0, Math.min(scrollX + dx, maxX)) - scrollX;
            // scroll, duration is 2000ms
            mOverScroller.startScroll(scrollX, scrollY, dx, 0, SCROLL_DURATION);
            // Triggers the redraws that let the view step through the started scroll.
            invalidate();
        }
    }
}
