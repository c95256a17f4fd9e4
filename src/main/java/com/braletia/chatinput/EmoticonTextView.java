/*
 * Read-only text view that shows a string converted by EmoticonParser.parseEmoticons against the
 * map given through setEmoticonMap, with emoticons sized to the view's text size.
 */
package com.braletia.chatinput;

import emoticonspan.EmoticonParser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.Emoticon;

import java.util.Map;

public class EmoticonTextView extends AppCompatTextView  {

    public Map<String, Emoticon> emoticonMap;

    public EmoticonTextView(Context context) {
        this(context, null);
    }

    public EmoticonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public final void init() {

    }

    public void setEmoticonMap(Map<String, Emoticon> map) {
        emoticonMap = map;
    }


    public void setContent(String text) {
        if (emoticonMap == null) {
            new RuntimeException("emoticonMap is not null");
        }
        // The parsed result replaces the whole text of the view.
        CharSequence emoticonized = EmoticonParser.parseEmoticons(getContext(), text, emoticonMap,
                (int) getTextSize());
        setText(emoticonized);
    }

}
