/*
 * Records a voice intro and saves it on the user's profile. A finished recording is uploaded on
 * the background pool and the url is posted back to the main executor. saveAudio then sends the
 * url and the length in seconds as a user update, and success sets a result and closes the screen.
 * Progress shows from the send until an answer arrives or the upload fails.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.view.VoiceRecordView;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiProvider;
import app.executor.ExecutorFacade;
import app.ui2.DoubleClickListener;
import voice.VoiceListener;

/**
 * Records the voice intro: the clip is uploaded and saved as the user's audio, then the screen
 * closes with a result.
 */
public class AudioTagActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audio_tag_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_audio_tag_cmm);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        VoiceRecordView recordView = findViewById(R.id.voice_record_view);
        recordView.setVoiceListener(new VoiceListener() {
            @Override
            public void onSend(final String path, final long duration) {
                showProgress();
                // uploadFile returns its url directly, so it runs on the background pool and only
                // the result is posted back.
                ExecutorFacade.getInstance().getBackPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final String url = ApiProvider.getRoomApi().uploadFile(path, "audio");
                        // Saving touches the screen's progress and toasts, so it runs on the main
                        // executor.
                        ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                saveAudio(url, duration);
                            }
                        });
                    }
                });
            }

            @Override
            public void onRecordTooShort(int minSeconds) {
                showToast("请录制" + minSeconds + "秒以上的语音");
            }
        });
    }

    private void saveAudio(String url, long duration) {
        // A null or empty url means the upload gave nothing back; progress ends and no save is
        // sent.
        if (TextUtils.isEmpty(url)) {
            hideProgress();
            showToast(R.string.voice_intro_upload_failed);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("audio_url", url);
        // The length is divided by 1000 and kept at least 1: 2500 gives 2, 400 gives 1.
        params.put("audio_duration", String.valueOf(Math.max(1, duration / 1000)));
        ApiProvider.getMainApi().fetchUserByMap(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                hideProgress();
                // A null answer only ends the progress; the screen stays open with no message.
                if (user != null && user.isErrorNone()) {
                    setResult();
                    finish();
                } else if (user != null) {
                    showToast(user.getError_reason());
                }
            }
        });
    }
}
