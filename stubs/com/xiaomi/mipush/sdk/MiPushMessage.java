// Stand-in for the Xiaomi push SDK's message: the text and the extra fields of one push.
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {
    private final String content;
    private final Map<String, String> extra;

    MiPushMessage(String content, Map<String, String> extra) {
        this.content = content;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
