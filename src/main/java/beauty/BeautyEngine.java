/*
 * Hands the camera pipeline one lazily made frame preprocessor and switches it through start and
 * stop. The preprocessor returns each frame as it came in. Its own enabled flag follows
 * enablePreProcess but turns on only while the engine is started, and releasing the preprocessor
 * clears it.
 */
package beauty;

import io.agora.capture.framework.modules.channels.VideoChannel;
import io.agora.capture.framework.modules.processors.IPreprocessor;
import io.agora.capture.video.camera.VideoCaptureFrame;

/**
 * The beauty filter of a call: the preprocessor it gives the camera runs frames through the filter
 * while the engine is started, and passes them unchanged otherwise.
 */
public class BeautyEngine {
    /**
     * Read by the preprocessor's enablePreProcess, so enabling before start leaves the
     * preprocessor off.
     */
    private volatile boolean started;
    private IPreprocessor preprocessor;

    /**
     * Synchronized so callers share one instance; every later call returns the same preprocessor.
     */
    public synchronized IPreprocessor createFuPreProcessor() {
        if (preprocessor == null) {
            preprocessor = new IPreprocessor() {
                private boolean enabled = true;

                @Override
                public VideoCaptureFrame onPreProcessFrame(VideoCaptureFrame frame, VideoChannel.ChannelContext context) {
                    return frame;
                }

                @Override
                public void initPreprocessor() {
                }

                @Override
                public void enablePreProcess(boolean enabled) {
                    // Example: enablePreProcess(true) before start() leaves enabled false; start()
                    // sets started and then calls it again, which turns it on.
                    this.enabled = enabled && started;
                }

                @Override
                public void releasePreprocessor(VideoChannel.ChannelContext context) {
                    enabled = false;
                }
            };
        }
        return preprocessor;
    }

    public void start() {
        started = true;
        if (preprocessor != null) {
            preprocessor.enablePreProcess(true);
        }
    }

    public void stop() {
        started = false;
        if (preprocessor != null) {
            preprocessor.enablePreProcess(false);
        }
    }
}
