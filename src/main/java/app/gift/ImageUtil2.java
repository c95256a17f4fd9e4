package app.gift;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Marks an animation URL to be played dimmed; the player reads the mark back.
 */
public class ImageUtil2 {

    public static final String PARAM_DIM = "dim";

    /**
     * Adds dim=percent to the URL. An empty URL stays empty.
     */
    public static String dim(String url, int percent) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter(PARAM_DIM, String.valueOf(percent))
                .build().toString();
    }

    /**
     * The alpha a URL marked by dim() plays at: 1 without a mark, 0.5 for dim 50.
     */
    public static float alphaOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return 1f;
        }
        String value = Uri.parse(url).getQueryParameter(PARAM_DIM);
        if (TextUtils.isEmpty(value)) {
            return 1f;
        }
        try {
            int percent = Math.max(0, Math.min(100, Integer.parseInt(value)));
            return 1f - percent / 100f;
        } catch (NumberFormatException e) {
            return 1f;
        }
    }
}
