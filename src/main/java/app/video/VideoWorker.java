/*
 * Runs RTC engine calls for video: each dispatched operation first passes its message code and
 * arguments to dispatchOnThread and does its work only when that returns true, and
 * VideoWorkerHandler maps the 12288–12311 codes back to the same methods. State is shared through
 * the fields released and previewing plus the inherited status, engine, profile and active. Once
 * leaveChannel sets released, the encoder, beauty, camera, source, view, local mute, preview and
 * restore calls return early until setRtcCallback gets a non-null listener. The restore methods
 * replay a saved VideoSourceConfig through the view, mute and preview methods in a fixed order.
 */
package app.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.util.MLog;

import app.engine.ChannelConfig;
import app.engine.EngineListener;
import app.engine.EngineHandler;
import app.engine.RelayOptions;
import app.engine.RtcEngineThread;
import app.engine.StatusListener;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * 视频工作线程
 *
 * 封装SDK摄像头、视频源、渲染等操作，在独立线程中执行。
 * 继承自RtcEngineThread，提供视频专用的线程操作接口。
 */
public class VideoWorker extends RtcEngineThread {
    /** 是否已禁用 */
    public boolean released = false;

    /** 是否正在预览 */
    public boolean previewing = false;

    /**
     * 构造视频工作线程实例
     *
     * @param context 上下文
     * @param appId SDK应用ID
     * @param configType 配置类型
     * @param role 客户端角色
     * @param listener 事件回调
     */
    public VideoWorker(Context context, String appId, int configType,
                            int role, EngineListener listener) {
        // The configuration type goes to the base thread, while the role is kept in the inherited
        // status field, which the role-setting methods below overwrite.
        super(context, appId, configType, listener);
        this.status = role;
    }

    /**
     * Sets role 1 through setClientRole, which also runs configureEncoder, the front-camera setup
     * and, for a role other than 2, enableVideo.
     */
    @Override
    public void configureAudio() {
        setClientRole(1);
    }

    /**
     * Supplies VideoWorkerHandler so messages posted with the 123xx codes come back to this
     * worker's methods.
     */
    @Override
    public EngineHandler createHandler() {
        return new VideoWorkerHandler(this);
    }

    // ==================== 生命周期 ====================

    /**
     * 禁用视频工作线程
     */
    @Override
    public void release() {
        // When dispatchOnThread returns false the call ends here; otherwise stopPreview(true) runs
        // before the base release, so event 34 is sent with the flag set on either of
        // stopPreview's paths.
        if (!dispatchOnThread(4112, -1, null)) {
            return;
        }
        stopPreview(true);
        super.release();
    }

    /**
     * 按状态对象设置客户端角色及本地音视频
     * @param statusListener 角色与本地音视频状态
     */
    @Override
    public synchronized void setListener(@NonNull StatusListener statusListener) {
        // Logs the status object, then applies its role and four local flags; the video module is
        // enabled before the per-stream capture and send calls.
        MLog.d("setClientRole", statusListener.toString());
        if (!dispatchOnThread(4160, -1, statusListener)) {
            return;
        }
        // engine is checked for null after ensureEngine, and a null engine leaves status
        // unchanged.
        ensureEngine();
        if (engine != null) {
            // 设置角色
            engine.setClientRole(statusListener.role);
            // status mirrors the role just given to the engine, as in the other role-setting
            // methods.
            this.status = statusListener.role;

            // 允许视频采集
            engine.enableVideo();
            // 本地音视频采集
            engine.enableLocalVideo(statusListener.localVideoEnabled);
            engine.enableLocalAudio(statusListener.localAudioEnabled);

            // 本地音视频发送
            engine.muteLocalVideoStream(statusListener.localVideoMuted);
            engine.muteLocalAudioStream(statusListener.localAudioMuted);
        }
    }

    /**
     * 设置客户端角色
     * @param role 角色类型
     */
    @Override
    public synchronized void setAudioVolume(int role) {
        // The parameter is used as a client role: role 1 keeps audio capture and sending while
        // turning local video off; any other value turns both off and mutes both streams.
        if (!dispatchOnThread(4115, -1, new Integer(role))) {
            return;
        }
        // There is no ensureEngine call here, so a null engine makes the whole body a no-op.
        if (engine != null) {
            // 设置角色
            engine.setClientRole(role);
            this.status = role;

            // Example: role 1 gives video capture off, audio capture on, video muted and audio
            // sent; role 2 disables and mutes both.
            if (role == 1) {
                engine.enableLocalVideo(false);
                engine.enableLocalAudio(true);

                // 只发送音频
                engine.muteLocalVideoStream(true);
                engine.muteLocalAudioStream(false);
            } else {
                engine.enableLocalVideo(false);
                engine.enableLocalAudio(false);

                // 不发送音视频
                engine.muteLocalVideoStream(true);
                engine.muteLocalAudioStream(true);
            }
        }
    }

