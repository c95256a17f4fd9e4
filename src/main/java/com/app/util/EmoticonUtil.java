package com.app.util;

import android.content.Context;
import android.util.Xml;

import com.app.model.protocol.bean.Emoticon;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Emoticons come from an asset XML file of entries such as
 * {@code <emoticon key="[微笑]" file="emoji/weixiao.png"/>}: key is the text written in messages,
 * file the asset path of its image.
 */
public class EmoticonUtil {

    private static final String DEFAULT_FILE = "emoji/emoji.xml";

    private static Map<String, Emoticon> emoticonMap;

    /**
     * The emoticons in the file's order; empty when the asset is missing or unreadable.
     */
    public static List<Emoticon> getEmoticonList(Context context, String assetPath) {
        List<Emoticon> list = new ArrayList<>();
        try (InputStream in = context.getAssets().open(assetPath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "emoticon".equals(parser.getName())) {
                    Emoticon emoticon = new Emoticon();
                    emoticon.setKey(parser.getAttributeValue(null, "key"));
                    emoticon.setFile(parser.getAttributeValue(null, "file"));
                    list.add(emoticon);
                }
            }
        } catch (Exception e) {
            MLog.e("emoticon", "load " + assetPath + ": " + e.getMessage());
        }
        return list;
    }

    /**
     * Key to emoticon for the default file, read once.
     */
    public static synchronized Map<String, Emoticon> getEmoticonMap(Context context) {
        if (emoticonMap == null) {
            Map<String, Emoticon> map = new LinkedHashMap<>();
            for (Emoticon emoticon : getEmoticonList(context, DEFAULT_FILE)) {
                map.put(emoticon.getKey(), emoticon);
            }
            emoticonMap = map;
        }
        return emoticonMap;
    }
}
