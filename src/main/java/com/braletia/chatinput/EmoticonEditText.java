/*
 * Text input that holds emoticons as spans. insertEmoticon places one at the cursor, and
 * setText(String) converts plain text against the map given by setEmoticonMap. sendDeleteKey lets
 * an outside delete button act like the keyboard's backspace. After each layout pass the
 * registered listener receives the current Layout.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;

import emoticonspan.EmoticonParser;

import com.braletia.shape.AnsenEditText;
import com.app.model.protocol.bean.Emoticon;
import com.bee.beeprobe.BeeProbe;

import java.util.Map;

/**
 * function: 特殊EditText
 *
 */
public class EmoticonEditText extends AnsenEditText {

    public OnLayoutReadyListener layoutListener;
    public Map<String, Emoticon> emoticonMap;

    public EmoticonEditText(Context context) {
        this(context, null);
    }

    public void insertEmoticon(Emoticon emoticon) {
        // getSelectionStart returns -1 when the field has no cursor, and then nothing is inserted;
        // the span is sized to the current text size.
        int index = getSelectionStart();
        Editable editable = getEditableText();
        Spannable emoticonSpan = EmoticonParser.createEmoticonSpan(getContext(), emoticon, (int) getTextSize());
        if (index >= 0) {
            editable.insert(index, emoticonSpan);
        }
    }

    public void sendDeleteKey() {
        // Action 0 is ACTION_DOWN, so the view handles this like a soft keyboard backspace press,
        // removing the character or emoticon span before the cursor.
        this.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutListener != null) {
            layoutListener.onLayoutReady(getLayout());
        }
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        // Falls back to the platform editTextStyle attribute so the view gets normal edit text
        // styling when no style is given.
        this(context, attrs, R.attr.editTextStyle);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public interface OnLayoutReadyListener {
        void onLayoutReady(Layout layout);
    }



    public final void initView() {

    }


    @Override
    public boolean onTextContextMenuItem(int id) {
        //粘贴时重置计数
        if (id == android.R.id.paste) {
            // Pasting resets the BeeProbe counter before the normal paste runs.
            BeeProbe.instance().resetCounter();
        }
        return super.onTextContextMenuItem(id);
    }


    public void setEmoticonMap(Map<String, Emoticon> map) {
        emoticonMap = map;
    }

    public void setOnLayoutComplete(OnLayoutReadyListener listener) {
        layoutListener = listener;
    }


    public void setText(String text) {
        SpannableStringBuilder cs = new SpannableStringBuilder(text);
        // Without a map the text is set unchanged; otherwise EmoticonParser.replaceEmoticons first
        // rewrites it against the map at the current text size.
        if (emoticonMap != null) {
            CharSequence emoticonized = EmoticonParser.replaceEmoticons(getContext(), cs, emoticonMap, (int) getTextSize());
            setText(emoticonized);
        } else {
            setText(cs);
        }
    }

}
