/*
 * Static helpers with no state: the status-bar height and screen width taken from the context's
 * resources, a manufacturer-plus-model device label, and HTML colouring of whole words for
 * searched text.
 */
package ir.cyrenex.book.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * Screen and device facts, and the colouring of searched words.
 */
public class Common {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Wraps each space-separated word of text that equals one of words in a font tag of colour.
     * For example "a b", {"b"}, "red" gives "a <font color='red'>b</font>".
     */
    public static String changeWordColorInText(String text, String[] words, String colour) {
        // Only exact, case-sensitive token matches are coloured. split drops trailing empty
        // tokens, so trailing spaces are lost, while inner double spaces survive as empty tokens
        // and come back on join.
        String[] textWords = text.split(" ");
        for (int i = 0; i < textWords.length; i++) {
            for (String word : words) {
                if (textWords[i].equals(word)) {
                    textWords[i] = "<font color='" + colour + "'>" + word + "</font>";
                    break;
                }
            }
        }
        return TextUtils.join(" ", textWords);
    }
}
