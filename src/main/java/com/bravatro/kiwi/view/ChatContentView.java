/*
 * Builds a LinearLayout holding one EmoticonTextView at 15sp and fills it per message, parsing
 * emoticons only when a map is given. The noble bubble badge is an ImageView the caller owns and
 * passes in; this view only toggles it and loads its image. One seven-argument setContent does all
 * the work, and every other public binding method forwards to it, with the ones that take no
 * inputState argument passing null, so they differ only in name.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.model.protocol.bean.Emoticon;
import com.braletia.chatinput.EmoticonTextView;

import java.util.Map;

import app.ui.ImageLoader;

/**
 * The text bubble of a chat message: the text with its emoticons, and the noble bubble badge when
 * the sender has a noble level with a bubble icon.
 */
public class ChatContentView extends LinearLayout {

    /**
     * Created in the three-argument constructor that the other two chain to.
     */
    public EmoticonTextView textView;

    public ChatContentView(Context context) {
        // Code creation path; it chains down to the three-argument constructor.
        this(context, null);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new EmoticonTextView(context);
        // Size is in sp so it follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Wrap-content sizing lets the bubble shrink to fit short messages.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Text and gravity are set on every call; the badge is touched only when bubbleView is given.
     */
    public void setContent(String text, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView bubbleView, String bubbleUrl, boolean selfSend, String inputState) {
        // Without a map the text is set as it is, with no emoticon parsing.
        if (emoticonMap != null) {
            textView.setEmoticonMap(emoticonMap);
            textView.setContent(text);
        } else {
            textView.setText(text);
        }
        // Own messages align to the end and others to the start; both follow the layout direction.
        textView.setGravity(selfSend ? android.view.Gravity.END : android.view.Gravity.START);
        if (bubbleView != null) {
            // Both a positive noble level and a non-empty URL are needed: level 3 with an empty
            // URL, or level 0 with a URL, hides the badge.
            if (nobleLevel > 0 && !TextUtils.isEmpty(bubbleUrl)) {
                bubbleView.setVisibility(View.VISIBLE);
                new ImageLoader().displayImage(bubbleUrl, bubbleView);
            } else {
                bubbleView.setVisibility(View.GONE);
            }
        }
    }

    public void setContent(String text, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView bubbleView, String bubbleUrl, boolean selfSend) {
        setContent(text, emoticonMap, nobleLevel, bubbleView, bubbleUrl, selfSend, null);
    }

    public void setContent(String text, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView bubbleView, String bubbleUrl, boolean selfSend, int extra) {
        setContent(text, emoticonMap, nobleLevel, bubbleView, bubbleUrl, selfSend, null);
    }

    public void bind(String text, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView bubbleView, String bubbleUrl, boolean selfSend) {
        setContent(text, emoticonMap, nobleLevel, bubbleView, bubbleUrl, selfSend, null);
    }

    public void bindWithInputState(String text, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView bubbleView, String bubbleUrl, boolean selfSend, String inputState) {
        setContent(text, emoticonMap, nobleLevel, bubbleView, bubbleUrl, selfSend, inputState);
    }

    public void showSelfContent(String text, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView bubbleView, String bubbleUrl, boolean selfSend) {
        setContent(text, emoticonMap, nobleLevel, bubbleView, bubbleUrl, selfSend, null);
    }

    public void showOtherContent(String text, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView bubbleView, String bubbleUrl, boolean selfSend, String inputState) {
        setContent(text, emoticonMap, nobleLevel, bubbleView, bubbleUrl, selfSend, inputState);
    }

    public void setContentWithInput(String text, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView bubbleView, String bubbleUrl, boolean selfSend, String inputState) {
        setContent(text, emoticonMap, nobleLevel, bubbleView, bubbleUrl, selfSend, inputState);
    }

    public void setTextContent(String text, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView bubbleView, String bubbleUrl, boolean selfSend, String inputState) {
        setContent(text, emoticonMap, nobleLevel, bubbleView, bubbleUrl, selfSend, inputState);
    }

    public void setChatContent(String text, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView bubbleView, String bubbleUrl, boolean selfSend) {
        setContent(text, emoticonMap, nobleLevel, bubbleView, bubbleUrl, selfSend, null);
    }
}
