/*
 * Lets a BaseView hear when audio or its SVGA animation starts or stops at a list position, and
 * when playback fails.
 */
package app.dynamiclist2;

import base.BaseView;

/**
 * 音频播放状态监听
 */
public interface AudioPlayListener extends BaseView {
    void onPlayStateChanged(boolean isStart,int position);

    void onSvgaStateChanged(boolean isStart, int position);

    /**
     * 播放错误
     */
    void onPlayError(int position, String errorMsg);

}
