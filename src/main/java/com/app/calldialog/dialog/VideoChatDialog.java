/*
 * Runs one audio or video call inside a full-screen dialog. It builds the ringing UI from an
 * AgoraDialog and requests microphone or camera permission, then drives VideoWorkerManager to join
 * a channel and reacts to the integer status codes the engine reports through agoraStatus. Server
 * pushes arrive through presenter callbacks such as onCallChanged, onDialogShow2 and close, and
 * most are funnelled into applyCallState, which connects, rebuilds the ringing UI or hangs up. The
 * constructor reads the static callPresenter, so it must already be non-null when a dialog is
 * built; createPresenter creates it once and later rebinds it to the new dialog. The local and
 * remote TextureViews move between the big and small containers or into a floating window, and
 * doHangUp does the teardown behind the one-shot hungUp flag.
 */
package com.app.calldialog.dialog;

import com.yhao.floatwindow.PermissionUtil;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.IFloatWindow;

import app.api.ApiProvider;
import app.api.BaseApiProvider;
import beauty.BeautyEngine;
import app.engine.callback.EngineCallback;
import app.camera.CameraController;
import camera.CameraVideoSource;
import app.camera.LocalPreprocessor;
import util.FastClickUtil;
import app.session.AppSession;
import common.DurationFormatter;
import app.engine.ChannelConfig;
import app.engine.EngineListener;
import app.executor.ExecutorFacade;
import app.permission.PermissionCallback;
import app.permission.PermissionItem;
import app.permission.PermissionRequester;
import plugin.PluginRegistry;
import app.calldialog.presenter.CallDialogPresenter;
import app.room.callback.RoomListener;
import app.ui.ImageLoader;
import app.ui.BaseProtocolPresenter;
import app.video.VideoWorkerManager;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.app.calldialog.R;
import com.app.calldialog.view.CallAnswerView;
import com.app.calldialog.view.ConnectInfoView;
import com.app.calldialog.view.PassionView;
import com.app.calldialog.view.SmallDialogView;
import com.app.calldialog.view.SpeedDatingView;
import com.app.calldialog.view.TopInfoView;
import com.app.calldialog.view.VideoFunctionView;
import com.app.dialog.GeneralDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.PassionGift;
import com.app.model.protocol.bean.PassionLampInfo;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.player.VideoViewDialog;
import com.app.plugin.PluginB;
import com.app.svga.SVGAImageView;
import com.app.util.BaseConst;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.HtmlImageGetter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.app.util.Util;
import com.app.util.VirateUtil;
import com.app.views.GiftComboView;
import com.dueeeke.videoplayer.player.VideoView;
import com.yhao.floatwindow.FloatActivity;
import com.bravatro.giftview.GiftView;

import io.agora.rtc.RtcEngine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 视频通话 dialog
 */
public class VideoChatDialog extends VideoViewDialog implements RoomListener, EngineListener {

    /**
     * Shared by every dialog instance: createPresenter creates it on first use and afterwards only
     * calls setView(this), while dismiss clears the view unless the audio floating window is still
     * showing.
     */
    public static CallDialogPresenter callPresenter;
    protected Activity activity;
    /**
     * Current call state, read by almost every method. onCallUpdated and onCallChanged replace it
     * as a whole, and several blocks also use it as a lock, so each block locks whatever object
     * the field holds at that moment.
     */
    protected AgoraDialog callData;
    /**
     * Camera capture controller. initBeauty sets it, and attachLocalSurface and resetBeauty obtain
     * it lazily with a null preprocessor when it is still unset.
     */
    private CameraController beautyProcessor;
    /**
     * Seconds left in the connect-wait countdown (message 1002). onWaitAction sets it and the
     * handler decrements it after every tick, so it ends at -1.
     */
    private int connectWaitTime;
    /**
     * Seconds elapsed in the call-timeout countdown (message 1001); resetCallTimers puts it back
     * to 0.
     */
    private int timeCount;
    /**
     * Mirrors the remote party's camera state. The engine status handlers and agoraCallback keep
     * it in step with callData, so a dialog rebuilt from the floating window starts with the right
     * value.
     */
    private boolean remoteMuteVideo = false;
    /**
     * True means the local camera stream is muted. It is saved per user under the "open_camera"
     * suffix and restored in the constructor.
     */
    private boolean localMuteVideo = false;
    private boolean localMuteAudio = false;
    private boolean remoteMuteAudio = false;
    private boolean speakerOpen = true;
    /**
     * True when the remote video fills the big container and the local preview sits in the small
     * one; swapVideoViews flips it and stores it back into callData.
     */
    private boolean localIsMe = true;
    /**
     * True when the current user is the sender of callData; initCallUi and applyCallState
     * recompute it from user ids.
     */
    private boolean isCaller = false;
    /**
     * Set when this side ends the call, so the remote-left branch of agoraStatus does not toast or
     * report a close of its own.
     */
    private boolean manualClose = false;

    /**
     * Set when the remote party joins or the engine is already connected. dismiss reads it to
     * decide on the comment prompt, and the network-quality status reads it to pick its message.
     */
    private boolean connected = false;
    /**
     * One-shot guard: doHangUp sets it before any teardown, and runCallAction and joinChannel
     * return early once it is set.
     */
    private boolean hungUp = false;
    /**
     * Makes the cleanup in dismiss run only once, however many paths call it.
     */
    private boolean dismissed = false;
    /**
     * When true, doHangUp skips presenter.endCall because the caller of hangUp has already
     * reported the close to the server.
     */
    private boolean remoteHangUp = false;

    //root
    private View contentView;
    /**
     * Root layout of the call; taps on it toggle immersion through containerClickListener.
     */
    private RelativeLayout rootLayout;

    //视频模块
    //礼物面板
    private GiftView giftView;
    /**
     * Returned by getGiftContainer for other code that places gift views over the call.
     */
    private RelativeLayout giftContainer;

    /**
     * Video containers whose child index 2 is the slot for the surface; swapVideoViews and
     * attachSurfaces clear that index before re-adding.
     */
    private RelativeLayout bigVideoContainer;
    private RelativeLayout smallVideoContainer;
    /**
     * Cover over the small preview, made visible when an accepted call reports that the small
     * window was closed.
     */
    private ImageView smallCover;

    //音频模块
    //大头像
    private ImageView bigAvatar;
    private ImageView smallAvatar;
    private View smallCloseView;
    private TextView bigCloseText;

    //statusText
    private TextView tipText;
    private TextView timeoutText;

    //摄像头设置
    private View cameraSettingView;

    //悬浮窗计时
    private TextView floatWindowTimer;

    /**
     * The other party: the receiver when this user placed the call, otherwise the sender.
     * initCallUi sets it, and the surface, gift and avatar code reads it.
     */
    private User peerUser;
    /**
     * Confirmation shown before closing; doHangUp dismisses it if it is still on screen.
     */
    private GeneralDialog tipDialog = null;

    private BeautyOptionsDialog BeautyOptionsDialog;

    //top ui
    private TopInfoView topInfoView = null;
    //connect info ui
    private ConnectInfoView connectInfoView = null;
    //bottom ui
    private VideoFunctionView functionView = null;
    //answer ui
    private CallAnswerView answerView = null;
    //speedDating ui
    private SpeedDatingView speedDatingView = null;
    //small dialog ui
    private SmallDialogView smallDialogView = null;
    /**
     * Second incoming call shown in the small dialog while this call is active. It is ended when
     * this call connects, or promoted to its own dialog in dismiss.
     */
    private AgoraDialog smallDialogData;
    private ImageView thumbView;

    /**
     * Receives close, update and dismissal events. doHangUp clears it at the end, so later events
     * reach nobody.
     */
    private CallListener callListener;
    /**
     * At most one balance dialog is kept: reportHeart dismisses the previous one before it shows a
     * new one.
     */
    private BalanceInsufficientDialog balanceDialog;
    private PassionView passionView;
    private GiftComboView giftComboView;

    /**
     * Uses the base dialog style; see the full constructor for the set-up order.
     */
    public VideoChatDialog(Activity activity, AgoraDialog videoCall, CallListener callListener) {
        this(activity, R.style.base_dialog, videoCall, callListener);
    }

