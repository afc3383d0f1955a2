// Stand-in for svgandroid's SVGParser (an SVG renderer; the served jar has another API): reads only the
// root <svg>'s width and height (their numbers, units dropped) and draws a plain filled rectangle of that
// size.
package com.larvalabs.svgandroid;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class SVGParser {
    public static SVG getSVGFromResource(Resources resources, int resId) {
        try (InputStream in = resources.openRawResource(resId)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parser.nextTag();
            int width = size(parser.getAttributeValue(null, "width"));
            int height = size(parser.getAttributeValue(null, "height"));
            Picture picture = new Picture();
            Canvas canvas = picture.beginRecording(width, height);
            canvas.drawRect(0, 0, width, height, new Paint());
            picture.endRecording();
            return new SVG(picture);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read SVG resource " + resId, e);
        }
    }

    private static int size(String value) {
        return value == null ? 0 : Math.round(Float.parseFloat(value.replaceAll("[^0-9.]", "")));
    }
}
