/*
 * Builds the post-editing screen: a text box with a live character count, a three-column grid of
 * selected pictures or video, and a voice recorder, with the result handed to
 * CreateDynamicPresenter for upload. The presenter owns the selected media list and the loaded
 * configuration. The widget appends picker results to that list directly and then refreshes the
 * adapter. Voice state lives in audioPath and recordSeconds, which are written by the recorder
 * callbacks, onPause and publish, and read by hasVoiceContent to choose between voice upload and
 * plain upload. A successful publish finishes the screen, and a failed one shows a delayed network
 * toast.
 */
package com.peltelor.at.dynamic.create;

import voice.VoiceListener;

import app.permission.PermissionCallback;
import app.permission.PermissionItem;
import app.permission.PermissionRequester;

import publish.CreateDynamicPresenter;
import publish.DynamicView;
import publish.MediaAdapter;

import app.ui.BaseRequestPresenter;

import app.audio.AudioPlayFacade;

import category.CategoryItem;

import app.session.AppSession;

import util.FastClickUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.Dynamic;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.peltelor.main.at.R;
import com.bravatro.kiwi.view.VoiceRecordView;

import java.util.ArrayList;
import java.util.List;

public class CreateDynamicWidgetT extends BaseWidget implements DynamicView {
    private CreateDynamicPresenter presenter;
    private RecyclerView mediaRecyclerView;
    private MediaAdapter mediaAdapter;
    private EditText contentEditText;
    private TextView wordCountView;
    private VoiceRecordView voiceRecordView;
    /**
     * Shortest accepted recording as reported by the recorder view, read in onAfterCreate; publish
     * divides it by 1000 before comparing it with recordSeconds.
     */
    private int minRecordTime;
    private String audioPath;
    /**
     * Whole seconds of the current recording; 0 means no usable voice, which hasVoiceContent
     * treats like an empty path.
     */
    private long recordSeconds;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the trimmed text, so "  hi " shows 2/100; in this method the 100 is only part
            // of the label.
            String content = contentEditText.getText().toString().trim();
            if (wordCountView != null) {
                wordCountView.setText(String.format("%d/100字", content.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordFinish(String filePath, long seconds) {
            // Stored before publish runs, so that publish and hasVoiceContent see the finished
            // file and its length.
            audioPath = filePath;
            recordSeconds = seconds;
            // 录音完成后直接发布
            publish();
        }

        @Override
        public void onRecordTooShort(int minSeconds) {
            showToast("请录制" + minSeconds + "秒以上的语音");
            // Zeroing the length makes hasVoiceContent ignore any stale path unless the view still
            // reports a recording in progress or finished.
            recordSeconds = 0;
        }

        @Override
        public void onRecordCancel() {
            recordSeconds = 0;
        }

        @Override
        public void onRecordDelete() {
            audioPath = "";
            recordSeconds = 0;
        }

        @Override
        public void onRecordStart(String path) {

        }

        @Override
        public boolean canStartRecord() {
            // Restricted sessions cannot start recording; the same check blocks the camera option
            // below.
            if (AppSession.getInstance().isRestricted()) {
                return false;
            }
            return true;
        }
    };
    private SelectCategoryDialog.OnCategoryListener categoryDialogListener = new SelectCategoryDialog.OnCategoryListener() {
        @Override
        public void onCategorySelected(int position, CategoryItem item) {
            if (item != null) {
                // Types come from buildCategoryItems; "cancel" matches no branch, so choosing it
                // does nothing here.
                if ("take_photo".equals(item.getType())) {
                    if (AppSession.getInstance().isRestricted()) {
                        return;
                    }
                    // Only a granted permission opens the camera; both kinds of denial are
                    // ignored.
                    PermissionRequester.getInstance2().requestCamera(new PermissionCallback() {
                        @Override
                        public void onPermissionsGranted(int requestCode) {
                            openCamera();
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<PermissionItem> permissions) {

                        }

                        @Override
                        public void onForceDenied(int requestCode) {

                        }
                    }, true);

                } else if ("photo".equals(item.getType())) {
                    openPhotoPicker();
                } else if ("video".equals(item.getType())) {
                    // Rechecked here because the dialog's options were built when it opened, not
                    // when an item is tapped.
                    if (presenter.hasImage()) {
                        showToast("视频和图片不能同时发布");
                        return;
                    }
                    if (hasVoiceContent()) {
                        showToast("视频和语音不能同时发布");
                        return;
                    }
                    selectVideo();
                }
            }
        }
    };

    public CreateDynamicWidgetT(Context context) {
        super(context);
    }

    public CreateDynamicWidgetT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateDynamicWidgetT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showNetworkError() {
        showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }

    private void openPhotoPicker() {
        // Asks only for the free slots: with a maximum of 9 and 3 already chosen, up to 6 more
        // images.
        PictureSelectUtil.selectImage(presenter.getMaxCount() - presenter.getSelectedMedia().size(), true, false);
    }

    @Override
    public void delete(int userId) {

    }

    private void loadData() {
        if (null == presenter) {
            getPresenter();
        }
        presenter.loadDynamicConfiguration();
    }

    @Override
    public void onUploadFailed() {
        // Deferred by 200 ms through the view's message queue, so the toast runs on the UI thread.
        postDelayed(this::showNetworkError, 200);
    }

    private void selectVideo() {
        if (presenter != null && presenter.getDynamicConfiguration() != null) {
            // Asks for a single video; the minimum length comes from the loaded configuration and
            // the maximum from the presenter. Does nothing until the configuration has loaded.
            PictureSelectUtil.selectVideo(1, false, presenter.getDynamicConfiguration().getMin_video_duration(), presenter.getVideoDuration(), 30);
        }
    }

    @Override
    public void setEmptyState(boolean isList) {
        // Ignores its flag and redraws the grid from the presenter's list, which already holds any
        // new items.
        if (null != mediaAdapter) {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    public void openCamera() {
        PictureSelectUtil.openCamera();
    }

    @Override
    public void onConfigLoaded() {
        if (voiceRecordView != null && presenter.getDynamicConfiguration() != null) {
            // Configuration values are multiplied by 1000 before being handed to the view, so 60
            // becomes 60000.
            voiceRecordView.setMaxAudioTime(presenter.getAudioDuration() * 1000);
            voiceRecordView.setMinAudioTime(presenter.getDynamicConfiguration().getMin_audio_duration() * 1000);
        }
    }

    private void initRecyclerView() {
        mediaRecyclerView = findViewById(R.id.recyclerview);
        // Three columns. The adapter is built around the presenter, so the presenter must exist
        // before this runs.
        mediaRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        mediaAdapter = new MediaAdapter(presenter);
        mediaRecyclerView.setAdapter(mediaAdapter);
    }

    @Override
    public void addViewAction() {
        contentEditText.addTextChangedListener(textWatcher);
        voiceRecordView.setVoiceListener(voiceListener);
    }


    @Override
    public void onItemClick(int position) {
        // A position equal to the list size is the cell after the last selected item. Tapping it
        // opens the add-media dialog, with options rebuilt from the current state.
        if (position == presenter.getSelectedMedia().size()) {
            SelectCategoryDialog selectCategoryDialog = new SelectCategoryDialog(getContext(), buildCategoryItems());
            selectCategoryDialog.setOnCategoryListener(categoryDialogListener);
            selectCategoryDialog.show();
        } else {
            LocalMedia media = presenter.getMedia(position);
            // Only media typed exactly video/mp4 plays in the video activity; everything else
            // opens the image preview at that index.
            if (TextUtils.equals(media.getMimeType(), "video/mp4")) {
                Intent intent = new Intent(getActivity(), PictureVideoPlayActivity.class);
                intent.putExtra("videoPath", media.getPath());
                intent.putExtra("isExternalPreviewVideo", true);
                getActivity().startActivity(intent);
            } else {
                PictureSelectUtil.preview(position, presenter.getSelectedMedia());
            }
        }
    }

    @Override
    public void onPublishSuccess(Dynamic dynamic) {
        finish();
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (null == presenter) {
            presenter = new CreateDynamicPresenter(this);
        }
        return presenter;
    }

    public void publish() {
        // Returns quietly if the layout was never loaded.
        if (null == contentEditText) {
            return;
        }
        // Repeated taps within FastClickUtil's window are dropped.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        String content = contentEditText.getText().toString().trim();
        // When text-only posts are allowed, the media and voice checks below are skipped entirely.
        if (presenter.isTextOnlyAllowed()) {
            presenter.uploadInBackground(content);
        } else {
            if (presenter.getSelectedMedia().size() == 0) {
                showToast("发动态需图片哦～");
                return;
            }
            // A recording that is still running is stopped and measured. If it is shorter than the
            // minimum, publish stops here without uploading; for example, 2500 against a minimum
            // of 3000 gives 2 < 3 after integer division.
            if (voiceRecordView != null) {
                if (voiceRecordView.isRecording()) {
                    voiceRecordView.stopRecording();
                    recordSeconds = voiceRecordView.getRecordingTime() / 1000;
                    if (recordSeconds < minRecordTime / 1000) {
                        return;
                    }
                }

                // Takes the view's file and length, unless a stored path exists with a too-short
                // length. In that case both are cleared so the short clip is not sent; for
                // example, a set path with 1 s against a 3 s minimum clears them.
                if (!(recordSeconds < minRecordTime / 1000 && !TextUtils.isEmpty(audioPath))) {
                    audioPath = voiceRecordView.getRecordingFilePath();
                    recordSeconds = voiceRecordView.getRecordingTime() / 1000;
                } else {
                    recordSeconds = 0;
                    audioPath = "";
                }
            }
            // Voice goes through uploadAndPublish with its file and length; otherwise the same
            // uploadInBackground call as text-only is used.
            if (hasVoiceContent()) {
                presenter.uploadAndPublish(content, audioPath, recordSeconds);
            } else {
                presenter.uploadInBackground(content);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker result that is not RESULT_OK leaves the selection unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        List<LocalMedia> lists;
        switch (requestCode) {
            // After this result only one item may be selected, and the recorder panel is hidden.
            case 14:
                for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
                    presenter.getSelectedMedia().add(media);
                }
                presenter.setMaxCount(1);
                setVisibility(R.id.cl_record_container, View.GONE);
                break;
            case 15:
                // Relies on openPhotoPicker having limited the request to the free slots.
                for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
                    presenter.getSelectedMedia().add(media);
                }
                break;
            case 909:
                // Keeps only the first returned item; an empty result returns before the grid
                // refresh.
                lists = PictureSelectUtil.getSelectResult(data);
                if (lists == null || lists.size() <= 0) {
                    return;
                }
                LocalMedia media = lists.get(0);
                presenter.getSelectedMedia().add(media);
                break;
        }
        setEmptyState(presenter.getSelectedMedia().isEmpty());

    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Creates the presenter if needed and requests the configuration; onConfigLoaded later
        // applies its audio limits to the recorder.
        loadData();
        minRecordTime = voiceRecordView.getShortTime();
        // Records when this screen was opened, under a per-user key made by prefixing the user id.
        SPManager.getInstance().putLong(BaseRuntimeData.getInstance().getUserId() + "create_dynamic_guide_time",
                System.currentTimeMillis());
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_create_dynamic_t);
        contentEditText = findViewById(R.id.et_content);
        wordCountView = findViewById(R.id.tv_word_length);
        voiceRecordView = findViewById(R.id.voice_record_view);
        // The presenter must already exist here; getPresenter creates it on its first call.
        String locationInfo = presenter.getCity();
        if (!TextUtils.isEmpty(locationInfo)) {
            setVisibility(R.id.tv_location, View.VISIBLE);
            setText(R.id.tv_location, locationInfo);
        } else {
            setVisibility(R.id.tv_location, View.GONE);
        }
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases and clears the recorder, so the null checks in onPause, publish and
        // hasVoiceContent skip it afterwards.
        if (voiceRecordView != null) {
            voiceRecordView.release();
            voiceRecordView = null;
        }
        AudioPlayFacade.getInstance().stopBackground();
        AudioPlayFacade.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceRecordView != null) {
            if (voiceRecordView.isRecording()) {
                // A recording interrupted by pausing is reset rather than kept; the path and
                // length are then read back from the view.
                voiceRecordView.reset();
            }
            audioPath = voiceRecordView.getRecordingFilePath();
            recordSeconds = voiceRecordView.getRecordingTime() / 1000;
        }
    }

    public List<CategoryItem> buildCategoryItems() {
        List<CategoryItem> items = new ArrayList<>();
        items.add(new CategoryItem("拍照", "take_photo", R.color.black_color));
        items.add(new CategoryItem("照片", "photo", R.color.black_color));
        // Video is offered only when there is no voice and no image, matching the checks in
        // onCategorySelected.
        if (!hasVoiceContent() && !presenter.hasImage()) {
            items.add(new CategoryItem("视频", "video", R.color.black_color, "(小于" + presenter.getVideoDuration() + "s)"));
        }
        items.add(new CategoryItem("取消", "cancel", R.color.other_color));
        return items;
    }

    private boolean hasVoiceContent() {
        // Returns false only when there is no stored clip (empty path or zero length) and the view
        // is absent or neither recording nor finished. Any recording in progress or finished
        // counts as voice.
        if ((TextUtils.isEmpty(audioPath) || recordSeconds == 0) && (voiceRecordView == null || !voiceRecordView.isRecording() && !voiceRecordView.isRecordFinished())) {
            return false;
        } else {
            return true;
        }
    }
}
