// Stand-in for com.opensource.svgaplayer.SVGADynamicEntity of the SVGA player (SVGAPlayer-Android),
// which no Maven registry serves. It holds the images, texts and click areas set for layer keys.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SVGADynamicEntity {

    private final Map<String, Bitmap> dynamicImage = new HashMap<>();
    private final Map<String, String> dynamicText = new HashMap<>();
    private final Map<String, TextPaint> dynamicTextPaint = new HashMap<>();
    private final Set<String> clickKeys = new HashSet<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicText.put(forKey, text);
        dynamicTextPaint.put(forKey, textPaint);
    }

    public void setClickArea(String clickKey) {
        clickKeys.add(clickKey);
    }
}
