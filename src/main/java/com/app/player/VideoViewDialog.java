package com.app.player;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.ui.BaseProtocolPresenter;
import app.ui.ImageLoader;

import com.app.dialog.BaseDialog;
import com.app.model.form.VideoForm;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * A dialog that can play a video in one of its containers (a call's background video). Its
 * presenter is created first, so the subclass's constructor body can already use it.
 */
public abstract class VideoViewDialog extends BaseDialog {

    public VideoView videoPlayer;
    public ImageLoader imageLoader;

    public VideoViewDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        createPresenter();
    }

    public abstract BaseProtocolPresenter createPresenter();

    /**
     * Plays the form's url looped and muted in the container, replacing what played there before.
     */
    public void playVideo(ViewGroup container, VideoForm videoForm) {
        if (container == null || videoForm == null || TextUtils.isEmpty(videoForm.url)) {
            return;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            ViewGroup parent = (ViewGroup) videoPlayer.getParent();
            if (parent != null) {
                parent.removeView(videoPlayer);
            }
        }
        videoPlayer = new VideoView(getContext());
        container.addView(videoPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoPlayer.setUrl(videoForm.url);
        videoPlayer.setLooping(true);
        videoPlayer.setMute(true);
        videoPlayer.start();
    }

    @Override
    public void dismiss() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.dismiss();
    }

    public void requestDataFinish() {
        hideProgress();
    }
}
