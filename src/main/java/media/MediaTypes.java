package media;

/**
 * The kind of a picked file from its mime type, and the dynamic type the server takes for it:
 * 1 image, 2 video, 3 audio.
 */
public final class MediaTypes {

    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int AUDIO = 3;

    private MediaTypes() {
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio");
    }

    public static int toDynamicType(String mimeType) {
        if (isVideo(mimeType)) {
            return VIDEO;
        }
        return isAudio(mimeType) ? AUDIO : IMAGE;
    }
}
