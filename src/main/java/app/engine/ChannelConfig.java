package app.engine;

/**
 * One channel to join: name, token and uid, with the local state kept while in it.
 */
public class ChannelConfig extends RelayOptions {
    public String channelName;
    public String token;
    public int uid;
    public String type;
    public String mediaType;
    public boolean joined;
    public boolean muted;
    public boolean muteVideo;
    public boolean speakerphone;
    public String encryptionKey;
    public boolean encryptionEnabled;
}
