/*
 * Lets SwipeRefreshLayout handle touch interception as usual, except that a move that drifts
 * diagonally is left to the child views instead of starting a pull-to-refresh.
 */
package com.meldatia.sahara.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The ACTION_DOWN position in view pixels, which each later ACTION_MOVE is measured against.
     */
    private float mDownX, mDownY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();

                float deltaX = Math.abs(moveX - mDownX);
                float deltaY = Math.abs(moveY - mDownY);

                // Both limits must be passed: a move 60px across and 5px down still reaches super,
                // while 60px across and 15px down is not intercepted.
                if(deltaX > 50.0f && deltaY > 10.0f)
                    return false;

                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

}
