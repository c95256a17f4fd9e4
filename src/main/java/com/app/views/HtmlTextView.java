/*
 * Builds a Spannable from HTML in steps. Emoticon keys are first rewritten as img tags with an
 * internal emoticon: source. Html.fromHtml then resolves those from assets and all other images
 * through HtmlImageGetter. Links become ClickableSpans that call both callbacks, and when an
 * HtmlTextViewCallback is set, images outside links become clickable too. Link movement is
 * installed only when something is clickable, and the callbacks are told once the text is set.
 */
package com.app.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.HtmlImageGetter;
import com.app.util.MLog;

import java.io.InputStream;
import java.util.Map;

/**
 * A TextView that shows HTML text: links go to the callback, img tags are loaded by URL at the set
 * size, and emoticon keys found in the text are drawn from the app's emoji assets.
 */
public class HtmlTextView extends AppCompatTextView {
    /**
     * Marks an img source as an emoticon key rather than a URL; replaceEmoticons adds it and the
     * image getter strips it again.
     */
    private static final String EMOTICON_SCHEME = "emoticon:";

    private HtmlTextViewCallback callback;
    private LinkCallback linkCallback;
    private Map<String, Emoticon> emoticonMap;
    /**
     * Defaults to 15, in the unit setImageSize states; read each time setHtmlText creates its
     * image getter.
     */
    private int imageWidth = 15;
    private int imageHeight = 15;

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(HtmlTextViewCallback callback) {
        this.callback = callback;
        if (callback != null) {
            // Runs as soon as the callback is set, before any text is rendered.
            callback.onCallbackReady();
        }
    }

    /**
     * Can be set alongside an HtmlTextViewCallback; a link tap calls both.
     */
    public void setCallback(LinkCallback linkCallback) {
        this.linkCallback = linkCallback;
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    /**
     * Size in dp of the images of the next setHtmlText.
     */
    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setHtmlText(String html) {
        if (TextUtils.isEmpty(html)) {
            setText("");
            return;
        }
        // A new getter is made on each call, so a setImageSize made before this call takes effect.
        final HtmlImageGetter urlGetter = new HtmlImageGetter(this, imageWidth, imageHeight);
        Spanned spanned = Html.fromHtml(replaceEmoticons(html), Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                if (source != null && source.startsWith(EMOTICON_SCHEME)) {
                    // Emoticons skip the URL getter and are read from assets by their key.
                    return emoticonDrawable(source.substring(EMOTICON_SCHEME.length()));
                }
                return urlGetter.getDrawable(source);
            }
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        boolean clickable = false;
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = span.getURL();
            replaceSpan(text, span, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        callback.onLinkClick(widget, url);
                    }
                    if (linkCallback != null) {
                        linkCallback.onLinkClick(widget, url);
                    }
                }
            });
            // Any link makes the text clickable, so the movement method is installed below.
            clickable = true;
        }
        if (callback != null) {
            // Image clicks are wired only when an HtmlTextViewCallback is set, since only that
            // callback has onImageClick.
            for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
                // Skips images with no source, emoticons, and images that already sit inside a
                // link, so the link's click wins there.
                if (span.getSource() == null || span.getSource().startsWith(EMOTICON_SCHEME)
                        || text.getSpans(text.getSpanStart(span), text.getSpanEnd(span), ClickableSpan.class).length > 0) {
                    continue;
                }
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        callback.onImageClick();
                    }
                }, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickable = true;
            }
        }
        if (clickable) {
            // Without LinkMovementMethod the ClickableSpans get no taps; when nothing is clickable
            // the movement method is not set here.
            setMovementMethod(LinkMovementMethod.getInstance());
            setHighlightColor(0);
        }
        setText(text);
        if (callback != null) {
            // Both hooks fire after setText, in this order.
            callback.onTextChanged();
            callback.onRenderFinished();
        }
        if (linkCallback != null) {
            // Runs after every non-empty setHtmlText, whether or not the text held any links.
            linkCallback.onExtraAction();
        }
    }

    private String replaceEmoticons(String html) {
        if (emoticonMap == null || emoticonMap.isEmpty()) {
            return html;
        }
        // Each key is replaced everywhere it occurs; keys that are empty, or whose emoticon has no
        // file, are left as plain text.
        for (Map.Entry<String, Emoticon> entry : emoticonMap.entrySet()) {
            String key = entry.getKey();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(entry.getValue().getFile()) && html.contains(key)) {
                // Example: the key [smile] becomes <img src="emoticon:[smile]">, and the image
                // getter maps that source back to the key.
                html = html.replace(key, "<img src=\"" + EMOTICON_SCHEME + key + "\">");
            }
        }
        return html;
    }

    private Drawable emoticonDrawable(String key) {
        Emoticon emoticon = emoticonMap.get(key);
        // Square, at 1.2 times the text size, e.g. 30 px for 25 px text.
        int size = Math.round(getTextSize() * 1.2f);
        // The emoticon's file is a path inside the app's assets.
        try (InputStream in = getContext().getAssets().open(emoticon.getFile())) {
            Drawable drawable = Drawable.createFromStream(in, key);
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                return drawable;
            }
        } catch (Exception e) {
            MLog.e("HtmlTextView", "emoticon " + key + ": " + e.getMessage());
        }
        // Any failure, or an asset that does not decode, returns null.
        return null;
    }

    /**
     * Keeps the start, end and flags, so the new span covers the same text as the old one.
     */
    private static void replaceSpan(Spannable text, Object oldSpan, Object newSpan) {
        int start = text.getSpanStart(oldSpan);
        int end = text.getSpanEnd(oldSpan);
        int flags = text.getSpanFlags(oldSpan);
        text.removeSpan(oldSpan);
        text.setSpan(newSpan, start, end, flags);
    }

    public interface HtmlTextViewCallback {
        /**
         * The default forwards to onClick, so an implementer may override either method.
         */
        default void onLinkClick(View view, String url) {
            onClick(view, url);
        }

        default void onClick(View view, String url) {
        }

        default void onImageClick() {
        }

        default void onCallbackReady() {
        }

        default void onTextChanged() {
        }

        default void onRenderFinished() {
        }
    }

    /**
     * onLinkClick must be implemented; onExtraAction is optional and runs at the end of each
     * non-empty setHtmlText.
     */
    public interface LinkCallback {
        void onLinkClick(View view, String url);

        default void onExtraAction() {
        }
    }
}
