/*
 * Source-only int constants naming the four rectangle corners, with bottom-right as 2 and
 * bottom-left as 3.
 */
package com.meldatia.sahara.customviews;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RectangleCorner {
    int TOP_LEFT = 0;
    int TOP_RIGHT = 1;
    int BOTTOM_LEFT = 3;
    int BOTTOM_RIGHT = 2;

}