    /**
     * 按媒体模式设置本地视频："audio" 时关闭本地视频
     * @param mode 媒体模式
     * @param muted 非音频模式下是否静音本地视频
     */
    @Override
    public void setMediaMode(String mode, boolean muted) {
        // Has no dispatch step and no released check, so the engine is called on the caller's
        // thread; a null engine returns quietly.
        if (engine == null) {
            return;
        }
        // TextUtils.equals accepts a null mode, which falls to the else branch and enables video;
        // example: mode "video" with muted true captures video but does not send it.
        if (TextUtils.equals(mode, "audio")) {
            engine.enableLocalVideo(false);
            engine.muteLocalVideoStream(true);
        } else {
            engine.enableLocalVideo(true);
            engine.muteLocalVideoStream(muted);
        }
    }

    /**
     * 设置客户端角色和辅助数据
     * @param config 配置数据
     */
    public void initConfig2(RelayOptions config) {
        // Encoder settings are applied before the engine null check, and configureEncoder checks
        // engine and released on its own.
        if (!dispatchOnThread(12310, -1, config)) {
            return;
        }
        // 配置分辨率
        configureEncoder();
        // 如果引擎为空，直接返回
        if (this.engine == null) {
            MLog.e("VideoWorkerThread", "initConfig(XAgoraConfig) mRtcEngine is null");
            return;
        }
        // 拿到发布频道配置
        active = config.active;
        // 直播频道模式
        engine.setChannelProfile(1);

        // 设置角色
        engine.setClientRole(config.priority);
        // status follows the priority so later role-dependent calls see the value the engine was
        // given.
        status = config.priority;
        MLog.d("setClientRole ", "role=" + config.priority + "; Constants.CLIENT_ROLE_BROADCASTER=1");

        // 面部追踪
        boolean isFaceTrackingSupport = engine.isCameraAutoFocusFaceModeSupported();
        //开启人脸追踪对焦
        engine.setCameraAutoFocusFaceModeEnabled(isFaceTrackingSupport);

        // 前置相机
        CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(
                CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE,
                CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT);
        engine.setCameraCapturerConfiguration(cameraCapturerConfiguration);
        MLog.r("用户角色:" + config.priority);
        // Priority 2 disables and mutes both streams; priority 1 with enabled sends audio and
        // video, and without it sends audio only; any other priority leaves the local stream
        // settings as they were.
        if (config.priority == 2) {
            engine.muteLocalVideoStream(true);
            engine.muteLocalAudioStream(true);
            engine.enableLocalVideo(false);
            engine.enableLocalAudio(false);
        } else if (config.priority == 1){
            if (config.enabled) {
                // 打开音视频发送
                engine.muteLocalVideoStream(false);
                engine.muteLocalAudioStream(false);
                engine.enableLocalVideo(true);
                engine.enableLocalAudio(true);

            } else {
                engine.muteLocalVideoStream(true);
                engine.muteLocalAudioStream(false);
                engine.enableLocalVideo(false);
                engine.enableLocalAudio(true);
            }
        }
        // Playback volume 100, speakerphone routing and audio profile (2, 3) are applied for every
        // priority.
        engine.adjustPlaybackSignalVolume(100);

        engine.setDefaultAudioRoutetoSpeakerphone(true);

        engine.setAudioProfile(2, 3);
    }

