package com.meldatia.sahara.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer where a page leaving to the left slides off normally, while the page entering
 * from the right stays in place, fading and shrinking behind it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75F;

	public void transformPage(View page, float relative_position) {

		int pageWidth = page.getWidth();


		if(relative_position < -1.0F)
		{
			//left application is off screen
			page.setAlpha(0.0F);
		}
		else
		if(relative_position <= 0.0F)
		{
			//left application is active
			page.setAlpha(1.0F);
			// Reset every property changed in the right-hand branch, because the pager reuses page
			// views that may still hold a faded or shrunken state.
			page.setTranslationX(0.0F);
			page.setScaleX(1.0F);
			page.setScaleY(1.0F);

		}
		else if(relative_position <= 1.0F)
		{
			//right page stays in place, fading out and shrinking behind the active one
			page.setAlpha(1.0F - relative_position);
			// Cancels the pager's own horizontal slide, so the page stays put while its position
			// runs from 1 down to 0.
			page.setTranslationX((float)pageWidth * -relative_position);
			// Scale runs from MIN_SCALE at position 1 to full size at 0; at position 0.5 it is
			// 0.75 + 0.5 * 0.25 = 0.875.
			float scaleFactor = MIN_SCALE + (1.0F - Math.abs(relative_position)) * (1.0F - MIN_SCALE);
			page.setScaleX(scaleFactor);
			page.setScaleY(scaleFactor);

		}
		else
		{
			// right application is off screen
			page.setAlpha(0.0F);

		}


	}
}