    /**
     * Inflates the layout, configures the window, restores the saved media settings, looks up and
     * wires the child views, then calls initCallUi. That last call may already request permissions
     * and start the call, so it has to come after every view lookup.
     */
    public VideoChatDialog(final Activity activity, int themeResId, AgoraDialog videoCall, CallListener callListener) {
        super(activity, themeResId);
        this.callData = videoCall;
        this.activity = activity;
        this.callListener = callListener;
        // The presenter chooses between two layouts; both must define every view id looked up
        // below, or the casts and listener calls fail.
        if (callPresenter.useAuLayout()) {
            this.contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.fragment_call_dialog_au, null);
        } else {
            this.contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.fragment_call_dialog, null);
        }
        setContentView(contentView);

        // Full-screen window with no dim behind it, so the call covers the activity completely.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        //dim value
        lp.dimAmount = 0F;
        window.setAttributes(lp);
        // Back and outside taps cannot close the call; closing goes only through the UI callbacks,
        // the presenter interceptor or server pushes.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        //prevent screen lock
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Settings are keyed by the user id followed by a suffix, e.g. user 42 reads
        // "42mute_audio". When nothing is saved, the camera and mic start unmuted and the speaker
        // on.
        localMuteVideo = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", false);
        localMuteAudio = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "mute_audio", false);
        speakerOpen = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_audio_speaker", true);
        MLog.d("tamsel", "isMuteVideo " + localMuteVideo);
        // Copies the restored flags into callData so the child views, which render from callData,
        // start in the same state.
        callData.setMuteVideo(localMuteVideo);
        callData.setMuteAudio(localMuteAudio);
        callData.setSpeakerOpen(speakerOpen);
        // Takes layout and remote-mute state from callData, so a dialog rebuilt for an ongoing
        // call keeps what the previous one showed.
        localIsMe = callData.isLocalIsMe();
        remoteMuteVideo = callData.isRemoteMuteVideo();
        remoteMuteAudio = callData.isRemoteMuteAudio();
        setAudioStateVisible(remoteMuteAudio);

        smallCloseView = contentView.findViewById(R.id.iv_small_close);
        bigCloseText = (TextView) contentView.findViewById(R.id.tv_big_close);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_root);
        giftView = (GiftView) contentView.findViewById(R.id.giftview);
        giftContainer = (RelativeLayout) contentView.findViewById(R.id.rl_gift_container);
        bigVideoContainer = (RelativeLayout) contentView.findViewById(R.id.big_video_view_container);

        smallVideoContainer = (RelativeLayout) contentView.findViewById(R.id.small_video_view_container);

        // The small preview is a fifth of the screen in each dimension; e.g. a 1080x2340 screen
        // gives 216x468 px. The cover below gets the same size so it overlays the preview exactly.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) smallVideoContainer.getLayoutParams();
        layoutParam.width = DisplayHelper.getWidthPixels() / 5;
        layoutParam.height = DisplayHelper.getHeightPixels() / 5;
        smallVideoContainer.setLayoutParams(layoutParam);

        // One listener serves the small container, the root and the camera-setting view, and tells
        // them apart by view id.
        smallVideoContainer.setOnClickListener(containerClickListener);
        rootLayout.setOnClickListener(containerClickListener);

        smallCover = (ImageView) contentView.findViewById(R.id.iv_cover_small);
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) smallCover.getLayoutParams();
        coverParams.width = DisplayHelper.getWidthPixels() / 5;
        coverParams.height = DisplayHelper.getHeightPixels() / 5;
        smallCover.setLayoutParams(coverParams);

        bigAvatar = (ImageView) contentView.findViewById(R.id.iv_big_avatar);
        smallAvatar = (ImageView) contentView.findViewById(R.id.iv_small_avatar);

        tipText = (TextView) contentView.findViewById(R.id.tv_dialog_tip);
        timeoutText = (TextView) contentView.findViewById(R.id.tv_timeout);

        cameraSettingView = contentView.findViewById(R.id.iv_camera_localsetting);
        cameraSettingView.setOnClickListener(containerClickListener);

        //Fullscreen ui
        topInfoView = (TopInfoView) contentView.findViewById(R.id.view_topinfo);
        connectInfoView = (ConnectInfoView) contentView.findViewById(R.id.view_connect_info);
        functionView = (VideoFunctionView) contentView.findViewById(R.id.view_video_function);
        answerView = (CallAnswerView) contentView.findViewById(R.id.view_call_answer);
        speedDatingView = (SpeedDatingView) contentView.findViewById(R.id.view_speed_dating);
        smallDialogView = (SmallDialogView) contentView.findViewById(R.id.view_small_dialog);
        passionView = (PassionView) contentView.findViewById(R.id.pv_main);
        giftComboView = (GiftComboView) contentView.findViewById(R.id.gift_combo_view);
        // Tags the gift combo source by call type; initCallUi does the same for the gift panel.
        if (callData.isAudio()) {
            giftComboView.setFrom("dialog_audio");
        } else {
            giftComboView.setFrom("dialog_video");
        }

        // Child views report user actions back through these callbacks, which are defined as
        // fields further down.
        connectInfoView.setCallBack(connectInfoCallback);
        topInfoView.setCallBack(topInfoCallback);
        functionView.setCallBack(functionCallback);
        answerView.setCallBack(answerCallback);
        smallDialogView.setCallBack(smallDialogCallback);

        thumbView = (ImageView) contentView.findViewById(R.id.iv_thumb);

        MLog.i("rovan", "当前类型:" + callData.getType());

        // Must run last, because it reads timeoutText, giftView and the child views assigned
        // above.
        initCallUi();
    }

    //permission
    private void requestPermissions(final int action) {
        // On a grant, re-enters runCallAction with the same action code. A denial or forced denial
        // does nothing, so the dialog stays in its current state.
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                runCallAction(action);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> perms) {
            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        };
        // Audio calls ask only for the microphone. Video calls ask for microphone and camera and
        // pass the action code as the request code.
        if (callData.isAudio()) {
            PermissionRequester.getInstance2().requestRecordAudio(permissionCallback, true);
        } else {
            PermissionRequester.getInstance2().requestRecordAndCamera(action, permissionCallback);
        }
    }

    //call action
    private void runCallAction(final int action) {
        // Ensures the call plugin is loaded, attaches to or starts the engine, then dispatches on
        // the action code. Traced callers: 121 caller start, 122 already accepted, 123 answering,
        // 124 accepted push, 125 reverse caller, 126 waiting. It does nothing once the call is
        // hung up, so a late permission grant cannot restart it.
        if (hungUp) {
            return;
        }
        // If loadPlugin returns false the plugin is still loading: a progress spinner is shown and
        // the callback re-enters this method with a loaded plugin, unless the dialog was dismissed
        // in the meantime.
        if (!PluginRegistry.getInstance().loadPlugin(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB object) {
                if (isDismissed()) {
                    return;
                }
                if (object != null) {
                    runCallAction(action);
                }
            }
        })) {
            //isLoading
            showProgress();
            return;
        }
        hideProgress();
        // An engine that is already connected, e.g. when returning from the floating window, is
        // reused: this dialog only re-registers as listener instead of initializing a new session.
        if (VideoWorkerManager.getInstance().isConnected()) {
            connected = true;
            MLog.i("rovan", "permissonStrictCheck ivDialogClose");
            VideoWorkerManager.getInstance().setListener(this);
        } else {
            startAgoraCall();
        }
        // Locks the dialog, which is the same monitor the synchronized hangUp, close and
        // applyCallState use, so state changes do not interleave with the dispatch.
        synchronized (this) {
            // Answering: it only tells the server this side accepts; no preview or channel join is
            // started on this path.
            if (action == 123) {
                // respond to call
                callPresenter.respondToCall(callData.getId(), "accept");
            } else if (action == 124) {
                // Rechecks the close state under the callData lock, so a close that arrived while
                // the plugin or permission was pending wins. For an accepted call, applyCallState
                // then runs onConnected.
                synchronized (callData) {
                    if (callData.isClose()) {
                        return;
                    }
                    applyCallState();
                }
            } else if (action == 122) {
                previewMySelf();
                onConnected();
            } else if (action == 121) {
                if (TextUtils.isEmpty(callData.getId())) {
                    callPresenter.call(callData);
                }
                previewMySelf();
            } else if (action == 125) {
                previewMySelf();
            } else if (action == 126) {
                if (callData.isAccept()) {
                    previewMySelf();
                    onConnected();
                } else {
                    previewMySelf();
                    onWaitAction();
                }
            }
        }
    }

    //初始化声网引擎
    private void startAgoraCall() {
        // Role 1 is passed for users whose isMan() is false and 0 otherwise. The video encoder
        // size and frame rate come from the presenter but are skipped in audit mode. Only audio is
        // enabled here; previewMySelf switches to video later.
        int role = !callPresenter.getUser().isMan() ? 1 : 0;
        VideoWorkerManager.getInstance().init(RuntimeData.getInstance().getAppConfig().agoraId, role, this);
        VideoWorkerManager.getInstance().setChannelProfile(1);
        if (!ApiProvider.getSessionApi().isAuditMode()) {
            VideoWorkerManager.getInstance().setVideoEncoderConfig(callPresenter.getVideoWidth(),
                    callPresenter.getVideoHeight(), callPresenter.getVideoFrameRate());
        }
        setMediaMode(false, true);
    }

    /**
     * Creates the shared presenter once, and on later dialogs rebinds it to this view. It also
     * creates the image loader, so imageLoader is set whenever this has run.
     */
    @Override
    public BaseProtocolPresenter createPresenter() {
        if (null == callPresenter) {
            callPresenter = new CallDialogPresenter(this);
        } else {
            callPresenter.setView(this);
        }
        imageLoader = new ImageLoader(-1);
        return callPresenter;
    }

    /**
     * Uses the engine config's preprocessor when the presenter has one, otherwise the local one.
     * Capture starts only when a local surface exists, with facing 0, so it must be called after
     * createLocalSurface.
     */
    private void initBeauty() {
        //faceunity 美颜
        BeautyEngine engineConfig = callPresenter.getEngineConfig();
        beautyProcessor = CameraController.getInstance(engineConfig != null
                ? engineConfig.createFuPreProcessor() : LocalPreprocessor.getInstance());
        if (localSurfaceView != null) {
            beautyProcessor.setFacing(0);
            beautyProcessor.setPreview(localSurfaceView);
            beautyProcessor.startCapture();
        }
    }

    /**
     * Syncs local flags into callData, then acts on its action in a fixed order: accept connects,
     * close, cancel, reject and timeout hang up (cancel, reject and timeout also toast the body),
     * and a new call resets the timers and redraws the ringing UI. Any other action changes
     * nothing.
     */
    private synchronized void applyCallState() {
        // isCaller is recomputed only when both users are known; otherwise the previous value is
        // kept.
        if (callPresenter.getUser() != null && callData.getSender() != null) {
            isCaller = callData.getSender().getId() == callPresenter.getUser().getId();
        }
        callData.setICall(isCaller);
        callData.setMuteVideo(localMuteVideo);
        callData.setMuteAudio(localMuteAudio);
        callData.setSpeakerOpen(speakerOpen);

        MLog.r("rovan", "changeState action:" + callData.getAction() + " id:" + callData.getId());
        if (callData.isAccept()) {
            //关闭来电弹窗
            if (smallDialogData != null) {
                // A second call waiting in the small dialog is ended as soon as this call is
                // accepted, because only one call can be connected.
                if (smallDialogView != null && smallDialogView.isShowing()) {
                    smallDialogView.hide();
                    MLog.d("tamsel", "viewSmallDialog.getId " + smallDialogView.getId());
                    callPresenter.endCall(smallDialogData.getId(), true);
                }
            }
            onConnected();
        } else if (callData.isClose()) {
            // Records the closed call id before hanging up.
            callPresenter.setLastCloseCallId(callData.getId());
            hangUp();
        } else if (callData.isCancel()) {
            showToast(callData.getBody());
            hangUp();
        } else if (TextUtils.equals(callData.getAction(), "reject")) {
            showToast(callData.getBody());
            hangUp();
        } else if (callData.isCall()) {
            // Old countdowns are cleared before initCallUi may schedule new ones, so two timers
            // cannot tick at the same time.
            resetCallTimers();
            initCallUi();
        } else if (TextUtils.equals(callData.getAction(), "timeout")) {
            showToast(callData.getBody());
            MLog.r("超时对方未接听,ws 下发timeout后关闭 ");
            hangUp();
        }
    }

    /**
     * Binds the SVGA animation views and registers the lamp callbacks. refreshCallViews calls this
     * on every refresh, so the callback is registered again each time. The saved lamp state is
     * pushed to the view only after it was loaded and marked as ready.
     */
    private void initPassion() {
        if (passionView != null) {
            passionView.bindViews((SVGAImageView) findViewById(R.id.svga_passion), (ImageView) findViewById(R.id.iv_passion_boom));
            passionView.setEventCallback(new PassionView.EventCallback() {

                @Override
                public void onLampUpdate(@NonNull PassionLampInfo info) {
                    if (null != callData) {
                        MLog.d("updateSaveInfo", "" + info);
                        callData.setPassionLampInfo(info);
                    }
                }

                @Override
                public void onClickableTimeChanged(long second, boolean isEndTime) {
                    // When the clickable window ends the presenter cancels the call; before that,
                    // a toast shows the seconds left until the lamp can be used.
                    if (isEndTime) {
                        callPresenter.cancelCall();
                    } else {
                        passionView.showFullToast("继续通话" + second + "s后即可爆灯", 1);
                    }
                }

                @Override
                public void onGiftClick(@NonNull PassionGift data, boolean isCanClick) {
                    // Gifts still cooling down are not sent; a toast is shown instead.
                    if (isCanClick) {
                        callPresenter.sendGift(data.getId());
                    } else {
                        showToast("该礼物冷却中");
                    }
                }

                /**
                 * 举报
                 */
                @Override
                public void report(@NonNull String reportContent) {
                    callPresenter.sendDialogAction(reportContent);
                }
            });
            // Restores the lamp state kept in callData, e.g. after the views were rebuilt from a
            // new dialog.
            if (null != callData && callData.isGetPassInfoSuccess() && callData.isCanPassInit()) {
                passionView.update(callData.getPassionLampInfo());
            }
        }

    }

    /**
     * Adopts the pushed call data with ICall forced to true, forwards it to the listener, then
     * redraws the views, background, tip and remind text from the new data.
     */
    @Override
    public void onCallUpdated(AgoraDialog videoCall) {
        videoCall.setICall(true);
        callData = videoCall;
        if (callListener != null) {
            callListener.onCallUpdated(videoCall);
        }
        refreshCallViews();
        loadBackground();
        String dialogTip = videoCall.getDialog_tip();
        setTipText(dialogTip);
        String callTime = videoCall.getRemind();
        showToast3(callTime);
    }

    //初始化call
    private void initCallUi() {
        // Sets up the ringing UI from callData: caller or callee role, peer user, tips and
        // countdown, gift panel, close interceptor, background, then the permission request that
        // starts the call flow. It assumes callData has a sender and the presenter has a user,
        // because their ids are compared without null checks.
        if (callData == null) {
            return;
        }
        MLog.r("VideoChatDialog()" + callData.getId());
        isCaller = callData.getSender().getId() == callPresenter.getUser().getId();
        callData.setICall(isCaller);
        setTipText(callData.getDialog_tip());
        String callTime = callData.getRemind();
        showToast3(callTime);
        // Caller side: a reverse call with a tip shows the tip, a reverse call without one starts
        // the countdown, and otherwise the waiting text shows unless the call is in the wait
        // state.
        if (isCaller) {
            peerUser = callData.getReceiver();
            if (TextUtils.equals(callData.getFr(), "opposite") && !TextUtils.isEmpty(callData.getDialog_tip())) {
                setTipText(callData.getDialog_tip());
            } else if (TextUtils.equals(callData.getFr(), "opposite")) {
                showTimeoutCountdown();
            } else {
                if (!callData.isWait()) {
                    timeoutText.setText("正在等待对方接受邀请…");
                    timeoutText.setVisibility(View.VISIBLE);
                } else if (callData.isWait()) {
                    timeoutText.setVisibility(View.GONE);
                }
            }
        } else {
            // Callee side: shows the price tip when present and counts down to the timeout unless
            // the call is waiting.
            if (topInfoView != null && !TextUtils.isEmpty(callData.getPrice_tip())) {
                topInfoView.setPriceTip(callData.getPrice_tip());
            }
            if (callData.isWait()) {
                timeoutText.setVisibility(View.GONE);
            } else {
                showTimeoutCountdown();
            }
            peerUser = callData.getSender();
        }
        // Without a peer, the gift panel, interceptor, background and permission request are all
        // skipped, so no call flow starts.
        if (peerUser == null) {
            return;
        }
        giftView.bindUser(getContext(), peerUser.getId(), null, false);
        if (callData.isAudio()) {
            giftView.setFr("dialog_audio");
        } else {
            giftView.setFr("dialog_video");
        }
        giftView.setCallback(giftCallback);

        // The presenter keeps the call status keyed by the peer's id; the gift combo later reads
        // it back.
        callPresenter.setCallStatus(peerUser.getId());

        //intercept dialog
        callPresenter.setCloseInterceptor(new EngineCallback() {
            // While the engine is not connected, a close event hangs up immediately.
            @Override
            public void onEvent(Object object) {
                if (!VideoWorkerManager.getInstance().isConnected()) {
                    hangUp();
                }
            }

            // Intercepted close requests before connection go through confirmClose. The filter
            // always returns false, and dismiss removes the interceptor.
            @Override
            public boolean onFilter(Object object) {
                if (!VideoWorkerManager.getInstance().isConnected()) {
                    MLog.r("拦截弹框关闭");
                    confirmClose();
                }
                return false;
            }
        });
        //Background
        loadBackground();
        // Chooses the action code from the call state and may start ringing sounds; see
        // requestPermissions().
        requestPermissions();
        refreshCallViews();
    }

    /**
     * Selecting a gift closes the panel and hands the gift to the combo view, together with the
     * presenter's call status.
     */
    private GiftView.Callback giftCallback = new GiftView.Callback() {

        @Override
        public void onGiftSelected(Gift gift) {
            giftView.hide();
            giftComboView.startCombo(gift, null, null, callPresenter.getCallStatus());
        }
    };

    /**
     * The presenter reports a failed channel join through this method: the user gets a toast and
     * the call is hung up.
     */
    @Override
    public void showLoading() {
        MLog.r("joinChannelFail:" + callData.getChannel_no());
        showToast(R.string.call_join_channel_fail);
        hangUp();
    }

    /**
     * Handles a billing heartbeat. A soon-to-run-out recharge goes to the top bar and returns;
     * countdown or balance reminders show a fresh BalanceInsufficientDialog in place of any
     * earlier one. Both are skipped when the heartbeat has no recharge data.
     */
    @Override
    public void reportHeart(final ReportHeart reportHeart) {
        if (reportHeart != null) {
            if (reportHeart.getRecharge() != null) {
                Recharge recharge = reportHeart.getRecharge();
                //前n分钟余额不足倒计时
                if (recharge.isDialogSoon()) {
                    // If topInfoView is null, the code falls through to the balance-dialog checks.
                    if (topInfoView != null) {
                        topInfoView.showRecharge(recharge);
                        return;
                    }
                }
                //中途余额充足弹框 / 中途余额不足弹框
                if (recharge.isDialogCountDown() || recharge.isDialogBalanceRemind()) {
                    if (activity != null) {
                        if (balanceDialog != null) {
                            balanceDialog.dismiss();
                        }
                        balanceDialog = new BalanceInsufficientDialog(activity, reportHeart);
                        balanceDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Shows a non-cancelable progress with the accept-wait text.
     */
    @Override
    public void hideLoading() {
        showProgress(R.string.video_chat_accetp_wait, false, false);

    }

    /**
     * 根据类型设置音频状态是否显示
     */
    private void setAudioStateVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the indicator's layout space.
        View tvAudioState = findViewById(R.id.tv_audio_state);
        tvAudioState.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    //远端
    private void refreshRemoteVideoUi() {
        // Hides the remote surface while the remote camera is off and shows the avatar and close
        // text in whichever container holds remote video. With localIsMe that is the big
        // container, which gets the text; otherwise the small container gets the avatar and icon.
        thumbView.setImageResource(R.mipmap.bg_call_dialog);
        if (remoteSurfaceView != null) {
            remoteSurfaceView.setVisibility(remoteMuteVideo ? View.INVISIBLE : View.VISIBLE);
        }
        if (localIsMe) {
            //close ui
            if (remoteMuteVideo) {
                bigCloseText.setText(this.getContext().getString(R.string.opposite_side_close_camera));
            }
            bigAvatar.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
            bigCloseText.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
        } else {
            smallAvatar.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
            smallCloseView.setVisibility(remoteMuteVideo ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Handles taps on the small preview, the camera-setting view and the root.
     */
    protected View.OnClickListener containerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps on the small preview are ignored while the call is still ringing, or when there
            // is no call data, so the views cannot be swapped before connection.
            int viewId = view.getId();
            //合法性检查
            if (smallVideoContainer != null && viewId == smallVideoContainer.getId()
                    && (null == callData || callData.isCall())) {
                return;
            }

            // Throttles all remaining taps; a tap that is too fast only gets a toast.
            if (FastClickUtil.isFastClick()) {
                showToast(R.string.operate_too_fast);
                return;
            }

            if (smallVideoContainer != null
                    && viewId == smallVideoContainer.getId()) {//点击小视图，切换两个view
                // Tapping the small preview swaps the local and remote surfaces between the two
                // containers.
                swapVideoViews();
            } else if (cameraSettingView != null && viewId == cameraSettingView.getId()) {
                //摄像头设置按钮在此不做处理
            } else if (
                    viewId == rootLayout.getId()
                            && callPresenter.getDuration() > 5
                            && (null == callData.getHeartbeat_challenge_info() || callPresenter.isEnded())
            ) {//点击视频窗口，隐藏底部挂断按钮
                // Root taps toggle immersion only after more than 5 seconds of call time, and only
                // with no heartbeat challenge or once the presenter reports it ended. The
                // automatic switch in onErrorCode applies the same condition.
                applyImmersion(!isImmersion);
            }
        }
    };

    /**
     * Whether the overlay views are currently hidden.
     */
    private boolean isImmersion;
    /**
     * Ensures the automatic switch to immersion in onErrorCode happens once per dialog.
     */
    private boolean immersionSwitched;

    /**
     * Hides or shows the overlay views and lets the function bar update itself. Audio calls return
     * at once, so they never enter immersion.
     */
    private void applyImmersion(boolean isImmersion) {
        if (callData.isAudio()) {
            return;
        }
        this.isImmersion = isImmersion;
        MLog.r("通话页面 沉浸式view 状态更新 isImmersion ： " + isImmersion);
        if (isImmersion) {
            topInfoView.setVisibility(View.GONE);
            answerView.setVisibility(View.GONE);
            speedDatingView.setVisibility(View.GONE);
            connectInfoView.setVisibility(View.GONE);
        } else {
            topInfoView.setVisibility(View.VISIBLE);
            answerView.setVisibility(View.VISIBLE);
            connectInfoView.setVisibility(View.VISIBLE);
        }
        functionView.setImmersion(callData, isImmersion);
    }


    /**
     * On the floating window, the close icon destroys the window and rejects the call. Any other
     * tap brings the app forward and, 500 ms later, shows the call dialog again with the narrow
     * flag set. Video calls first move a new local surface back into the small container at index
     * 2.
     */
    private View.OnClickListener floatWindowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.iv_close) {
                MLog.r("小窗点击关闭通话");
                FloatWindow.destroy("floatwindow_call_dialog_tag");
                rejectCall();
            } else {
                // Nothing is restored while there is no current activity or no application
                // context.
                if (RuntimeData.getInstance().getCurrentActivity() == null) {
                    return;
                }
                Context activity = RuntimeData.getInstance().getContext();
                if (activity == null) {
                    return;
                }
                BaseUtil.setTopApp(activity, true);
                ExecutorFacade.getInstance().getMainExecutor().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callData.isAudio()) {
                            FloatWindow.destroy("floatwindow_call_dialog_tag");
                        } else {
                            attachLocalSurface(smallVideoContainer, 2);
                        }
                        callData.setNarrowDialog(true);
                        AppSession.getInstance().showCallDialog(callData);
                    }
                }, 500L);
            }
        }
    };

    /**
     * Shows the floating window when the overlay permission is already held, otherwise requests
     * it. After a late grant the window is shown only if the call is not closed or cancelled; a
     * failure destroys any window with the tag.
     */
    private void requestFloatWindow() {
        Context activity = RuntimeData.getInstance().getContext();
        if (activity == null) {
            return;
        }
        if (PermissionUtil.hasPermission(activity)) {
            showFloatWindow();
        } else {
            FloatActivity.request(activity, new PermissionListener() {
                @Override
                public void onFail() {
                    MLog.r("rovan", "请求悬浮窗权限失败");
                    FloatWindow.destroy("floatwindow_call_dialog_tag");
                }

                @Override
                public void onSuccess() {
                    MLog.r("rovan", "请求悬浮窗权限成功");
                    if (callData != null && !callData.isClose() && !callData.isCancel()) {
                        showFloatWindow();
                    }
                }
            });
        }
    }

    /**
     * Audio calls get an avatar-and-timer window, video calls a live preview window.
     */
    public void showFloatWindow() {
        if (callData.isAudio()) {
            showAudioFloatWindow();
        } else {
            showVideoFloatWindow();
        }
    }

    /**
     * The window is 90x46 dp and sits 105 dp left of the right screen edge, i.e. a 15 dp margin,
     * and 85 dp from the top. Its timer is filled now and then updated every second by
     * onErrorCode. The dialog hides and the engine listener is cleared, so status events no longer
     * reach this dialog.
     */
    public void showAudioFloatWindow() {
        Context activity = RuntimeData.getInstance().getContext();
        if (activity == null) {
            return;
        }
        View audioLayout = LayoutInflater.from(activity).inflate(R.layout.layout_float_audio, null);
        floatWindowTimer = (TextView) audioLayout.findViewById(R.id.tv_timer);
        floatWindowTimer.setText(callPresenter.formatDuration());
        ImageView ivAvatar = (ImageView) audioLayout.findViewById(R.id.iv_avatar);
        imageLoader.loadAvatar(peerUser.getAvatar_url(), ivAvatar, BaseUtil.getDefaultAvatar(peerUser.getSex()));
        audioLayout.setOnClickListener(floatWindowClickListener);
        MLog.r("tamsel", "开始显示悬浮窗");
        FloatWindow.with(activity)
                .setView(audioLayout)
                .setWidth(Util.dip2px(90))
                .setHeight(Util.dip2px(46))
                .setX(DisplayHelper.getWidthPixels() - Util.dip2px(105))
                .setY(Util.dip2px(85))
                .setMoveType(3, 15, 15)
                .setMoveStyle(500, new BounceInterpolator())
                .setDesktopShow(true)
                .setTag("floatwindow_call_dialog_tag")
                .build();
        hideToFloat();
        VideoWorkerManager.getInstance().setListener(null);
    }

    /**
     * Moves a freshly created local surface into the window's container at index 1, covered when
     * the local camera is muted. The window takes a quarter of the width and 32% of the height at
     * 75%/28% of the screen. Engine events go to agoraCallback while it shows.
     */
    public void showVideoFloatWindow() {
        Context activity = RuntimeData.getInstance().getContext();
        if (activity == null) {
            MLog.d("keto", "showAnchorFloatWindow context == null ");
            return;
        }
        View anchorLayout = LayoutInflater.from(activity).inflate(R.layout.layout_float_anchor, null);
        ImageView ivClose = (ImageView) anchorLayout.findViewById(R.id.iv_close);
        ImageView iv_float_cover_small = (ImageView) anchorLayout.findViewById(R.id.iv_float_cover_small);
        MLog.d("tamsel", "showAnchorFloatWindow isRemoteMuteVideo: " + remoteMuteVideo);
        if (isLocalVideoMuted()) {
            iv_float_cover_small.setVisibility(View.VISIBLE);
        }

        RelativeLayout smallVideoContainer = (RelativeLayout) anchorLayout.findViewById(R.id.rl_floatvideo_container);
        attachLocalSurface(smallVideoContainer, 1);

        int count = smallVideoContainer.getChildCount();

        MLog.e("============ ", "view count " + count);

        anchorLayout.setOnClickListener(floatWindowClickListener);
        ivClose.setOnClickListener(floatWindowClickListener);
        MLog.r("rovan", "开始显示悬浮窗");

        FloatWindow.with(activity)
                .setView(anchorLayout)
                .setSurfaceView(localSurfaceView)
                .setWidthRatio(0, 0.25f)
                .setHeightRatio(0, 0.32f)
                .setXRatio(0, 0.75f)
                .setYRatio(0, 0.28f)
                .setMoveType(3, 0, 10)
                .setMoveStyle(500, new BounceInterpolator())
                .setDesktopShow(true)
                .setTag("floatwindow_call_dialog_tag")
                .build();
        hideToFloat();
        VideoWorkerManager.getInstance().setListener(agoraCallback);
    }

    //Camera ready
    private Object cameraLock = new Object();
    /**
     * Set when the camera fails to open (status 37) and cleared by checkCameraRecovery; cameraLock
     * guards the check and clear.
     */
    private boolean cameraError = false;

    /**
     * Runs on resume after a camera failure. Under the lock it clears the flag, then on the UI
     * thread calls resetBeauty twice, 300 ms apart, so the camera switches twice. If the flag is
     * not set, or the views are gone, nothing happens.
     */
    private void checkCameraRecovery() {
        MLog.i("本地视频状态", "checkComeBackCamera isCameraError " + cameraError);
        if (smallCloseView == null) {
            return;
        }

        synchronized (cameraLock) {
            if (!cameraError) {
                return;
            }
            cameraError = false;

            smallCloseView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        VideoChatDialog.this.resetBeauty();
                        Thread.sleep(300);
                        VideoChatDialog.this.resetBeauty();
                    } catch (Exception e) {
                        MLog.e("本地视频状态", "AGORA_CAMERA_FAIL " + e.getMessage());
                    }
                }
            });
        }
    }

    //悬浮窗状态下只同步对方的静音与摄像头状态
    protected EngineListener agoraCallback = new EngineListener() {
        // Used while the video floating window shows. It only updates the remote mute flags in
        // fields and callData, without touching the hidden dialog's views, so the restored dialog
        // shows the current state.
        @Override
        public void agoraStatus(int stats, int uid, String reason) {
            switch (stats) {
                case 5:
                    MLog.r("对方设置静音");
                    remoteMuteAudio = true;
                    callData.setRemoteMuteAudio(remoteMuteAudio);
                    break;
                case 6:
                    MLog.r("对方取消静音");
                    remoteMuteAudio = false;
                    callData.setRemoteMuteAudio(remoteMuteAudio);
                    break;
                case 22:
                    MLog.r("对方关闭摄像头");
                    if (!callData.isAudio()) {
                        remoteMuteVideo = true;
                        callData.setRemoteMuteVideo(remoteMuteVideo);
                    }
                    break;
                case 23:
                    MLog.r("对方打开摄像头");
                    if (!callData.isAudio()) {
                        remoteMuteVideo = false;
                        callData.setRemoteMuteVideo(remoteMuteVideo);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Main engine event handler, keyed by status code; see the per-case comments. Several cases
     * call hangUp or joinChannel, and those guard themselves against running after a hang-up.
     */
    @Override
    public void agoraStatus(int stats, int uid, String reason) {
        MLog.i("agora:", "status:" + stats + " uid:" + uid + " reason:" + reason);
        switch (stats) {
            // Engine errors are logged; a toast appears only in debug builds.
            case -1: {
                String msg = "声网出错了:" + stats + " reason:" + reason;

                if (MLog.debug) {
                    showToast(msg);
                }
                MLog.r(msg);
                break;
            }
            case 1:
                MLog.r("我加入中");
                showAgoraStatusText(R.string.call_connecting, false);
                break;
            // After the local join, the client role is set to 1. If the call was closed meanwhile
            // it hangs up, otherwise it reports this user as in the channel.
            case 2: {
                MLog.r("我已加入");
                VideoWorkerManager.getInstance().setClientRole(1);
                showAgoraStatusText(R.string.waiting_other_party_join, false);
                if (callData.isClose()) {
                    //退出频道
                    hangUp();
                } else {
                    callPresenter.reportInChannel(callData.getId(), callPresenter.getUser().getId() + "", callData.getChannel_no());
                }
                break;
            }
            // Remote joined: binds the remote surface to that uid, stops the connecting sound,
            // reports the peer in the channel, starts the billing heartbeat and loads the passion
            // lamp.
            case 3: {
                MLog.r("对方加入");
                connected = true;
                if (remoteSurfaceView != null) {
                    VideoWorkerManager.getInstance().setupRemoteVideo(remoteSurfaceView, uid);
                }
                showAgoraStatusText(R.string.call_voice_begin, true);

                callPresenter.releaseAudio();

                callPresenter.reportInChannel(callData.getId(), String.valueOf(uid), callData.getChannel_no());
                callPresenter.startHeartbeat(callData.getId());
                initPassionLamp();
                break;
            }
            // Remote left: the leave is always reported. Unless this side closed the call itself,
            // it caches a flag for the call id, closes with "timeout" when reason is "1" or
            // "passive" otherwise, and hangs up without a second endCall.
            case 4: {
                MLog.r("对方离线");
                callPresenter.reportLeaveChannel(callData.getId(), String.valueOf(uid), callData.getChannel_no());
                if (!manualClose) {
                    showToast(R.string.call_user_leave);
                    callPresenter.getCache().put("videoCallId" + callData.getId(), Boolean.TRUE);
                    String closeAction = reason.equals("1") ? "timeout" : "passive";

                    callPresenter.closeCall(callData.getId(), closeAction);
                    remoteHangUp = true;
                    hangUp();
                }
                break;
            }
            // Remote microphone muted: the indicator is shown and the state stored in callData.
            case 5:
                MLog.r("对方静音");
                remoteMuteAudio = true;
                callData.setRemoteMuteAudio(remoteMuteAudio);
                setAudioStateVisible(true);
                break;
            case 6: {
                MLog.r("对方取消静音");
                showToast(R.string.remote_audio_mute_cancle);
                remoteMuteAudio = false;
                callData.setRemoteMuteAudio(remoteMuteAudio);
                setAudioStateVisible(false);
                break;
            }
            // These connection states only update status text; only a failed connection hangs up.
            case 11:
                showAgoraStatusText(R.string.call_connecting, false);
                break;
            case 12:
                MLog.r("已连");
                showAgoraStatusText(R.string.call_connected, true);
                break;
            case 13:
                MLog.r("重连");
                showAgoraStatusText(R.string.call_reconnecting, false);
                break;
            case 14:
                MLog.r("连接失败");
                showToast(R.string.call_connect_fail);
                hangUp();
                break;
            case 15:
                MLog.r("操作失败");
                showToast(R.string.call_operate_fail);
                break;
            case 21: {
                MLog.r("rovan", "界面收到视频第一帧");
                break;
            }
            case 22: {
                MLog.r("对方关闭摄像头");
                if (!callData.isAudio()) {
                    remoteMuteVideo = true;
                    callData.setRemoteMuteVideo(remoteMuteVideo);
                    refreshRemoteVideoUi();
                }
                break;
            }
            case 23: {
                MLog.r("对方打开摄像头");
                if (!callData.isAudio()) {
                    remoteMuteVideo = false;
                    callData.setRemoteMuteVideo(remoteMuteVideo);
                    refreshRemoteVideoUi();
                }
                break;
            }
            // reason must hold an integer here, or Integer.valueOf throws NumberFormatException.
            // State 3 joins the channel unless the call is closed, and outside audit mode only
            // audio calls join. State 4 starts the engine config when there is one.
            case 24: {
                int state = Integer.valueOf(reason);
                if (state == 3) {
                    if (!callData.isClose() && !ApiProvider.getSessionApi().isAuditMode()) {
                        joinChannel();
                    } else if (!callData.isClose() && callData.isAudio()) {
                        joinChannel();
                    }
                } else if (state == 4 && callPresenter.getEngineConfig() != null) {
                    callPresenter.getEngineConfig().start();
                }
                break;
            }
            // Poor network shows a warning and then falls through to rejoin. joinChannel returns
            // early when the engine is still connected.
            case 32:
                showStatusToast("当前网络不佳,可能影响通话", false);
                // 继续执行 case 25，重新加入频道
            case 25:
                joinChannel();
                break;
            case 29:
                MLog.r("警告:" + stats + " reason:" + reason + " uid:" + uid);
                break;
            case 30:
                MLog.r("加入频道警告:" + reason);
                showAgoraStatusText(R.string.call_join_channel_warn, false);
                break;
            // Once the beauty pipeline has processed its first frame (state 3), joins the channel
            // only for a call that is accepted and not closed.
            case 33: {
                MLog.r("palde", "美颜sdk处理视频第一帧完成");
                int state = Integer.valueOf(reason);
                if (state == 3) {
                    if (!callData.isClose() && callData.isAccept()) {
                        joinChannel();
                    }
                }
                break;
            }
            // Leaving the channel dismisses the dialog; for a connected call, the hang-up path
            // ends here.
            case 35:
                MLog.r("我离开了频道");
                MLog.i("localSurfaceView ", "AGORA_LEAVE_CHANNEL ");
                dismiss();
                break;
            case 36:
            case 37: {
                MLog.r("摄像头初始化:" + reason);
                User user = callPresenter.getUser();
                // Only a failed camera open (37) with a known user marks the camera as failed, so
                // checkCameraRecovery retries on the next resume.
                if (stats == 37 && user != null) {
                    showToast("相机打开失败，请重启app，如果还出现请重启手机");
                    cameraError = true;
                    MLog.i("本地视频状态", "checkComeBackCamera isCameraError " + cameraError);
                }
                break;
            }
            case 38: {
                // uid 0 is the local side and other uids the remote side. "bad" produces a
                // warning; otherwise a connected call shows an empty toast and an unconnected one
                // shows the waiting text.
                if (uid == 0) {
                    if (reason.equals("bad")) {
                        showStatusToast("当前网络较差,可能影响通话", false);
                    } else {
                        if (connected) {
                            showStatusToast("", true);
                        } else {
                            showAgoraStatusText(R.string.waiting_other_party_join, false);
                        }
                    }
                } else {
                    if (reason.equals("bad")) {
                        showStatusToast("对方网络较差,可能影响通话", false);
                    } else {
                        if (connected) {
                            showStatusToast("", true);
                        } else {
                            showAgoraStatusText(R.string.waiting_other_party_join, false);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Callbacks from the connection-info view: topic changes and the start and end of the
     * heartbeat challenge.
     */
    private ConnectInfoView.Callback connectInfoCallback = new ConnectInfoView.Callback() {
        @Override
        public void onChangeTopic() {
            MLog.r("点了更换话题");
            callPresenter.fetchTopic();
        }

        @Override
        public void onChallengeEnd() {
            MLog.r("keto", "通话心动模式结束，开始正常计时收费，并且更新页面提示语");
            callPresenter.onTimeout();
            functionView.setDialogNarrowVisible(true);
            AgoraDialog videoCallData = callData;
            topInfoView.setHeartbeatChallenge(videoCallData.getHeartbeat_challenge_info());
            connectInfoView.setHeartbeatChallenge(videoCallData.getHeartbeat_challenge_info());
            videoCallData.setHeartbeat_challenge_info(null);
        }

        @Override
        public void onChallengeStart() {
            // The narrow button stays hidden during the challenge, so the call cannot move to the
            // floating window then.
            functionView.setDialogNarrowVisible(false);
        }
    };

    private TopInfoView.Callback topInfoCallback = new TopInfoView.Callback() {

        // Shows the guide dialog before closing when the call asks for one and the activity can
        // host it; confirming runs confirmClose, cancelling does nothing. Otherwise it closes at
        // once.
        @Override
        public void onClose() {
            MLog.r("点了关闭按钮");
            if (null != callData && callData.isClose_need_guide() && Util.isActivityUseable(activity)) {
                tipDialog = new GeneralDialog(activity, callData.getClose_guide_content(),
                        "", new GeneralDialog.GeneralDialogCallback() {
                    @Override
                    public void onConfirm(String tag, String content) {
                        MLog.r("确认了关闭弹窗");
                        confirmClose();
                    }

                    @Override
                    public void onCancel(String tag) {
                        MLog.r("取消了关闭弹窗");
                    }
                });
                tipDialog.show();
            } else {
                // 如果没有弹框就直接关闭
                MLog.r("没有弹窗直接关闭");
                confirmClose();
            }
        }
    };

    /**
     * Bottom-bar actions. The mic and speaker callbacks flip their flag here, then apply and
     * persist it; the camera callback leaves the toggle to applyVideoMute.
     */
    private VideoFunctionView.Callback functionCallback = new VideoFunctionView.Callback() {
        @Override
        public void onCameraClick() {
            applyVideoMute();
        }

        @Override
        public void onGiftClick() {
            // Opens the gift panel and refreshes the balance it shows.
            giftView.show();
            giftView.refreshBalance();
        }

        @Override
        public void onMicClick() {
            localMuteAudio = !localMuteAudio;
            applyMicMute();
            showToast(localMuteAudio ? "麦克风已静音" : "麦克风取消静音");
        }

        @Override
        public void onSpeakerClick() {
            speakerOpen = !speakerOpen;
            applySpeakerState();
            showToast(speakerOpen ? "开启免提" : "关闭免提");
        }

        // Moves the call to the floating window, requesting the overlay permission first when
        // needed.
        @Override
        public void onNarrowClick() {
            requestFloatWindow();
        }

        @Override
        public void onSwitchCameraClick() {
            MLog.i("VideoChatDialog", "agoraCamera " + beautyProcessor);
            resetBeauty();
        }
    };

    /**
     * Both the caller hanging up and the callee rejecting go through rejectCall; only the log line
     * differs.
     */
    private CallAnswerView.Callback answerCallback = new CallAnswerView.Callback() {
        @Override
        public void onHangUp() {
            if (callPresenter.getUser().getId() == callData.getSender().getId()) {
                MLog.r("自己挂机了");
            } else {
                MLog.r("点了拒接按钮");
            }
            rejectCall();
        }

        @Override
        public void onAnswer() {
            MLog.r("点了接听按钮");
            UserItem diamondInfo = callPresenter.getUser().getDiamond_info();
            boolean needCharge = false;
            if (diamondInfo != null) {
                MLog.i("diamond", diamondInfo.toString());
                if (diamondInfo.getAmount() > 0) {
                    needCharge = true;
                }
            }
            if (needCharge) {
                requestPermissions(123);
            } else {
                callPresenter.respondToCall(callData.getId(), "accept");
            }
        }
    };

    private SmallDialogView.Callback smallDialogCallback = new SmallDialogView.Callback() {
        // An empty action counts as "timeout". Timeout and close are sent as closeCall, a self
        // reject through handleSmallDialog, and any other action is ignored.
        @Override
        public void onClose(AgoraDialog videoCall, String action) {
            MLog.r("点了小窗关闭 " + action);
            if (TextUtils.isEmpty(action)) {
                action = "timeout";
            }
            if (TextUtils.equals(action, "timeout") || TextUtils.equals(action, "close")) {
                callPresenter.closeCall(videoCall.getId(), action);

            } else if (TextUtils.equals(action, "reject")) {
                //rejected by yourSelf
                callPresenter.handleSmallDialog(videoCall.getId(), action);
            }
        }

        @Override
        public void onAccept(AgoraDialog videoCall) {
            MLog.r("点了小窗接听按钮关闭");
            VideoChatDialog.this.rejectCall();
            callPresenter.respondToSmallDialog(videoCall, "accept");
        }
    };

    /**
     * Exposes the gift container for placing gift views over the call.
     */
    public RelativeLayout getGiftContainer() {
        return giftContainer;
    }

    /**
     * Renders the tip as HTML, using an image getter for inline images; an empty tip hides the
     * view.
     */
    private void setTipText(String tipStr) {
        if (TextUtils.isEmpty(tipStr)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setText(Html.fromHtml(tipStr, new HtmlImageGetter(tipText, 20, 15), null));

            tipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the local camera stream is muted.
     */
    private boolean isLocalVideoMuted() {
        return localMuteVideo;
    }

    /**
     * Shows the full timeout and schedules the first tick after 1 second; e.g. a timeout of 30
     * shows 30, then 29 and so on. A timeout of 0, or a waiting call, shows no countdown.
     */
    private void showTimeoutCountdown() {
        if (callData.getTimeout() != 0 && !callData.isWait()) {
            timeoutText.setVisibility(View.VISIBLE);
            timeoutText.setText(getContext().getString(R.string.call_dialog_timeout_cal, "" + callData.getTimeout()));
            timerHandler.sendEmptyMessageDelayed(1001, 1000L);
        }
    }

    /**
     * 预览自己的摄像头
     */
    private void previewMySelf() {
        // Starts the local camera preview in the small container. Audio calls and an already
        // connected engine return early, because the preview is then handled elsewhere.
        if (callData.isAudio()) {
            return;
        }
        if (VideoWorkerManager.getInstance().isConnected()) {
            MLog.i("chatdialog", "isconnected " + localSurfaceView);
            return;
        }

        MLog.i("chatdialog", "previewMySelf " + localSurfaceView);
        //Preview my surface
        if (localSurfaceView == null) {
            createLocalSurface();
        }
        // The surface is inserted at index 2, like in attachSurfaces, and only when it has no
        // parent yet, so repeated calls do not add it twice.
        if (localSurfaceView.getParent() == null) {
            smallVideoContainer.addView(localSurfaceView, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        smallVideoContainer.setVisibility(View.VISIBLE);
        // Enables video, passing the local mute flag as the surface argument, then starts capture
        // on the surface.
        setMediaMode(true, isLocalVideoMuted());

        initBeauty();

        refreshLocalVideoUi();
    }

    /**
     * Pushes callData into the five child views, then binds the passion view again.
     */
    private void refreshCallViews() {
        topInfoView.setData(callData);
        answerView.setData(callData);
        functionView.setData(callData);
        speedDatingView.setData(callData);
        connectInfoView.setData(callData);

        initPassion();
    }

    /**
     * Flips localIsMe, clears index 2 in both containers, detaches both surfaces, and appends each
     * to the container matching the new layout before refreshing the placeholders. Null surfaces
     * are skipped.
     */
    private void swapVideoViews() {
        localIsMe = !localIsMe;
        if (null != callData) {
            callData.setLocalIsMe(localIsMe);
        }
        if (bigVideoContainer.getChildAt(2) != null) {
            bigVideoContainer.removeViewAt(2);
        }
        if (smallVideoContainer.getChildAt(2) != null) {
            smallVideoContainer.removeViewAt(2);
        }
        removeFromParent(remoteSurfaceView);
        removeFromParent(localSurfaceView);

        //切换SurfaceView
        if (localIsMe) {
            if (remoteSurfaceView != null) {
                bigVideoContainer.addView(remoteSurfaceView);
            }
            if (localSurfaceView != null) {
                smallVideoContainer.addView(localSurfaceView);
            }
        } else {
            if (localSurfaceView != null) {
                bigVideoContainer.addView(localSurfaceView);
            }
            if (remoteSurfaceView != null) {
                smallVideoContainer.addView(remoteSurfaceView);
            }
        }
        refreshVideoUi();
    }

    /**
     * Detaches a view from its parent; exceptions while removing are ignored.
     */
    private void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Stops the heartbeat before leaving. The engine later reports the leave (status 35), and
     * agoraStatus then dismisses the dialog.
     */
    public void leaveChannel() {
        MLog.r("leaveChannel");
        callPresenter.stopHeartbeat();
        VideoWorkerManager.getInstance().leaveChannel();
    }

    //close
    synchronized public void hangUp() {
        // Runs doHangUp on the main thread, either directly or posted to the main executor,
        // because it changes views.
        if (Util.isMainThread()) {
            doHangUp();
        } else {
            ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    doHangUp();
                }
            });
        }
    }

    /**
     * Tears the call down in order: guard, close the tip dialog, tell the server unless already
     * told, stop timers, engine config and camera, archive the call logs, play or show the closing
     * feedback, leave or dismiss, reset presenter state, notify the listener, then release views
     * and surfaces. A second call returns at the guard.
     */
    public void doHangUp() {
        MLog.i("rovan", "localSurfaceView:" + localSurfaceView);
        synchronized (this) {
            if (hungUp) {
                return;
            }
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }

            hungUp = true;
            //called close interface
            if (!remoteHangUp && callData != null) {
                // Skipped when remoteHangUp is set, because the remote leave, the timeout and the
                // reject and close paths have already reported the end.
                callPresenter.endCall(callData.getId(), false);
            }
            // Re-registers this dialog as engine listener, in case the floating window had set it
            // to null or to agoraCallback, so the leave event (35) reaches agoraStatus and
            // dismisses the dialog.
            VideoWorkerManager.getInstance().setListener(this);
            resetCallTimers();
            MLog.r("hangUp");
            if (callPresenter.getEngineConfig() != null) {
                callPresenter.getEngineConfig().stop();
            }
            if (beautyProcessor != null && callData != null && !callData.isAudio()) {
                beautyProcessor.stopCapture();
            }

            // Log archiving and the free-dialog close request run only for calls that received an
            // id from the server.
            if (null != callData && !TextUtils.isEmpty(callData.getId())) {
                MLog.r("reportAgoraLog start");
                callPresenter.archiveAgoraLog(callData.getId(), "" + callData.getUser().getId(), callData.getChannel_no());
                MLog.r("reportAgoraLog end");
                callPresenter.reportLogRetry(callData.getId(), "" + callData.getUser().getId(), callData.getChannel_no());
                if (callData.isManual_close_dialog()) {
                    ApiProvider.getRoomApi().request("close_free_dialog",
                            callData.getId(), null);
                }
            }
            callPresenter.releaseAudio();
            // A connected call plays the closing sound; an unconnected one shows the
            // close_after_tip text instead, when there is one.
            if (VideoWorkerManager.getInstance().isConnected()) {
                callPresenter.playCloseSound();
            } else {
                if (callData != null && !TextUtils.isEmpty(callData.getClose_after_tip())) {
                    showToast(callData.getClose_after_tip());
                }
            }

            callPresenter.stopHeartbeat();
            // Connected calls only leave the channel and are dismissed by the leave event. Calls
            // with a local surface but no connection leave and dismiss at once, and the rest are
            // just dismissed.
            if (VideoWorkerManager.getInstance().isConnected()) {
                leaveChannel();
            } else if (localSurfaceView != null) {
                leaveChannel();
                dismiss();
            } else {
                dismiss();
            }

            SoundManager.getInstance().resetLevel();
            callPresenter.resetState();

            if (callListener != null) {
                callListener.close();
            }

            if (BeautyOptionsDialog != null) {
                BeautyOptionsDialog.dismiss();
                BeautyOptionsDialog = null;
            }
            // Clears the permission manager's current reference only when it points at this
            // dialog.
            if (app.permission.PermissionManager.current == (Object) this) {
                app.permission.PermissionManager.current = null;
            }
            // Releases the containers and surfaces; from here on the fields are null, so code
            // touching them must check for null.
            if (bigVideoContainer != null) {
                bigVideoContainer.removeAllViews();
                bigVideoContainer = null;
            }
            if (smallVideoContainer != null) {
                smallVideoContainer.removeAllViews();
                smallVideoContainer = null;
            }
            localSurfaceView = null;
            remoteSurfaceView = null;
            activity = null;

            // Marks the camera as free for other features and posts event 42 on EventBus.
            BaseApiProvider.getCoreApi().put("camera_is_used", Boolean.FALSE);
            EventBus.getDefault().post(42);

            // The listener learns of the dismissal last and is then dropped.
            if (callListener != null) {
                callListener.onCallDismissed();
            }
            callListener = null;
        }
    }

    /**
     * Turns the call around after the server reports an error: it swaps sender and receiver, takes
     * the new token, channel and tip, marks the call as reversed, and re-runs applyCallState with
     * the new action, if any. Closed calls are left alone.
     */
    @Override
    public void onDialogError(AgoraDialog callInfo) {
        synchronized (callData) {
            if (callData.isClose()) {
                return;
            }
            if (!TextUtils.isEmpty(callInfo.getAction())) {
                callData.setAction(callInfo.getAction());
            }
            callData.setToken(callInfo.getToken());
            callData.setChannel_no(callInfo.getChannel_no());
            User receiver = callData.getReceiver();
            callData.setReceiver(callData.getSender());
            callData.setSender(receiver);
            callData.setReverseCall(true);
            callData.setDialog_tip(callInfo.getDialog_tip());
            callData.setHasReverseUser(true);
            applyCallState();
            if (answerView != null) {
                answerView.onReverseCall();
            }
            if (topInfoView != null) {
                topInfoView.setPriceTip(callInfo.getPrice_tip());
            }
        }
    }

    /**
     * A push for another call id is passed to AppSession to show separately. For this call it only
     * refreshes the token, channel and close-guide fields and shows a connecting tip, without
     * starting a connection.
     */
    @Override
    public void onDialogShow(AgoraDialog videoCall) {
        if (!TextUtils.equals(videoCall.getId(), callData.getId())) {
            AppSession.getInstance().showCallDialog(videoCall);
        } else {
            callData.setAction(videoCall.getAction());
            callData.setToken(videoCall.getToken());
            callData.setChannel_no(videoCall.getChannel_no());
            callData.setClose_need_guide(videoCall.isClose_need_guide());
            callData.setClose_guide_content(videoCall.getClose_guide_content());
            setTipText("正在连接中...");
        }
    }

    /**
     * hide small dialog
     */
    public void hideSmallDialog() {
        // Hides the small dialog only if a second call was stored for it.
        MLog.d("tamsel", "hideSmallDialog " + (smallDialogView == null));
        MLog.d("tamsel", "smallAgoraDialog " + smallDialogData);
        if (smallDialogView != null && smallDialogData != null) {
            smallDialogView.hide();
        }
    }

    /**
     * Only for accepted calls: tells the presenter whether the lamp is allowed and queries its
     * state when it is.
     */
    private void initPassionLamp() {
        if (null == callData) {
            return;
        }
        if (!callData.isAccept()) {
            return;
        }
        callPresenter.setCanPassionLamp(callData.isCan_passion_lamp());
        if (callData.isCan_passion_lamp()) {
            callPresenter.queryPassionLamp(callData.getId());
        }
    }

    /**
     * For this call id the action is forced to "accept" and permissions are requested with 124;
     * runCallAction then runs applyCallState, which calls onConnected. Other ids go to AppSession.
     */
    @Override
    public void onDialogShow2(AgoraDialog videoCall) {
        if (!TextUtils.equals(videoCall.getId(), callData.getId())) {
            AppSession.getInstance().showCallDialog(videoCall);
        } else {
            callData.setAction("accept");
            callData.setToken(videoCall.getToken());
            callData.setChannel_no(videoCall.getChannel_no());
            callData.setCan_passion_lamp(videoCall.isCan_passion_lamp());
            callData.setIs_support_guess(videoCall.isIs_support_guess());
            requestPermissions(124);
        }
    }

    /**
     * show small dialog
     */
    public void showSmallDialog(AgoraDialog smallAgoraDialog) {
        // A second call that arrives after this one was accepted is ended at once. Otherwise its
        // ICall flag is set from the sender id and it is shown in the small dialog.
        if (smallDialogView != null && smallAgoraDialog != null) {
            if (callData != null && callData.isAccept()) {
                smallDialogView.hide();
                callPresenter.endCall(smallAgoraDialog.getId(), false);
                return;
            }
            if (callPresenter.getUser() != null && smallAgoraDialog.getSender() != null) {
                smallAgoraDialog.setICall(smallAgoraDialog.getSender().getId() == callPresenter.getUser().getId());
            }
            this.smallDialogData = smallAgoraDialog;
            smallDialogView.show(smallAgoraDialog);
        }
    }

    /**
     * Empty messages are ignored.
     */
    @Override
    public void showMessage(String message) {
        if (connectInfoView != null && !TextUtils.isEmpty(message)) {
            connectInfoView.showMessage(message);
        }
    }

    /**
     * Writes the message into the top bar's remind text instead of showing a toast.
     */
    @Override
    public void showToast3(String message) {
        if (topInfoView != null) {
            topInfoView.setRemind(message);
        }
    }

    /**
     * Copies the participants of the given call into callData, keeping existing ones where the
     * given call has none, then redraws.
     */
    @Override
    public void onDialogDismiss(AgoraDialog smallAgoraDialog) {
        smallAgoraDialog.setICall(true);
        if (smallAgoraDialog.getReceiver() != null) {
            callData.setReceiver(smallAgoraDialog.getReceiver());
        }
        if (smallAgoraDialog.getSender() != null) {
            callData.setSender(smallAgoraDialog.getSender());
        }
        refreshCallViews();
    }


    /**
     * Video passes the surface flag through; audio always passes true.
     */
    private void setMediaMode(boolean isVideo, boolean surface) {
        if (isVideo) {
            VideoWorkerManager.getInstance().enableMedia("video", surface);
        } else {
            VideoWorkerManager.getInstance().enableMedia("audio", true);
        }
    }

    /**
     * Looks up the string and passes it to showStatusToast.
     */
    private void showAgoraStatusText(int resId, boolean autoDismiss) {
        showStatusToast(getContext().getResources().getString(resId), autoDismiss);
    }

    /**
     * Only the dismiss=true path shows anything; with false the message is not displayed.
     */
    private void showStatusToast(String msg, boolean dismiss) {
        if (dismiss) {
            showToast(msg);
        }
    }

    /**
     * Both surfaces come from RtcEngine.CreateTextureView and are tagged with the user id they
     * show. doHangUp sets them to null.
     */
    private TextureView localSurfaceView;
    private TextureView remoteSurfaceView;


    /**
     * Switches the dialog to the connected state: clears tips and timers, stops the connecting
     * sound, and replaces any background video with the static image. Audio calls join the channel
     * directly and hide all video views. Video calls reclaim a floating-window surface and set up
     * both surfaces, which also joins.
     */
    private void onConnected() {
        if (topInfoView != null) {
            topInfoView.setPriceTip("");
        }
        setTipText("");
        if (localMuteVideo) {
            MLog.r("默认关闭摄像头 ");
        } else {
            MLog.r("默认开启摄像头 ");
        }
        resetCallTimers();
        callPresenter.releaseAudio();
        changeTopUi();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(R.mipmap.bg_call_dialog);
            if (thumbView != null) {
                thumbView.setVisibility(View.VISIBLE);
            }
        }
        if (callData.isAudio()) {
            // Audio calls need no surfaces, so the channel is joined right away.
            joinChannel();
        } else {
            // A surface still held by a floating window is taken back before the surfaces are
            // attached to this dialog.
            reclaimFloatSurface();
            //连接成功
            setupVideoSurfaces();
        }
        MLog.i("VideoChatDialog", "videoCall.isAudio() " + callData.isAudio());
        if (callData.isAudio()) {
            //音频通话隐藏视频画面
            smallVideoContainer.setVisibility(View.INVISIBLE);
            if (localSurfaceView != null) {
                localSurfaceView.setVisibility(View.INVISIBLE);
            }
            if (remoteSurfaceView != null) {
                remoteSurfaceView.setVisibility(View.INVISIBLE);
            }
        } else {
            smallVideoContainer.setVisibility(View.VISIBLE);
        }
        refreshCallViews();
    }

    /**
     * If the floating window's view is a TextureView it is detached from its parent, and the
     * remote surface is created when localSurfaceView is null. The window is then destroyed
     * whenever it exists.
     */
    private void reclaimFloatSurface() {
        IFloatWindow floatWindow = FloatWindow.get("floatwindow_call_dialog_tag");
        if (floatWindow != null) {
            View floatView = floatWindow.getView();
            if (floatView instanceof TextureView) {
                ViewParent parent = floatView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(floatView);
                }
                if (localSurfaceView == null) {
                    createRemoteSurface();
                }
            }
            FloatWindow.destroy("floatwindow_call_dialog_tag");
        }
    }

    /**
     * 重新创建本地画面并放入指定容器的 index 位置
     */
    public void attachLocalSurface(ViewGroup group, int index) {
        // Discards the current local surface, creates a new one, binds it as camera preview and
        // inserts it at the given index, replacing whatever child was there. index must not exceed
        // the group's child count after the removal, or addView throws; callers pass 1 for the
        // floating window and 2 for the small container.
        if (group == null) {
            return;
        }
        View childAt = group.getChildAt(index);
        if (childAt != null) {
            group.removeView(childAt);
        }
        if (localSurfaceView != null) {
            ViewGroup parent = (ViewGroup) localSurfaceView.getParent();
            if (parent != null) {
                parent.removeView(localSurfaceView);
            }
            localSurfaceView = null;
        }
        createLocalSurface();
        if (beautyProcessor == null) {
            beautyProcessor = CameraController.getInstance(null);
        }
        beautyProcessor.setPreview(localSurfaceView);
        group.addView(localSurfaceView, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Switches the camera, getting the controller with a null preprocessor when none exists yet.
     */
    private void resetBeauty() {

        if (beautyProcessor == null) {
            beautyProcessor = CameraController.getInstance(null);
        }
        if (beautyProcessor == null) {
            return;
        }
        beautyProcessor.switchCamera();
    }


    /**
     * Stores the speaker state in callData, saves it under the user's "open_audio_speaker" key,
     * applies it to the engine and redraws.
     */
    private void applySpeakerState() {
        if (null != callData) {
            callData.setSpeakerOpen(speakerOpen);
        }
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_audio_speaker", speakerOpen);
        VideoWorkerManager.getInstance().setEnableSpeakerphone(speakerOpen);
        refreshCallViews();
    }

    /**
     * The caller flips localMuteAudio first; this method saves it, redraws and applies it to the
     * engine.
     */
    private void applyMicMute() {
        if (null != callData) {
            callData.setMuteAudio(localMuteAudio);
        }
        refreshCallViews();
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "mute_audio", localMuteAudio);
        VideoWorkerManager.getInstance().muteLocalAudio(localMuteAudio);
    }

    /**
     * Unlike mic and speaker, this toggles the flag itself. It then saves it, updates the
     * placeholders and sends the mute state to the engine.
     */
    private void applyVideoMute() {
        localMuteVideo = !localMuteVideo;
        if (null != callData) {
            callData.setMuteVideo(localMuteVideo);
        }
        MLog.r("本地视频流状态" + (localMuteVideo ? "关闭" : "开启"));
        refreshCallViews();
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", localMuteVideo);
        refreshLocalUi();
        // to agora server
        VideoWorkerManager.getInstance().muteLocalVideo(localMuteVideo);
    }

    /**
     * Shows the local avatar and close icon in the small container when local video is there
     * (localIsMe), otherwise the avatar and "you closed the camera" text in the big container.
     */
    private void refreshLocalUi() {
        thumbView.setImageResource(R.mipmap.bg_call_dialog);
        if (localSurfaceView != null) {
            localSurfaceView.setVisibility(localMuteVideo ? View.INVISIBLE : View.VISIBLE);
        }
        if (localIsMe) {
            smallAvatar.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
            smallCloseView.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
        } else {
            if (localMuteVideo) {
                bigCloseText.setText(this.getContext().getString(R.string.you_close_camera));
            }
            bigAvatar.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
            bigCloseText.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Audio calls are skipped. Placeholders are updated only when the local preview is in the
     * small container, and the camera-setting button shows the muted state as selected.
     */
    private void refreshLocalVideoUi() {
        if (callData.isAudio()) {
            return;
        }
        if (localSurfaceView != null) {
            localSurfaceView.setVisibility(localMuteVideo ? View.INVISIBLE : View.VISIBLE);
        }
        if (localIsMe) {
            smallAvatar.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
            smallCloseView.setVisibility(localMuteVideo ? View.VISIBLE : View.INVISIBLE);
        }
        cameraSettingView.setSelected(localMuteVideo);
    }

    /**
     * Refreshes local and remote placeholders together after the surfaces moved.
     */
    private void refreshVideoUi() {
        refreshLocalUi();
        refreshRemoteVideoUi();
    }

    /**
     * Only logs.
     */
    private void changeTopUi() {
        MLog.i("rovan", "changeTopUI");
    }

    /**
     * Like swapVideoViews but without flipping the layout. Each surface goes in at index 2 with
     * MATCH_PARENT, so it comes after the first two children in drawing order.
     */
    private void attachSurfaces() {
        if (bigVideoContainer.getChildAt(2) != null) {
            bigVideoContainer.removeViewAt(2);
        }
        if (smallVideoContainer.getChildAt(2) != null) {
            smallVideoContainer.removeViewAt(2);
        }
        removeFromParent(remoteSurfaceView);
        removeFromParent(localSurfaceView);

        //切换SurfaceView
        if (localIsMe) {
            if (remoteSurfaceView != null) {
                bigVideoContainer.addView(remoteSurfaceView, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (localSurfaceView != null) {
                smallVideoContainer.addView(localSurfaceView, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            if (localSurfaceView != null) {
                bigVideoContainer.addView(localSurfaceView, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (remoteSurfaceView != null) {
                smallVideoContainer.addView(remoteSurfaceView, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Creates the local surface only once and tags it with the current user's id.
     */
    private void createLocalSurface() {
        if (localSurfaceView == null) {
            localSurfaceView = RtcEngine.CreateTextureView(getContext());
        }
        if (localSurfaceView != null) {
            localSurfaceView.setTag(callPresenter.getUser().getId());
        }
        MLog.i("createLocalSurfaceview:" + localSurfaceView);
    }

    /**
     * Creates the remote surface. If there is no local surface it creates one, attaches both and
     * starts the camera; otherwise it only re-attaches. It then sends the local video mute state
     * before joining, binds the remote video when the engine is already connected, and joins.
     * peerUser must be set, because its id is read first.
     */
    private void setupVideoSurfaces() {
        callPresenter.getUser().getId();

        int remoteUserID = peerUser.getId();
        createRemoteSurface();

        MLog.i("VideoChatDialog", "setVideoSurfaceView remoteId " + remoteUserID);
        if (localSurfaceView == null) {
            createLocalSurface();

            attachSurfaces();

            refreshVideoUi();

            MLog.r("setFaceunityPreview");
            initBeauty();
        } else {
            MLog.i("VideoChatDialog", "setVideoSurfaceView 333");
            attachSurfaces();

            refreshVideoUi();
        }

        // The mute state is sent before the join, so a user who turned the camera off is not
        // briefly seen.
        boolean muteVideo = isLocalVideoMuted();
        //must send muteVideo
        VideoWorkerManager.getInstance().muteLocalVideo(muteVideo);
        if (VideoWorkerManager.getInstance().isConnected()) {
            VideoWorkerManager.getInstance().setupRemoteVideo(remoteSurfaceView, remoteUserID);
        }
        joinChannel();
    }

    private void createRemoteSurface() {
        if (remoteSurfaceView == null) {
            remoteSurfaceView = RtcEngine.CreateTextureView(getContext());
        }
        if (remoteSurfaceView != null) {
            remoteSurfaceView.setTag(peerUser.getId());
        }
    }

    /**
     * Joins the channel described by callData. It does nothing after a hang-up and only marks the
     * call connected when the engine is already in a channel. Video calls get a camera video
     * source first. Audio calls apply the saved speaker and mic state right after the join
     * request.
     */
    public void joinChannel() {
        if (hungUp) {
            return;
        }
        MLog.r("joinChannel:" + callData.getChannel_no());
        if (VideoWorkerManager.getInstance().isConnected()) {
            connected = true;
            MLog.r("already connected:" + callData.getChannel_no());
            return;
        }
        connected = false;
        if (!callData.isAudio()) {
            VideoWorkerManager.getInstance().setVideoSource(new CameraVideoSource(), -1);
        }

        ChannelConfig videoConfig = new ChannelConfig();
        videoConfig.channelName = callData.getChannel_no();
        videoConfig.uid = callPresenter.getUser().getId();
        videoConfig.token = callData.getToken();
        videoConfig.type = callData.getType();
        videoConfig.muteVideo = isLocalVideoMuted();
        VideoWorkerManager.getInstance().joinChannel(videoConfig);
        if (callData.isAudio()) {
            applySpeakerState();
            applyMicMute();
        }
    }

    /**
     * Shows the dialog and then starts a timer for delay_time seconds; a negative value becomes 2,
     * so e.g. -1 gives 2000 ms and 0 finishes at once. When it finishes while the dialog shows and
     * no hang-up happened, the presenter checks the call state. The timer is created once and
     * later only cancelled and restarted, so later delay_time changes have no effect.
     */
    @Override
    synchronized public void show() {
        MLog.r("show()");
        super.show();

        callPresenter.getCallHelper().onShow();

        if (null == delayTimer) {
            int delay = callData.getDelay_time();
            delayTimer = new CountDownTimer((delay < 0 ? 2 : delay) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (isShowing() && !hungUp) {
                        callPresenter.checkDialogState(callData, false);
                    }
                }
            };
        } else {
            delayTimer.cancel();
        }
        delayTimer.start();
        MLog.r("showEnd");
    }

    /**
     * On resume after a camera failure, tries to recover the camera.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        super.onStateChanged(source, event);
        if (event == Lifecycle.Event.ON_RESUME && cameraError) {
            checkCameraRecovery();
        }
    }

    //手动关闭
    @Override
    synchronized public void close() {
        // A manual close sets the action to "close" and applies it; applyCallState then records
        // the last closed id and hangs up.
        synchronized (callData) {
            callData.setAction("close");
            applyCallState();
        }
    }

    /**
     * Stores the flag as the call's can_comment value, which dismiss reads, and then closes the
     * call.
     */
    @Override
    synchronized public void setMicEnabled(boolean micEnabled) {
        synchronized (callData) {
            callData.setCan_comment(micEnabled);
            close();
        }
    }

    /**
     * Applies a pushed update only for the same call id. A waiting push replaces the data and
     * rebuilds the ringing UI. Pushes are ignored when either action is empty, when the action did
     * not change, or when the push is a new "call"; anything else replaces callData and runs
     * applyCallState.
     */
    synchronized public void onCallChanged(AgoraDialog pushCall) {
        if (TextUtils.equals(callData.getId(), pushCall.getId())) {
            if (pushCall.isWait()) {
                callData = pushCall;
                initCallUi();
                return;
            }
            if (TextUtils.isEmpty(callData.getAction()) || TextUtils.isEmpty(pushCall.getAction())) {
                return;
            }
            if (TextUtils.equals(callData.getAction(), pushCall.getAction())
                    || pushCall.isCall()) {
                return;
            }
            callData = pushCall;
            applyCallState();
        }
    }

    /**
     * A lamp update marks the lamp info as loaded and ready, then passes the data to the view.
     */
    @Override
    public void onLampUpdated(PassionLampInfo passionLampInfo) {
        if (passionView == null) {
            return;
        }
        if (null != callData) {
            callData.setGetPassInfoSuccess(true);
            callData.setCanPassInit(true);
            callData.setPassionLampInfo(passionLampInfo);
        }
        passionView.applyLampData(passionLampInfo);
    }

    /**
     * Marks the lamp info as loaded. The view is updated, and the info marked ready, only when
     * show_at is non-zero.
     */
    @Override
    public void onPassionLampInfo(PassionLampInfo passionLampInfo) {
        if (null != callData) {
            callData.setGetPassInfoSuccess(true);
            callData.setPassionLampInfo(passionLampInfo);
        }
        if (passionLampInfo.getShow_at() != 0L) {
            if (null != callData) {
                callData.setCanPassInit(true);
            }
            passionView.update(passionLampInfo);
        }
    }

    /**
     * Forwards updated lamp gifts to the passion view.
     */
    @Override
    public void updatePassionLamp(PassionLampInfo passionLampInfo) {
        if (passionView == null) {
            return;
        }
        passionView.updatePassionGift(passionLampInfo);
    }

    /**
     * Lets the passion view show the lamp as lit.
     */
    @Override
    public void clearPassionLamp() {
        if (passionView == null) {
            return;
        }
        passionView.markLampSuccess();
    }

    /**
     * While a ringing call is showing and the host stops, checks every 100 ms for up to 5 seconds.
     * If the current activity is no longer the host and the app state does not ask to keep the
     * dialog, the timer stops and the dialog is dismissed, which ends neither the call nor the
     * engine session.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        if (isShowing() && callData.isCall()) {
            if (null == floatTimer) {
                floatTimer = new CountDownTimer(5000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (activity != RuntimeData.getInstance().getCurrentActivity() && !BaseApiProvider.getCoreApi().getAppState().isKeepDialog()) {
                            cancel();
                            VideoChatDialog.this.dismiss();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                };
            } else {
                floatTimer.cancel();
            }
            floatTimer.start();
        }
    }

    /**
     * Timer started by onStopped; cancelled before every restart and in dismiss.
     */
    private CountDownTimer floatTimer;

    /**
     * Timer started in show; cancelled in dismiss.
     */
    protected CountDownTimer delayTimer;

    @Override
    synchronized public void dismiss() {
        EventBus.getDefault().post(44);
        MLog.r("dismiss(" + callData.getId() + ")");
        if (dismissed) {
            MLog.r("dismissEnd(hasFinish " + callData.getId() + ")");
            return;
        }

        callPresenter.setCloseInterceptor(null);
        if (floatTimer != null) {
            floatTimer.cancel();
        }
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (isShowing()) {
            super.dismiss();
        }
        VideoWorkerManager.getInstance().setListener(null);

        // Read before connected is cleared two lines below; only calls that reached the connected
        // state get the comment prompt.
        boolean canComment = connected && callData.isCan_comment();
        if (canComment) {
            ApiProvider.getSessionApi().showCallComment(callData.getId());
        }
        connected = false;
        dismissed = true;
        // 音频通话悬浮窗仍在显示时保留 presenter 的 view
        if (floatWindowTimer == null || !callData.isAudio() || FloatWindow.get("floatwindow_call_dialog_tag") == null
                || !FloatWindow.get("floatwindow_call_dialog_tag").isShowing()) {
            // The presenter keeps its view only when the audio floating window was built and is
            // still showing, so its per-second duration callbacks keep updating that window's
            // timer.
            callPresenter.setView(null);
        }
        MLog.r("dismissEnd(" + callData.getId() + ")");
        // A second call still showing in the small dialog gets its own full dialog once this one
        // is gone.
        if (smallDialogData != null && smallDialogView.isShowing()) {
            hideSmallDialog();
            AppSession.getInstance().showCallDialog(smallDialogData);
        }
        if (balanceDialog != null) {
            balanceDialog.dismiss();
        }
    }

    /**
     * 隐藏 , 通过悬浮窗可以唤起
     */
    synchronized public void hideToFloat() {
        // Calls the base dismiss directly, so the timers, listener and dismissed flag of this
        // class stay untouched and the call keeps running. Event 62 is then posted on EventBus.
        super.dismiss();
        MLog.d("movrin", "fa chu .EventBus.CALL_DIALOG_SHOW_FLOAT_WINDOW");
        EventBus.getDefault().post(62);
    }

    /**
     * Hangs up only for the same call id and only while callData still has manual close set; the
     * pushed flag is copied in first.
     */
    synchronized public void onManualCloseUpdate(AgoraDialog videoCall) {
        if (callData != null && TextUtils.equals(callData.getId(), videoCall.getId()) && callData.isManual_close_dialog()) {
            callData.setManual_close_dialog(videoCall.isManual_close_dialog());
            callPresenter.setLastCloseCallId(videoCall.getId());
            hangUp();
        }
    }

    //每秒回调一次通话时长
    @Override
    public void onErrorCode(int seconds) {
        // Values below 1 are shown as 0. After more than 5 seconds the view switches to immersion
        // once, under the same challenge condition as the root tap.
        String durationDotStr = DurationFormatter.format(seconds < 1 ? 0L : seconds);

        connectInfoView.setDuration(durationDotStr);
        if (!immersionSwitched && seconds > 5 && (null == callData.getHeartbeat_challenge_info() || callPresenter.isEnded())) {
            applyImmersion(true);
            immersionSwitched = true;
        }
        MLog.d("callDuration", "videoCall.isAudio() =" + callData.isAudio() + "//tvFloatWindowTimer =" + (floatWindowTimer != null));
        if (FloatWindow.get("floatwindow_call_dialog_tag") != null) {
            MLog.d("callDuration", "FLOATWINDOW_CALL_DIALOG =" + FloatWindow.get("floatwindow_call_dialog_tag").isShowing());
        } else {
            MLog.d("callDuration", "FLOATWINDOW_CALL_DIALOG = null");
        }
        // The floating timer is updated only for audio calls whose floating window exists and is
        // showing.
        if (floatWindowTimer != null && callData.isAudio() && FloatWindow.get("floatwindow_call_dialog_tag") != null && FloatWindow.get("floatwindow_call_dialog_tag").isShowing()) {
            floatWindowTimer.setText(durationDotStr);
        }
    }

    /**
     * Loads the background image; a video background also starts playing in the player container
     * and uses its video image URL as thumbnail. Calls without bg_url keep the default.
     */
    public void loadBackground() {
        MLog.i("rovan", "是否有背景图:" + callData.getBg_url());
        if (!TextUtils.isEmpty(callData.getBg_url())) {
            String url = callData.getBg_url();
            MLog.i("rovan", "背景类型:" + callData.getBg_type());
            if (TextUtils.equals(callData.getBg_type(), "video")) {
                url = callData.getBg_video_image_url();

                ViewGroup viewGroup = (ViewGroup) contentView.findViewById(R.id.player_container);
                VideoForm videoForm = callData.getVideoForm();
                videoForm.from = "call_action";
                MLog.i("rovan", "视频播放url:" + videoForm.url);
                playVideo(viewGroup, videoForm);

                // Once playback reaches state 3 the thumbnail is hidden so the video shows
                // through.
                videoPlayer.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {
                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        // 3：开始播放
                        if (playState == 3 && thumbView != null) {
                            thumbView.setVisibility(View.GONE);
                        }
                    }
                });
            }
            MLog.i("thumb", url);
            imageLoader.loadImage(url, thumbView, R.mipmap.bg_call_dialog);
        }
    }

    /**
     * Only defers to the base implementation.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    /**
     * Maps the call state to an action code for runCallAction: accepted calls 122, waiting calls
     * 126, a reverse caller 125 with a reverse user and nothing without one, other callers 121. A
     * callee of a non-waiting call gets no request here and starts through the answer button.
     */
    public void requestPermissions() {
        if (TextUtils.equals(callData.getAction(), "accept")) {
            requestPermissions(122);
            // Accepted calls that report a closed small window show the cover over the local
            // preview.
            if (callData.isCloseSmallWindow()) {
                smallCover.setVisibility(View.VISIBLE);
            }
        } else {
            if (callData.isWait()) {
                requestPermissions(126);
            } else if (isCaller && TextUtils.equals(callData.getFr(), "opposite") && callData.hasReverseUser()) {
                requestPermissions(125);
            } else if (isCaller && TextUtils.equals(callData.getFr(), "opposite") && !callData.hasReverseUser()) {
                //不需要请求
            } else if (isCaller) {
                requestPermissions(121);
            }

            User user = callPresenter.getUser();
            // For "throw_ball" calls the connecting sound and vibration follow the user's notify
            // settings. Other calls play the sound unless they are waiting, in which case audio is
            // released.
            if (TextUtils.equals(callData.getFr(), "throw_ball")) {
                if (user.getNotify_sound_status() == 1) {
                    callPresenter.playConnectingSound();
                }
                if (user.getNotify_vibration_status() == 1) {
                    VirateUtil.vibrate(activity, BaseConst.OTHER.CHAT_VIBRATE_PATTERN, -1);
                }
            } else {
                if (callData.isWait()) {
                    callPresenter.releaseAudio();
                } else {
                    callPresenter.playConnectingSound();
                }
            }
        }
    }

    /**
     * Starts the connect-wait countdown only for waiting calls with a positive wait time; e.g. 3
     * shows 3, 2, 1 one second apart and then refreshes the info view with the time cleared.
     */
    public void onWaitAction() {
        connectWaitTime = 0;
        if (callData.isWait() && callData.getConnect_wait_time() > 0) {
            connectWaitTime = callData.getConnect_wait_time();
            //连接等待倒计时
            timerHandler.sendEmptyMessageDelayed(1002, 1000L);
        }
        MLog.r("收到 通话 action == wait  ： " + callData.getAction());
    }

    // 1001：呼叫超时倒计时，1002：连接等待倒计时
    private Handler timerHandler = new Handler() {

        // Runs both countdowns. A tick does nothing once the engine is connected, which stops the
        // countdown. resetCallTimers removes all pending ticks.
        @Override
        public void handleMessage(Message msg) {
            // With a timeout of 3: tick 1 sets timeCount to 1 and shows 2, tick 2 shows 1, and
            // tick 3 reaches 3, ends the call on the server and hangs up without a second report.
            if (msg.what == 1001) {
                if (VideoWorkerManager.getInstance().isConnected()) {
                    return;
                }
                timeCount++;
                MLog.d("tamsel", " timeCount  " + timeCount + " getTimeout  " + callData.getTimeout());

                if (timeCount != callData.getTimeout() && callData.getTimeout() != 0) {
                    timeoutText.setText(VideoChatDialog.this.getContext().getString(R.string.call_dialog_timeout_cal, "" + (callData.getTimeout() - timeCount)));
                    timerHandler.sendEmptyMessageDelayed(1001, 1000L);
                } else {
                    MLog.r("本地 call timeout:" + callData.getId());
                    callPresenter.endCall(callData.getId(), true);
                    remoteHangUp = true;
                    hangUp();
                }
            } else if (msg.what == 1002) {
                if (VideoWorkerManager.getInstance().isConnected()) {//true 代表连接成功
                    return;
                }
                // Each tick shows connectWaitTime and then decrements it. At 0 the wait time in
                // callData is cleared and the info view redrawn, leaving connectWaitTime at -1.
                if (connectWaitTime == 0) {
                    callData.setConnect_wait_time(0);
                    MLog.r(" 连接等待倒计时 完毕 开始通话 timeCount " + connectWaitTime);
                    timerHandler.removeMessages(1002);
                    connectInfoView.setData(callData);
                } else {
                    MLog.r(" 连接等待 开始 倒计时 timeCount " + connectWaitTime);
                    connectInfoView.showWaitCountdown(connectWaitTime);
                    timerHandler.sendEmptyMessageDelayed(1002, 1000L);
                }
                connectWaitTime--;
            }
        }
    };

    /**
     * Clears every pending countdown message, hides the timeout text and restarts the elapsed
     * count at 0.
     */
    private void resetCallTimers() {
        timerHandler.removeCallbacksAndMessages(null);
        timeoutText.setVisibility(View.INVISIBLE);
        timeCount = 0;
    }

    private void rejectCall() {
        // A callee that has not connected rejects the call.
        if (!isCaller && !VideoWorkerManager.getInstance().isConnected()) {
            callPresenter.respondToCall(callData.getId(), "reject");
        } else {//拨打者 or 已经通话了 会走这里
            // The caller, or either side after connecting, ends the call manually. It rejects
            // while the answer view still waits for an answer, otherwise ends the call.
            manualClose = true;
            if (answerView != null && answerView.isWaitingAnswer()) {
                callPresenter.respondToCall(callData.getId(), "reject");
            } else {
                callPresenter.endCall(callData.getId(), false);
            }
        }

        // The server was already told above, so doHangUp skips its own endCall.
        remoteHangUp = true;
        hangUp();
    }

    /**
     * Notifies the listener first, then ends the call on the server and hangs up without a second
     * endCall; doHangUp calls the listener's close again.
     */
    private void confirmClose() {
        if (callListener != null) {
            callListener.close();
        }
        manualClose = true;
        callPresenter.endCall(callData.getId(), false);
        remoteHangUp = true;
        hangUp();
    }

    /**
     * Host callbacks: close from confirmClose and doHangUp, onCallUpdated on pushed updates, and
     * onCallDismissed as the last step of doHangUp.
     */
    public interface CallListener {
        void close();

        void onCallUpdated(AgoraDialog videoCall);

        void onCallDismissed();
    }
}
