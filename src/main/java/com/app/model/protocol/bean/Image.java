/*
 * Holds image data as strings with getters only: big, preview, local and OSS file URLs, a size,
 * and an emoticon id and keyword.
 */
package com.app.model.protocol.bean;

public class Image {
    private String big_url;
    private String emoticonId;
    private String emoticon_keyWord;
    private String file_oss_url;
    private String local_url;
    private String preview_url;
    /**
     * A String, not a number, so a caller that needs a numeric size must parse it.
     */
    private String size;

    public String getBig_url() {
        return big_url;
    }

    public String getEmoticonId() {
        return emoticonId;
    }

    public String getEmoticon_keyWord() {
        return emoticon_keyWord;
    }

    public String getFile_oss_url() {
        return file_oss_url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public String getSize() {
        return size;
    }
}
