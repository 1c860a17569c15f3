/*
 * Keeps one Typeface per asset file name for the life of the process and creates it on first
 * request. The lock stops two concurrent first requests from creating it twice.
 */
package ir.cyrenex.book.common;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from the assets folder, each loaded once and kept by its file name.
 */
public class TypeFaces {

    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface getTypeFace(Context context, String name) {
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                cache.put(name, Typeface.createFromAsset(context.getAssets(), name));
            }
            return cache.get(name);
        }
    }
}
