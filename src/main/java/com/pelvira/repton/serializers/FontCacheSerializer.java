/*
 * Lets the Universal Tween Engine move a BitmapFontCache. The engine calls getValues to read the
 * start position and setValues on each update to apply the tweened x and y.
 */
package com.pelvira.repton.serializers;

import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;

/**
 * Tweens the offset of a font cache: type 3 moves x and y.
 */
public class FontCacheSerializer implements TweenAccessor<BitmapFontCache> {
    public static final int POSITION_XY = 3;

    @Override
    public int getValues(BitmapFontCache target, int tweenType, float[] returnValues) {
        if (tweenType == POSITION_XY) {
            returnValues[0] = target.getX();
            returnValues[1] = target.getY();
            // Returns 2, the count of values written; any other type gets -1.
            return 2;
        }
        return -1;
    }

    @Override
    public void setValues(BitmapFontCache target, int tweenType, float[] newValues) {
        // Other types are ignored, so the cache stays where it was.
        if (tweenType == POSITION_XY) {
            target.setPosition(newValues[0], newValues[1]);
        }
    }
}
