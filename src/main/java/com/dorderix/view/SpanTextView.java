/*
 * Parses HTML in legacy mode and replaces each URLSpan with a ClickableSpan over the same range
 * and flags. Clicks are routed through onLinkClick to whichever of the two listener kinds is set,
 * and both fire when both are set. Subclasses can override onLinkClick to handle links themselves.
 */
package com.dorderix.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows HTML text whose links are passed to the callback instead of being opened.
 */
public class SpanTextView extends AppCompatTextView {
    private Callback callback;
    private OnLinkClickListener linkClickListener;

    public SpanTextView(Context context) {
        this(context, null);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * An overload taking the other listener type; it sets a separate field, so setting one does
     * not clear the other.
     */
    public void setCallback(OnLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    public void setHtmlText(String html) {
        if (TextUtils.isEmpty(html)) {
            setText("");
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        // Range and flags are read before removeSpan, since the builder no longer knows them once
        // the span is gone.
        for (URLSpan span : spans) {
            final String url = span.getURL();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            // The URL is captured per span, so each replacement reports its own link.
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onLinkClick(widget, url);
                }
            }, start, end, flags);
        }
        // LinkMovementMethod is installed only when a link exists, because it is what delivers
        // taps to a ClickableSpan; a highlight color of 0 hides the tap highlight.
        if (spans.length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
            setHighlightColor(0);
        }
        setText(text);
    }

    protected void onLinkClick(View widget, String url) {
        if (callback != null) {
            callback.onSpanClick(widget, url);
        }
        if (linkClickListener != null) {
            linkClickListener.onLinkClick(widget, url);
        }
    }

    public interface Callback {
        void onSpanClick(View view, String url);
    }

    public interface OnSpanClickListener extends Callback {
    }

    public interface OnLinkClickListener {
        void onLinkClick(View view, String url);
    }

    public interface LinkCallback extends OnLinkClickListener {
    }
}
