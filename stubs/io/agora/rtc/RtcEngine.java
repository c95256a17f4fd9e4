// Stand-in for io.agora.rtc.RtcEngine of the Agora RTC SDK 3.x (not served; the SDK needs its native
// libraries). An engine with no media: it keeps the state the calls set (channel, uid, role, mute
// flags, audio mixing, relay, preview) and reports to the handler, on its own callback thread, the
// events the local side causes: connection state, joining and leaving, role changes, audio mixing
// state and volume indications. A remote user joins only when told (remoteJoined). Errors are the SDK's negative codes.
package io.agora.rtc;

import android.content.Context;
import android.view.TextureView;

import java.io.File;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static final int MIXING_PLAYING = 710;
    private static final int MIXING_PAUSED = 711;
    private static final int MIXING_STOPPED = 713;
    private static final int MIXING_FAILED = 714;

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final ScheduledExecutorService callbacks = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "rtc-callback");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> volumeReports;
    private int volumeInterval;

    private String channel;
    private int uid;
    private long joinTime;
    private int channelProfile;
    private int clientRole = 2;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localAudioEnabled = true;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private int playbackVolume = 100;
    private boolean speakerphone;
    private boolean previewing;
    private VideoEncoderConfiguration encoderConfiguration;
    private IVideoSource videoSource;
    private IVideoSink localRenderer;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;

    private int mixingState = MIXING_STOPPED;
    private int mixingVolume = 100;
    private int mixingPosition;
    private ChannelMediaRelayConfiguration relay;
    private boolean relayPaused;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("invalid app id");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.callbacks.shutdownNow();
            instance = null;
        }
    }

    /**
     * Returns a fixed string, unlike the SDK, which reports the version of the native library it
     * loaded.
     */
    public static String getSdkVersion() {
        return "3.0.0";
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    private void post(Runnable event) {
        if (handler != null && !callbacks.isShutdown()) {
            callbacks.execute(event);
        }
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        // With uid 0 this engine picks a random uid locally, from 1 to Integer.MAX_VALUE - 1,
        // where the SDK assigns one; the elapsed time in the join callback is always 0.
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinTime = System.currentTimeMillis();
        final String joined = channel;
        final int joinedUid = uid;
        post(() -> {
            handler.onConnectionStateChanged(2, 0);
            handler.onConnectionStateChanged(3, 1);
            handler.onJoinChannelSuccess(joined, joinedUid, 0);
        });
        scheduleVolumeReports();
        return 0;
    }

    public synchronized int switchChannel(String token, String channelName) {
        // Only the audience role is checked here, not the profile given to setChannelProfile,
        // though the SDK allows switching only for the audience of a live-broadcast channel.
        if (channel == null || clientRole != 2) {
            return ERR_REFUSED;
        }
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        int joinedUid = uid;
        leaveChannel();
        return joinChannel(token, channelName, null, joinedUid);
    }

    /**
     * The other device of a channel (the other user of a call) joins it; an engine in that
     * channel hears of it as it would from the service. Returns false when no engine is in it.
     */
    public static synchronized boolean remoteJoined(String channelName, final int remoteUid) {
        final RtcEngine engine = instance;
        if (engine == null || channelName == null || !channelName.equals(engine.channel)) {
            return false;
        }
        final int elapsed = (int) (System.currentTimeMillis() - engine.joinTime);
        engine.post(() -> engine.handler.onUserJoined(remoteUid, elapsed));
        return true;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinTime) / 1000);
        channel = null;
        relay = null;
        scheduleVolumeReports();
        post(() -> {
            handler.onLeaveChannel(stats);
            handler.onConnectionStateChanged(1, 5);
        });
        return 0;
    }

    public synchronized int setChannelProfile(int profile) {
        if (profile < 0 || profile > 2) {
            return ERR_INVALID_ARGUMENT;
        }
        channelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        if (role != 1 && role != 2) {
            return ERR_INVALID_ARGUMENT;
        }
        final int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role) {
            post(() -> handler.onClientRoleChanged(oldRole, role));
        }
        return 0;
    }

    /**
     * smooth and reportVad are ignored, and each report is a single local entry with uid 0 and
     * volume 0, so no one ever shows as speaking, unlike the SDK's measured levels.
     */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = Math.max(interval, 0);
        scheduleVolumeReports();
        return 0;
    }

    private void scheduleVolumeReports() {
        if (volumeReports != null) {
            volumeReports.cancel(false);
            volumeReports = null;
        }
        if (channel != null && volumeInterval > 0 && handler != null && !callbacks.isShutdown()) {
            volumeReports = callbacks.scheduleAtFixedRate(() -> {
                IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
                local.uid = 0;
                local.volume = 0;
                handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[] {local}, 0);
            }, volumeInterval, volumeInterval, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * This setter and the next four (parameters, web interop, audio profile, last-mile test) do
     * nothing and return 0, whereas the SDK applies them and its last-mile test reports network
     * quality.
     */
    public int setLogFile(String filePath) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableLastmileTest() {
        return 0;
    }

    public int disableLastmileTest() {
        return 0;
    }

    /**
     * This and the enable and mute calls below only record flags: nothing is captured, sent or
     * silenced as the SDK would do.
     */
    public synchronized int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public synchronized int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public synchronized int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public synchronized int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteVideo.add(uid);
        } else {
            mutedRemoteVideo.remove(uid);
        }
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public synchronized int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        playbackVolume = volume;
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    /**
     * Writes the same flag as setEnableSpeakerphone, so the default route and the current route
     * are not kept apart as they are in the SDK.
     */
    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    /**
     * loopback, replace and cycle are ignored and a URL is accepted without being fetched; the
     * position never advances and playback never ends on its own, so no finished state is
     * reported.
     */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || (!filePath.contains("://") && !new File(filePath).isFile())) {
            mixingState = MIXING_STOPPED;
            post(() -> handler.onAudioMixingStateChanged(MIXING_FAILED, 701));
            return 0;
        }
        mixingState = MIXING_PLAYING;
        mixingPosition = 0;
        post(() -> handler.onAudioMixingStateChanged(MIXING_PLAYING, 720));
        return 0;
    }

    public synchronized int stopAudioMixing() {
        if (mixingState != MIXING_STOPPED) {
            mixingState = MIXING_STOPPED;
            post(() -> handler.onAudioMixingStateChanged(MIXING_STOPPED, 724));
        }
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingState != MIXING_PLAYING) {
            return ERR_NOT_READY;
        }
        mixingState = MIXING_PAUSED;
        post(() -> handler.onAudioMixingStateChanged(MIXING_PAUSED, 725));
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingState != MIXING_PAUSED) {
            return ERR_NOT_READY;
        }
        mixingState = MIXING_PLAYING;
        post(() -> handler.onAudioMixingStateChanged(MIXING_PLAYING, 726));
        return 0;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingVolume = volume;
        return 0;
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mixingState == MIXING_STOPPED) {
            return ERR_NOT_READY;
        }
        if (pos < 0) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingPosition = pos;
        return 0;
    }

    /**
     * Always 0 here; the SDK returns the length of the mixing file in milliseconds.
     */
    public int getAudioMixingDuration() {
        return 0;
    }

    public synchronized int getAudioMixingCurrentPosition() {
        return mixingState == MIXING_STOPPED ? 0 : mixingPosition;
    }

    /**
     * The relay only stores its configuration: no media moves and none of the relay state or event
     * callbacks that the SDK reports are sent.
     */
    public synchronized int startChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        if (configuration == null || configuration.getSrcChannelMediaInfo() == null
                || configuration.getDestChannelMediaInfos().isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel == null) {
            return ERR_NOT_READY;
        }
        relay = configuration;
        relayPaused = false;
        return 0;
    }

    public synchronized int updateChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        if (relay == null) {
            return ERR_NOT_READY;
        }
        if (configuration == null || configuration.getDestChannelMediaInfos().isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        relay = configuration;
        return 0;
    }

    public synchronized int stopChannelMediaRelay() {
        relay = null;
        relayPaused = false;
        return 0;
    }

    public synchronized int pauseAllChannelMediaRelay() {
        if (relay == null) {
            return ERR_NOT_READY;
        }
        relayPaused = true;
        return 0;
    }

    public synchronized int resumeAllChannelMediaRelay() {
        if (relay == null) {
            return ERR_NOT_READY;
        }
        relayPaused = false;
        return 0;
    }

    /**
     * Fixed false here; the focus, capturer and beauty setters below are ignored as well.
     */
    public boolean isCameraAutoFocusFaceModeSupported() {
        return false;
    }

    public int setCameraAutoFocusFaceModeEnabled(boolean enabled) {
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null) {
            return ERR_INVALID_ARGUMENT;
        }
        encoderConfiguration = config;
        return 0;
    }

    public synchronized boolean setVideoSource(IVideoSource source) {
        videoSource = source;
        return true;
    }

    public synchronized boolean setLocalVideoRenderer(IVideoSink render) {
        localRenderer = render;
        return true;
    }

    /**
     * Canvases are only stored and nothing is drawn into their views; startPreview below likewise
     * only sets a flag.
     */
    public synchronized int setupLocalVideo(VideoCanvas local) {
        localCanvas = local;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas remote) {
        remoteCanvas = remote;
        return 0;
    }

    public synchronized int startPreview() {
        previewing = true;
        return 0;
    }

    public synchronized int stopPreview() {
        previewing = false;
        return 0;
    }

    /**
     * Does nothing here; the SDK switches between the front and rear cameras.
     */
    public int switchCamera() {
        return 0;
    }
}
