/*
 * Routes worker-thread messages for VideoWorker: after the base EngineHandler sees each message,
 * the what code selects a VideoWorker method, with obj cast to the type that method's dispatch
 * call sent and arg1 used as the uid for view, source and renderer codes. Codes not listed fall to
 * the default and do nothing here.
 */
package app.video;

import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import app.engine.EngineHandler;
import app.engine.RelayOptions;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;

/**
 * 视频工作线程消息处理器
 *
 * 继承自基类EngineHandler，扩展视频专用的消息路由。
 * 处理视频流、摄像头、美颜、角色切换等消息。
 */
public class VideoWorkerHandler extends EngineHandler {
    /**
     * Typed reference to the same thread the base handler receives, so video-only methods are
     * called without casting.
     */
    public VideoWorker worker;

    /**
     * 构造视频消息处理器
     * @param thread 线程引用
     */
    public VideoWorkerHandler(VideoWorker thread) {
        super(thread);
        this.worker = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        // 首先调用父类处理通用消息
        super.handleMessage(msg);
        // worker comes from the constructor argument, so this returns early only if a null thread
        // was passed or the field was cleared.
        if (this.worker == null) {
            return;
        }

        switch (msg.what) {
            case 12308:
                this.worker.reportVersion();
                break;
            case 12297:
                this.worker.configureEncoder();
                break;
            case 12293:
                this.worker.startPreview();
                break;
            case 12294:
                // obj must be a non-null Boolean for codes 12294 and 12290, since it is unboxed
                // here.
                this.worker.stopPreview((boolean) ((Boolean) msg.obj));
                break;
            case 12292:
                this.worker.setupRemoteView((View) msg.obj,
                        msg.arg1);
                break;
            case 12291:
                this.worker.setupLocalView((SurfaceView) msg.obj,
                        msg.arg1);
                break;
            case 12290:
                this.worker.setRemoteMuted((boolean) ((Boolean) msg.obj));
                break;
            case 12289:
                int[] values = (int[]) msg.obj;
                // The array is ignored unless it holds exactly three values, in the order
                // lightening, smoothness, redness.
                if (values != null && values.length == 3) {
                    this.worker.setBeautyOptions(values[0], values[1], values[2]);
                }
                break;
            case 12288:
                this.worker.switchCamera();
                break;
            case 12311:
                // The role arrives as the Integer boxed by setClientRole's dispatch call.
                this.worker.setClientRole((int) ((Integer) msg.obj));
                break;
            case 12310:
                this.worker.initConfig2((RelayOptions) msg.obj);
                break;
            case 12306:
                this.worker.restoreState((VideoSourceConfig) msg.obj);
                break;
            case 12296:
                this.worker.restoreRemote((VideoSourceConfig) msg.obj);
                break;
            case 12305:
                this.worker.setLocalRenderer((IVideoSink) msg.obj,
                        msg.arg1);
                break;
            case 12304:
                this.worker.setVideoSource((IVideoSource) msg.obj,
                        msg.arg1);
                break;
            case 12295:
                this.worker.restoreLocal((VideoSourceConfig) msg.obj);
                break;
            default:
                break;
        }
    }
}
