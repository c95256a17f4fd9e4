/*
 * Turns HTML into a Spannable for a SpanTextView. Html.fromHtml builds the text, and a
 * UrlImageGetter hands back a placeholder drawable for each img tag, then fills it when Glide
 * delivers the image. Every URLSpan is swapped for a ClickableSpan that passes the tapped URL to
 * onLinkClick. setEnableTextHeight must be called before setHtmlText to affect the image size.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorderix.view.SpanTextView;

/**
 * SpanTextView whose html may hold img tags: each image is loaded by URL at the given size in px and
 * moved down by offset px. With text height enabled, an image taller than a line of text is scaled
 * down to the line height.
 */
public class HtmlSpanView extends SpanTextView {
    /**
     * Read only when setHtmlText works out the image size; false keeps the size given by the
     * caller.
     */
    private boolean enableTextHeight;

    public HtmlSpanView(Context context) {
        super(context);
    }

    public HtmlSpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlSpanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableTextHeight(boolean enableTextHeight) {
        this.enableTextHeight = enableTextHeight;
    }

    public void setHtmlText(String html, int imageWidth, int imageHeight, int offset) {
        if (TextUtils.isEmpty(html)) {
            setText("");
            return;
        }
        int width = imageWidth;
        int height = imageHeight;
        if (enableTextHeight) {
            Paint.FontMetricsInt metrics = getPaint().getFontMetricsInt();
            // Line height is the distance from the font's ascent (negative) to its descent for the
            // current paint.
            int lineHeight = metrics.descent - metrics.ascent;
            if (height > lineHeight && height > 0) {
                // Keeps the aspect ratio. Example: a 40x30 px image with a 20 px line gives width
                // 40*20/30 = 26 and height 20.
                width = width * lineHeight / height;
                height = lineHeight;
            }
        }
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY,
                new UrlImageGetter(width, height, offset), null));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            // Reuses the original range and flags, so the clickable region covers exactly the link
            // text.
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onLinkClick(widget, url);
                }
            }, start, end, flags);
        }
        // A zero (transparent) highlight colour means a tapped link shows no highlight.
        setHighlightColor(0);
        setText(text);
    }

    private class UrlImageGetter implements Html.ImageGetter {
        private final int width;
        private final int height;
        private final int offset;

        UrlImageGetter(int width, int height, int offset) {
            this.width = width;
            this.height = height;
            this.offset = offset;
        }

        @Override
        public Drawable getDrawable(String source) {
            // A LevelListDrawable is returned at once as a placeholder; until level 1 is added and
            // selected it holds no drawable, so nothing is drawn.
            final LevelListDrawable holder = new LevelListDrawable();
            // Bounds are fixed now so the text lays out with room for the image; the top edge is
            // pushed down by offset.
            holder.setBounds(0, offset, width, height + offset);
            // The CustomTarget size asks Glide for the image at the same width and height as the
            // placeholder.
            Glide.with(HtmlSpanView.this).load(source).into(new CustomTarget<Drawable>(width, height) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    resource.setBounds(0, offset, width, height + offset);
                    // Adding the image at level 1 and selecting that level makes the placeholder
                    // draw it.
                    holder.addLevel(1, 1, resource);
                    holder.setLevel(1);
                    // Setting the same text again makes the view lay out and draw anew, so the
                    // loaded image appears.
                    setText(getText());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            return holder;
        }
    }
}