    /**
     * 按角色初始化配置
     * @param role 客户端角色
     */
    public void setClientRole(int role) {
        // Same sequence as initConfig2 but from a bare role: it does not set active or the audio
        // profile, and the role is boxed into an Integer that VideoWorkerHandler unboxes for code
        // 12311.
        if (!dispatchOnThread(12311, -1, role)) {
            return;
        }
        // 配置分辨率
        configureEncoder();
        // 如果引擎为空，直接返回
        if (this.engine == null) {
            MLog.e("VideoWorkerThread", "initConfig(int) mRtcEngine is null");
            return;
        }
        // 直播频道模式
        engine.setChannelProfile(1);

        // 设置角色
        engine.setClientRole(role);
        status = role;
        MLog.d("setClientRole ", "role=" + role + "; Constants.CLIENT_ROLE_BROADCASTER=1");

        // 面部追踪
        boolean isFaceTrackingSupport = engine.isCameraAutoFocusFaceModeSupported();
        //开启人脸追踪对焦
        engine.setCameraAutoFocusFaceModeEnabled(isFaceTrackingSupport);

        // 前置相机
        CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(
                CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE,
                CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT);
        engine.setCameraCapturerConfiguration(cameraCapturerConfiguration);
        MLog.r("用户角色:" + role);
        // Role 2 disables and mutes both local streams; other roles only enable the video module
        // and leave per-stream capture and mute states untouched.
        if (role == 2) {
            engine.muteLocalVideoStream(true);
            engine.muteLocalAudioStream(true);
            engine.enableLocalVideo(false);
            engine.enableLocalAudio(false);
        } else {
            // 打开视频
            engine.enableVideo();
        }
        engine.adjustPlaybackSignalVolume(100);

        engine.setDefaultAudioRoutetoSpeakerphone(true);
    }

    /**
     * 发送事件 33，附带值 "3"
     */
    public void reportVersion() {
        if (!dispatchOnThread(12308, -1, null)) {
            return;
        }
        // Event 33 goes through the shared eventDispatcher with arg -1 and the string value "3".
        eventDispatcher.dispatch(33, -1, String.valueOf(3));
    }

    // ==================== 通道操作 ====================

    /**
     * 加入频道
     * @param config 通道参数
     */
    @Override
    public synchronized void joinChannel(ChannelConfig config) {
        // Only the dispatch step is added; released is not reset by joining, only by
        // setRtcCallback with a non-null listener.
        if (!dispatchOnThread(8208, -1, config)) {
            return;
        }
        super.joinChannel(config);
    }

    /**
     * 离开频道
     */
    @Override
    public void leaveChannel()
    {
        // The lock is held across the dispatch check; the inner synchronized block on the same
        // object is re-entrant, so it does not deadlock.
        synchronized (this) {
            if (dispatchOnThread(8209, -1, null)) {
                synchronized (this) {
                    // After leaving, preview stops and released is set, which makes the video
                    // setup and restore methods return early until setRtcCallback receives a
                    // non-null listener.
                    super.leaveChannel();
                    stopPreview(true);
                    released = true;
                }
            }
        }
    }

    // ==================== 视频配置 ====================

