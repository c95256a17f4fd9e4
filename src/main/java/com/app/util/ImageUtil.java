package com.app.util;

public class ImageUtil {

    private static final int MAX_DP = 150;
    private static final int MIN_DP = 60;

    /**
     * Scales an image's size into the chat bubble box: the longer side becomes at most 150 dp and
     * the shorter side at least 60 dp, keeping the ratio where both limits allow. An unknown size
     * (0 or less) gives a 150 dp square. Returns {width, height} in px.
     */
    public static int[] getPicFixWidtAndHeight(int width, int height) {
        int max = DisplayHelper.dp2px(MAX_DP);
        int min = DisplayHelper.dp2px(MIN_DP);
        if (width <= 0 || height <= 0) {
            return new int[]{max, max};
        }
        float scale = (float) max / Math.max(width, height);
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        return new int[]{Math.max(w, min), Math.max(h, min)};
    }
}
