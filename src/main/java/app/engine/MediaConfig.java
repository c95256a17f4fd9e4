/*
 * Mutable settings handed to startAudioMixing through playMedia; the constructor's channel
 * argument is stored as level, and connected and muted start false.
 */
package app.engine;

public class MediaConfig {
    public boolean connected = false;
    public boolean muted = false;
    public String name;
    public int level = 1;

    public MediaConfig(String name, int channel) {
        this.name = name;
        level = channel;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public boolean isMuted() {
        return muted;
    }
}
