// Stand-in for com.luck.picture.lib.PictureSelectionModel of PictureSelector 2.x: the options of
// one selection. forResult opens the system picker (or camera) for the chosen kind; the options
// that only shape the library's own screens are kept and have no effect on the system screens.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    private final int chooseMode;
    private final boolean camera;
    /**
     * With no maxSelectNum call there is no limit in this stub. PictureSelector's own config
     * defaults to nine items.
     */
    private int maxSelectNum = Integer.MAX_VALUE;
    private int selectionMode = 2;
    private int imageSpanCount;
    private boolean showCamera;
    private boolean fullScreen;
    private boolean previewImage;
    private boolean previewVideo;
    private boolean compress;
    private int aspectRatioX;
    private int aspectRatioY;
    private boolean enableCrop;
    private boolean zoomAnim;
    private boolean gif;
    private boolean openClickSound;
    private int videoMinSecond;
    private int recordVideoSecond;
    private int videoMaxSecond;
    private int minimumCompressSize;
    private boolean notPreviewDownload;
    private ImageEngine imageEngine;

    PictureSelectionModel(Activity activity, int chooseMode, boolean camera) {
        this.activity = activity;
        this.chooseMode = chooseMode;
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel isCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public PictureSelectionModel isFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    public PictureSelectionModel isPreviewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
        return this;
    }

    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        this.zoomAnim = zoomAnim;
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public PictureSelectionModel isOpenClickSound(boolean openClickSound) {
        this.openClickSound = openClickSound;
        return this;
    }

    public PictureSelectionModel videoMinSecond(int videoMinSecond) {
        this.videoMinSecond = videoMinSecond;
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int recordVideoSecond) {
        this.recordVideoSecond = recordVideoSecond;
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        this.videoMaxSecond = videoMaxSecond;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int minimumCompressSize) {
        this.minimumCompressSize = minimumCompressSize;
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public PictureSelectionModel isNotPreviewDownload(boolean notPreviewDownload) {
        this.notPreviewDownload = notPreviewDownload;
        return this;
    }

    public void forResult(int requestCode) {
        if (activity == null) {
            return;
        }
        boolean video = chooseMode == PictureMimeType.ofVideo();
        PictureSelector.requestedMimeType = video ? "video/mp4" : "image/jpeg";
        PictureSelector.maxSelectNum = maxSelectNum;
        Intent intent;
        if (camera) {
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            if (video) {
                if (recordVideoSecond > 0) {
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordVideoSecond);
                }
                PictureSelector.cameraOutput = null;
            } else {
                Uri output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                PictureSelector.cameraOutput = output;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(video ? "video/*" : chooseMode == PictureMimeType.ofImage() ? "image/*" : "*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode != 1 && maxSelectNum > 1);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only the item at position is shown, in whatever app handles ACTION_VIEW, and an invalid
     * position or list does nothing. PictureSelector instead opens its own preview screen, which
     * pages through the whole list.
     */
    public void openExternalPreview(int position, List<LocalMedia> selectList) {
        if (activity == null || selectList == null || position < 0 || position >= selectList.size()) {
            return;
        }
        LocalMedia media = selectList.get(position);
        String type = media.getMimeType() != null ? media.getMimeType() : "image/*";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(media.getPath()), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