    /**
     * 设置分辨率
     */
    public void configureEncoder() {
        // Chooses the encoder from the inherited profile: profile 1 gives 640x360 with the frame
        // rate set to 18 fps; any other profile gives 320x180 at 15 fps.
        if (!dispatchOnThread(12297, -1, null))
        {
            return;
        }
        synchronized (this) {
            if (this.released) {
                return;
            }
            VideoEncoderConfiguration videoEncoderConfig;
            if (profile == 1) {
                videoEncoderConfig = new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_640x360,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                        0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
                );
                // frameRate is overwritten after construction, so the FPS_24 constant only seeds
                // the object and the encoder gets 18.
                videoEncoderConfig.frameRate = 18;
            }else{
                videoEncoderConfig = new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_320x180,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
                );
                videoEncoderConfig.frameRate = 15;
            }
            // A null engine skips only this last call; the configuration object is still built.
            if (this.engine != null) {
                this.engine.setVideoEncoderConfiguration(videoEncoderConfig);
            }
        }
    }

    /**
     * 设置美颜选项
     */
    public void setBeautyOptions(int lightening, int smoothness, int redness) {
        // The three levels travel as one int array; VideoWorkerHandler calls back only when that
        // array holds exactly three entries.
        if (!dispatchOnThread(12289, -1, new int[] {lightening,
                smoothness, redness})) {
            return;
        }
        ensureEngine();
        if (this.engine == null) {
            return;
        }
        synchronized (this) {
            if (this.released) {
                return;
            }
            BeautyOptions beautyOptions = new BeautyOptions();
            // Inputs are percentages divided by 100: lightening 70, smoothness 50 and redness 10
            // become 0.7, 0.5 and 0.1; values outside 0..100 pass through unchanged.
            beautyOptions.lighteningLevel = lightening / 100f;
            beautyOptions.smoothnessLevel = smoothness / 100f;
            beautyOptions.rednessLevel = redness / 100f;
            beautyOptions.lighteningContrastLevel = 1;
            // The beauty effect is switched on each time; this method has no path that turns it
            // off.
            this.engine.setBeautyEffectOptions(true, beautyOptions);
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Toggles the camera through the engine after the released check; no record of the current
        // direction is kept here.
        if (!dispatchOnThread(12288, -1, null)) {
            return;
        }
        ensureEngine();
        if (this.engine == null) {
            return;
        }
        synchronized (this) {
            if (this.released) {
                return;
            }
            this.engine.switchCamera();
        }
    }

    // ==================== 视频源管理 ====================

    /**
     * 设置本地视频源
     * @param videoSource 视频源
     */
    public void setVideoSource(IVideoSource videoSource, int uid) {
        // uid travels as message arg1 and the source as obj, matching how VideoWorkerHandler reads
        // code 12304; the uid is not used when setting the source itself.
        if (!dispatchOnThread(12304, uid, videoSource)) {
            return;
        }
        ensureEngine();
        if (this.engine != null && !released) {
            this.engine.setVideoSource(videoSource);
        }
    }

    /**
     * 设置本地视频渲染器
     * @param videoSink 视频接收器
     */
    public void setLocalRenderer(IVideoSink videoSink, int uid) {
        // As with setVideoSource, uid only rides along in arg1 and is not passed to the engine.
        if (!dispatchOnThread(12305, uid, videoSink)) {
            return;
        }
        ensureEngine();
        if (this.engine != null && !released) {
            this.engine.setLocalVideoRenderer(videoSink);
        }
    }

    /**
     * 设置本地视频视图
     * @param videoView 视频视图
     */
    public void setupLocalView (SurfaceView videoView, int uid) {
        if (!dispatchOnThread(12291, uid, videoView)) {
            return;
        }
        ensureEngine();
        // A null view is skipped, so a restore with no saved local view leaves the local canvas as
        // it is.
        if (this.engine != null && !released && null != videoView) {
            this.engine.setupLocalVideo(new VideoCanvas(videoView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    /**
     * 设置远程视频视图
     * @param videoView 视频视图
     */
    public void setupRemoteView (View videoView, int uid) {
        if (!dispatchOnThread(12292, uid, videoView)) {
            return;
        }
        ensureEngine();
        if (this.engine != null && !released) {
            // The stream for this uid is unmuted before its canvas is set, so the view shows video
            // even if setRemoteState muted that uid earlier; the view itself is not null-checked
            // here.
            this.engine.muteRemoteVideoStream((uid), false);
            this.engine.setupRemoteVideo(new VideoCanvas(videoView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    /**
     * 设置远程用户视频静音
     *
     * @param uid   目标用户UID
     * @param muted 是否静音
     */
    @Override
    public void setRemoteState(int uid, boolean muted) {
        // muted is boxed as a Boolean for message code 8228; unlike the view setters this has no
        // released check.
        if (!dispatchOnThread(8228, uid, new Boolean(muted))) {
            return;
        }
        ensureEngine();
        if (this.engine != null) {
            this.engine.muteRemoteVideoStream(uid, muted);
        }
    }

    // ==================== 预览 ====================

    /**
     * 开始预览
     */
    public void startPreview() {
        if (!dispatchOnThread(12293, -1, null)) {
            return;
        }
        ensureEngine();
        if (this.engine != null && !released) {
            // previewing blocks a second start; otherwise any running engine preview is stopped
            // first, and the flag becomes true whatever code startPreview returns.
            if (previewing) {
                // 已经是预览状态
                MLog.r("startPreview: already preview");
                return ;
            }
            this.engine.stopPreview();
            MLog.r("startPreview");
            int ret = this.engine.startPreview();
            MLog.r("startPreview:" + ret);
            previewing = true;
        }
    }

    /**
     * 关闭预览功能
     *
     * @param releaseResources 随停止预览事件一并分发的标志
     */
    public synchronized void stopPreview(boolean releaseResources)
    {
        // Event 34 is dispatched with the flag on both paths, so listeners hear of the stop even
        // with no engine; with an engine, previewing is cleared before the event.
        if (!dispatchOnThread(12294, -1, new Boolean(releaseResources))) {
            return;
        }
        if (engine == null) {
            eventDispatcher.dispatchFlagged(34, -1, null, releaseResources);
            return;
        }
        int ret = this.engine.stopPreview();
        previewing = false;
        MLog.i("stopPreview:" + ret + " thread:" + releaseResources);

        eventDispatcher.dispatchFlagged(34, -1, null, releaseResources);
    }

    /**
     * 获取本地音量
     */
    @Override
    public int getLocalVolume() {
        // Returns -1 when profile is 0 and the constant 1200 for any other profile, without
        // querying the engine.
        if (profile == 0) {
            return -1;
        }
        return 1200;
    }

    /**
     * Accepts any value and changes no state.
     */
    @Override
    public void applyOption(int value) {
        // 无操作
    }

    // ==================== 生命周期（公开方法） ====================
    /**
     * 设置回调监听器
     *
     * 覆盖父类方法，listener不为null时重置released标志。
     *
     * @param listener 事件回调接口
     */
    @Override
    public void setRtcCallback(EngineListener listener) {
        // A non-null listener clears released, so the worker works again after leaveChannel; a
        // null listener leaves released as it was.
        super.setRtcCallback(listener);
        if (listener != null) {
            released = false;
        }
    }

    // ==================== 渲染（公开方法） ====================

    /**
     * 设置本地视频流静音
     *
     * @param mute true=静音，false=取消静音
     */
    @Override
    public void setRemoteMuted(boolean mute) {
        // Acts on the send state of the local video stream; the restore methods use it to apply
        // config.muteLocal.
        if (!dispatchOnThread(12290, -1, new Boolean(mute))) {
            return;
        }
        ensureEngine();
        if (engine != null && !released) {
            engine.muteLocalVideoStream(mute);
        }
    }

    // ==================== 状态恢复（公开方法） ====================

    /**
     * 恢复状态
     *
     * 恢复之前保存的完整状态。
     * 包括：视频源、渲染器、本地/远程视图、静音状态、预览启动。
     *
     * @param config VideoSourceConfig对象，包含要恢复的状态
     */
    public void restoreState(VideoSourceConfig config) {
        // Replays a saved VideoSourceConfig in order: source, renderer, local view, local mute,
        // optional remote view, preview, then event 24.
        if (!dispatchOnThread(12306, -1, config)) {
            return;
        }
        ensureEngine();
        if (engine == null) {
            return;
        }
        // The whole replay holds this worker's lock, and the released check inside it stops a
        // replay that arrives after leaveChannel.
        synchronized (this) {
            if (released) {
                return;
            }
            // 恢复视频源、渲染器和视图
            setVideoSource(config.videoSource, config.uid);
            setLocalRenderer(config.videoSink, config.uid);

            // add local view
            setupLocalView(config.localView, config.uid);
            setRemoteMuted(config.muteLocal);

            // add remote view
            if (config.remoteView != null) {
                // The remote view is set only when one was saved; restoreRemote sets it
                // unconditionally.
                setupRemoteView(config.remoteView, config.remoteUid);
            }
            // 启动预览
            startPreview();
            // Example: stateCode 5 is sent as event 24 with the value "5", after startPreview has
            // been called.
            eventDispatcher.dispatch(24, -1, String.valueOf(config.stateCode));
        }
    }

    /**
     * 恢复本地状态
     *
     * 重新配置：本地视图、静音状态、预览启动。
     *
     * @param config VideoSourceConfig对象，包含本地状态信息
     */
    public void restoreLocal(VideoSourceConfig config) {
        // Replays only the local part, namely view, mute state and preview; unlike the other
        // restore methods it dispatches no event 24.
        if (!dispatchOnThread(12295, -1, config)) {
            return;
        }
        ensureEngine();
        if (engine == null) {
            return;
        }
        synchronized (this) {
            if (released) {
                return;
            }
            // add local view
            setupLocalView(config.localView, config.uid);

            // setup local stream controller
            setRemoteMuted(config.muteLocal);

            // 启动预览
            startPreview();
        }
    }

    /**
     * 恢复远程状态
     *
     * 恢复本地预览和远程视图。
     *
     * @param config VideoSourceConfig对象，包含远程状态信息
     */
    public void restoreRemote(VideoSourceConfig config) {
        if (!dispatchOnThread(12296, -1, config)) {
            return;
        }
        ensureEngine();
        if (engine == null) {
            return;
        }
        synchronized (this) {
            if (released) {
                return;
            }

            // add local view
            setupLocalView(config.localView, config.uid);

            // setup local stream controller
            if (config.muteLocal) {
                // muteLocal is applied only when true, so a saved false leaves the current local
                // mute state in place, whereas restoreLocal always applies it.
                setRemoteMuted(true);
            }

            // add remote view
            setupRemoteView(config.remoteView, config.remoteUid);

            // 启动预览
            startPreview();
            // Event 24 carries stateCode as a string, as in restoreState.
            eventDispatcher.dispatch(24, -1, String.valueOf(config.stateCode));
        }
    }
}
