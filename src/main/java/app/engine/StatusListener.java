package app.engine;

/**
 * Client role with the local audio and video capture and send states.
 */
public class StatusListener {
    public int role;
    public boolean localVideoEnabled;
    public boolean localAudioEnabled;
    public boolean localVideoMuted;
    public boolean localAudioMuted;

    @Override
    public String toString() {
        return "StatusListener{role=" + role + ", localVideoEnabled=" + localVideoEnabled
                + ", localAudioEnabled=" + localAudioEnabled + ", localVideoMuted=" + localVideoMuted
                + ", localAudioMuted=" + localAudioMuted + "}";
    }
}
