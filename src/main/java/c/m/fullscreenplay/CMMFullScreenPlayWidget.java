/*
 * Plays one video full screen on a loop. onCreateContent reads a VideoForm param and closes the
 * activity if the form or its url is missing. Otherwise it builds an IjkVideoView inside the
 * inflated player_container, attaches a MyVideoController that carries the layout's TikTokView,
 * and starts playback. onAfterCreate loads the thumbnail into the view taken from that TikTokView,
 * using the loader that getPresenter creates. Pause, call detection and destroy pause or release
 * the player, each null-checked because creation can quit before the player exists.
 */
package c.m.fullscreenplay;

import app.call.dialog.CallListener;
import app.call.dialog.DialogListener;
import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.activity.CoreActivity;
import com.app.model.form.VideoForm;
import com.app.player.MyVideoController;
import com.app.player.TikTokView;
import com.app.player.ikj.IjkVideoView;
import com.app.util.StatusBarHelper;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.module.dynamiclist.R;

public class CMMFullScreenPlayWidget extends BaseWidget implements CallListener {

    public VideoForm videoForm;
    public IjkVideoView videoView;
    public ImageLoader imageLoader;
    public DialogListener presenter;
    public ImageView thumbView;

    public CMMFullScreenPlayWidget(Context context) {
        super(context);
    }

    public CMMFullScreenPlayWidget(Context context, AttributeSet set) {
        super(context, set);
    }

    public CMMFullScreenPlayWidget(Context context, AttributeSet set, int i) {
        super(context, set, i);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // Created lazily here, because onAfterCreate depends on this loader being set.
        if (null == imageLoader) {
            imageLoader = new ImageLoader(-1);
        }

        if (null == presenter) {
            presenter = new DialogListener(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // thumbView is still null when onCreateContent returned early without a form, so this
        // check also keeps videoForm from being dereferenced.
        if (null == thumbView) {
            return;
        }
        imageLoader.load(videoForm.thumbUrl, thumbView);
    }


    @Override
    public void onCreateContent() {

        videoForm = (VideoForm) getParam(VideoForm.class);

        // An absent form or an empty url closes the screen. videoView then stays null, and the
        // lifecycle guards below rely on that.
        if (null == videoForm || TextUtils.isEmpty(videoForm.url)) {
            getActivity().finish();
            return;
        }


        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);

        //1.创建VideoView
        videoView = new IjkVideoView(getContext());

        Uri videoUri = Uri.parse(videoForm.url);
        if (!TextUtils.isEmpty(videoUri.getScheme()) && !TextUtils.equals("file", videoUri.getScheme())) {
            videoView.setCanCache(true);
        } else {
            videoView.setCanCache(false);
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.cmm_widget_full_screen_play, this);
        view.findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        ViewGroup rootView = view.findViewById(R.id.player_container);
        videoView.setRootView(rootView);
        //3.添加播放数据源
        videoView.setUrl(videoForm.url);
        //2.创建控制器


        BaseVideoController controller = new MyVideoController(getContext());
        TikTokView tiktok = view.findViewById(R.id.tiktok_view);
        // Captured here so that onAfterCreate can load videoForm.thumbUrl into it.
        thumbView = tiktok.getThumbView();
        controller.addControlComponent(tiktok, true);
        videoView.setVideoController(controller);//设置控制器
        videoView.setLooping(true);
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT); //设置屏幕缩放方式
        videoView.start();//开始播放
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                activityOf(CMMFullScreenPlayWidget.this).finish();
            }
        }
    };

    public static CoreActivity activityOf(CMMFullScreenPlayWidget widget) {
        return widget.getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreateContent finished early.
        if (null != videoView) {
            videoView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != videoView) {
            videoView.pause();
        }
    }

    @Override
    public void onCallDetected() {
        if (null != videoView) {
            videoView.pause();
        }
    }

    @Override
    public void addViewAction() {

    }

}
