// Stand-in for com.luck.picture.lib.PictureSelector of PictureSelector 2.x (the app's calls are
// obfuscated). Selection goes through the system picker and camera: the models open their intents,
// and obtainMultipleResult reads what they answer as LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static Uri cameraOutput;
    static String requestedMimeType;
    static int maxSelectNum = Integer.MAX_VALUE;

    private final WeakReference<Activity> activity;

    private PictureSelector(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity.get(), chooseMode, false);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(activity.get(), chooseMode, true);
    }

    /**
     * The theme id is ignored in this stub and the model opens with chooseMode 0. PictureSelector
     * applies the theme to its own screens.
     */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(activity.get(), 0, false);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        String type = data != null && data.getType() != null ? data.getType() : requestedMimeType;
        ClipData clip = data != null ? data.getClipData() : null;
        if (clip != null) {
            if (clip.getDescription().getMimeTypeCount() > 0) {
                type = clip.getDescription().getMimeType(0);
            }
            // The system picker sets no limit on how many items are picked, so picks beyond
            // maxSelectNum are dropped here after the fact. PictureSelector's own screen stops
            // further picks instead.
            for (int i = 0; i < clip.getItemCount() && result.size() < maxSelectNum; i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(toMedia(uri, type));
                }
            }
        } else if (data != null && data.getData() != null) {
            result.add(toMedia(data.getData(), type));
        } else if (cameraOutput != null) {
            result.add(toMedia(cameraOutput, requestedMimeType));
        }
        cameraOutput = null;
        return result;
    }

    private static LocalMedia toMedia(Uri uri, String type) {
        LocalMedia media = new LocalMedia();
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        media.setPath(path);
        media.setRealPath(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String byName = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (!TextUtils.isEmpty(byName)) {
            media.setMimeType(byName);
        } else if (type != null && type.startsWith("video")) {
            media.setMimeType("video/mp4");
        } else {
            media.setMimeType("image/jpeg");
        }
        return media;
    }
}
