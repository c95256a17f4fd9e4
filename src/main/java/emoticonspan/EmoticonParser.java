/*
 * Turns emoticon keys inside text into image spans drawn from each emoticon's asset file, sized
 * square to the given size. The text itself is never changed: every span covers the key's own
 * characters, so the result still reads as the original string when copied. Each occurrence
 * decodes its own drawable. When a file is missing or cannot be decoded, that occurrence and any
 * later occurrences of the same key stay plain text.
 */
package emoticonspan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.MLog;

import java.io.InputStream;
import java.util.Map;

/**
 * Turns emoticon keys in text into image spans drawn from the emoticon's asset file, sized to the
 * text.
 */
public class EmoticonParser {

    public static Spannable createEmoticonSpan(Context context, Emoticon emoticon, int size) {
        // The span's text is the key itself, so removing the picture leaves the key behind.
        SpannableString span = new SpannableString(emoticon.getKey());
        Drawable drawable = loadDrawable(context, emoticon, size);
        // Without a drawable, the key is returned as plain text.
        if (drawable != null) {
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static CharSequence parseEmoticons(Context context, String text, Map<String, Emoticon> emoticonMap, int size) {
        if (text == null) {
            // Null text yields an empty, non-spannable result.
            return "";
        }
        return replaceEmoticons(context, new SpannableStringBuilder(text), emoticonMap, size);
    }

    public static CharSequence replaceEmoticons(Context context, SpannableStringBuilder builder, Map<String, Emoticon> emoticonMap, int size) {
        // With no emoticons to look for, the builder comes back untouched.
        if (emoticonMap == null || emoticonMap.isEmpty()) {
            return builder;
        }
        // Positions are searched in a snapshot of the text. Setting spans does not change the
        // characters, so the snapshot's indices stay valid for the builder.
        String text = builder.toString();
        for (Emoticon emoticon : emoticonMap.values()) {
            String key = emoticon.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Each key is looked for across the whole text, one emoticon at a time.
            int index = text.indexOf(key);
            while (index >= 0) {
                Drawable drawable = loadDrawable(context, emoticon, size);
                if (drawable == null) {
                    // If the picture cannot be loaded, the rest of this key's occurrences are
                    // skipped as well.
                    break;
                }
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes just past the match. For example, with key "[a]" in
                // "x[a][a]", spans go on 1–4 and 4–7.
                index = text.indexOf(key, index + key.length());
            }
        }
        return builder;
    }

    public static Spannable buildEmoticonSpannable(Context context, String text, Map<String, Emoticon> emoticonMap, int size) {
        // The cast holds because replaceEmoticons returns the builder it was given, and a
        // SpannableStringBuilder is Spannable.
        return (Spannable) replaceEmoticons(context, new SpannableStringBuilder(text == null ? "" : text), emoticonMap, size);
    }

    /**
     * Puts the emoticon pictures into text that is already spannable, in place.
     */
    public static void replaceEmoticons(Context context, Spannable text, Map<String, Emoticon> emoticonMap, int size) {
        // Null text or an empty map leaves the text as it is.
        if (text == null || emoticonMap == null || emoticonMap.isEmpty()) {
            return;
        }
        // The plain copy is used for searching, and spans are set on the original at the same
        // positions.
        String plain = text.toString();
        for (Emoticon emoticon : emoticonMap.values()) {
            String key = emoticon.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            int index = plain.indexOf(key);
            while (index >= 0) {
                Drawable drawable = loadDrawable(context, emoticon, size);
                if (drawable == null) {
                    break;
                }
                text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = plain.indexOf(key, index + key.length());
            }
        }
    }

    private static Drawable loadDrawable(Context context, Emoticon emoticon, int size) {
        // An emoticon without a file has no picture.
        if (TextUtils.isEmpty(emoticon.getFile())) {
            return null;
        }
        try (InputStream in = context.getAssets().open(emoticon.getFile())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // The bitmap is wrapped with the app's resources so density is taken into account.
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Bounds are set to a size-by-size square. An ImageSpan needs bounds to measure its
            // drawable.
            drawable.setBounds(0, 0, size, size);
            return drawable;
        } catch (Exception e) {
            MLog.e("emoticon", "load " + emoticon.getFile() + ": " + e.getMessage());
            // Any failure to open or decode the file is logged and treated as having no picture.
            return null;
        }
    }
}
