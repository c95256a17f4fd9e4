/*
 * Runs face capture in a fixed order. start opens the camera, and onActivityResult takes the first
 * photo returned for the CAMERA request. A background thread uploads that photo, and the main
 * thread then submits the returned URL for certification. Progress shows from the upload until
 * submit has an answer. A cancelled or empty capture closes the widget, while a failed upload or a
 * null certification reply keeps it open with a message.
 */
package com.peltelor.at.living_template.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.api.ApiProvider;
import app.ui2.DoubleClickListener;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.peltelor.main.at.R;

import java.util.List;

/**
 * The face capture step: the camera takes a photo of the user, which is uploaded and sent for
 * real-person certification; the outcome opens the result screen.
 */
public class LivingCameraWidgetA extends BaseWidget {

    /** The request code PictureSelectUtil.openCamera asks the camera with. */
    private static final int CAMERA = 909;

    public LivingCameraWidgetA(Context context) {
        super(context);
    }

    public LivingCameraWidgetA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_living_camera_a);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_living_close, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void start() {
        PictureSelectUtil.openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super still sees every result; only this request code goes on.
        if (requestCode != CAMERA) {
            return;
        }
        // Any result other than RESULT_OK counts as no photos, so the widget simply finishes.
        List<LocalMedia> photos = resultCode == Activity.RESULT_OK ? PictureSelectUtil.getSelectResult(data) : null;
        if (photos == null || photos.isEmpty()) {
            finish();
            return;
        }
        // Only the first returned item is used, even if several came back.
        final String path = photos.get(0).getPath();
        showProgress();
        // uploadFile returns its URL directly, so it blocks and runs off the main thread. The
        // result is posted back through a main-looper Handler so that submit and its view calls
        // run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = ApiProvider.getRoomApi().uploadFile(path, "real_person");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        submit(url);
                    }
                });
            }
        }).start();
    }

    private void submit(String url) {
        // A null or empty URL counts as a failed upload. The progress is hidden and the widget
        // stays open.
        if (TextUtils.isEmpty(url)) {
            hideProgress();
            showToast(R.string.living_upload_failed_a);
            return;
        }
        ApiProvider.getMainApi().submitRealPersonAuth(url, "real_person", "", "", new RequestDataCallback<RealPersonAuth>() {
            @Override
            public void dataCallback(RealPersonAuth data) {
                hideProgress();
                // A null reply hides the progress and reports a network problem without closing.
                if (data == null) {
                    netUnable();
                    return;
                }
                // Only a non-null certification reply opens the result screen and closes this
                // step.
                ApiProvider.getSessionApi().showAuthResult(data);
                finish();
            }
        });
    }
}
