/*
 * Owns the single VideoWorker reachable through a static holder and forwards video calls to it,
 * returning quietly whenever no worker exists. createEngine builds the worker at most once per
 * release, release drops the reference after the base release, and init hands off to joinInternal
 * with configuration type 1. Channel profile and encoder changes bypass the worker's methods and
 * are posted as lambdas on the worker's handler, which run only if the engine exists at that
 * moment.
 */
package app.video;

import android.view.View;

import com.app.model.RuntimeData;

import app.engine.EngineListener;
import app.engine.EngineManager;
import app.engine.RelayOptions;
import app.engine.RtcEngineThread;

import java.util.function.Consumer;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * 视频工作线程管理器
 *
 * 继承自EngineManager，创建并持有VideoWorker实例，并把调用转发给它。
 */
public class VideoWorkerManager extends EngineManager {
    /** 视频工作线程实例 */
    public VideoWorker worker = null;

    /**
     * 获取引擎管理器的单例实例
     */
    public static VideoWorkerManager getInstance() {
        // Returns the instance created when SingletonHolder is first loaded.
        return VideoWorkerManager.SingletonHolder.getInstance();
    }

    /**
     * 创建RTC工作线程（工厂方法）
     *
     * 仅在尚未创建时新建VideoWorker实例。
     */
    @Override
    public RtcEngineThread createEngine(String appId, int profile, int role, EngineListener listener) {
        // Later calls return the first worker unchanged and ignore the new appId, profile, role
        // and listener until release clears the field.
        if (this.worker == null) {
            this.worker = new VideoWorker(RuntimeData.getInstance().getContext(), appId, profile, role, listener);
        }
        return this.worker;
    }

    // ======================== 生命周期方法 ========================

    /**
     * 释放工作线程
     *
     * 1. 调用父类释放底层RTC引擎
     * 2. 清空本层工作线程引用
     */
    @Override
    public void release() {
        // 释放底层RTC引擎
        super.release();
        // Clearing the reference after the base release lets the next createEngine build a fresh
        // worker.
        this.worker = null;
    }

    // ======================== 初始化方法 ========================

    /**
     * 创建并启动视频工作线程（配置类型1），或把回调换到已有的线程上
     */
    public void init(String appId, int role, EngineListener listener) {
        joinInternal(appId, 1, role, listener);
    }

    /**
     * 初始化视频工作线程配置
     *
     * @param config RTC中转选项配置
     */
    public void initConfig(RelayOptions config) {
        if(worker == null) {return;}
        worker.initConfig2(config);
    }

    /**
     * 设置美颜选项
     *
     * @param lightening 美白值
     * @param smoothness 磨皮值
     * @param redness 红润值
     */
    public void setBeautyOptions(int lightening, int smoothness, int redness) {
        if (this.worker == null) {
            return;
        }
        this.worker.setBeautyOptions(lightening, smoothness, redness);
    }

    /**
     * 在工作线程上调用引擎，与工作线程自己的调用一样
     */
    private void postToEngine(Consumer<RtcEngine> call) {
        // The field is copied to a local so the posted lambda keeps the same worker even if
        // release nulls the field; the engine null check runs later on the handler's thread.
        VideoWorker worker = this.worker;
        if (worker == null || worker.handler == null) {
            return;
        }
        worker.handler.post(() -> {
            if (worker.engine != null) {
                call.accept(worker.engine);
            }
        });
    }

    public void setChannelProfile(int profile) {
        postToEngine(rtc -> rtc.setChannelProfile(profile));
    }

    public void setVideoEncoderConfig(int width, int height, int frameRate) {
        postToEngine(rtc -> {
            // Example: width 1280, height 720, frameRate 24 builds a 1280x720 configuration whose
            // FPS_15 seed is replaced by 24; unlike configureEncoder this path has no released
            // check.
            VideoEncoderConfiguration config = new VideoEncoderConfiguration(
                    new VideoEncoderConfiguration.VideoDimensions(width, height),
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
            config.frameRate = frameRate;
            rtc.setVideoEncoderConfiguration(config);
        });
    }

    /**
     * 按媒体模式开关本地视频："audio" 时关闭
     */
    public void enableMedia(String mode, boolean muted) {
        if (worker == null) {
            return;
        }
        // setMediaMode calls the engine on the caller's thread with no dispatch step.
        worker.setMediaMode(mode, muted);
    }

    public void setClientRole(int role) {
        if (this.worker == null) {
            return;
        }
        this.worker.setClientRole(role);
    }

    /**
     * 设置本地视频源
     *
     * @param videoSource 视频源接口
     */
    public void setVideoSource(IVideoSource videoSource, int uid) {
        if(worker == null) {return;}

        worker.setVideoSource(videoSource, uid);
    }

    /**
     * 设置远程视频视图
     *
     * @param videoView 要渲染远程视频的View
     */
    public void setupRemoteVideo(View videoView, int uid) {
        if (worker == null) {
            return;
        }
        worker.setupRemoteView(videoView, uid);
    }

    // ======================== 单例持有者类 ========================

    /**
     * 单例持有者类
     *
     * 使用Initialization-on-demand holder模式实现单例。
     */
    public static class SingletonHolder {
        /** 单例实例 */
        public static VideoWorkerManager instance = new VideoWorkerManager();

        /** 获取单例实例 */
        public static VideoWorkerManager getInstance() {
            return instance;
        }
    }
}
