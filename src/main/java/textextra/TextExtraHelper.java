package textextra;

import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * What a typed message carries besides its text: the emoticon codes shown as images in it, as a
 * JSON list, or "" when there are none.
 */
public class TextExtraHelper {

    public static final Companion Companion = new Companion();

    private static final TextExtraHelper instance = new TextExtraHelper();

    public static class Companion {
        public TextExtraHelper getInstance() {
            return instance;
        }
    }

    public String getExtra(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        Editable text = editText.getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        if (spans.length == 0) {
            return "";
        }
        List<String> codes = new ArrayList<>();
        for (ImageSpan span : spans) {
            codes.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return JSON.toJSONString(codes);
    }
}
