/*
 * Opens picker, camera, video and preview screens on the current activity from RuntimeData, and
 * turns a returned Intent into media items. Each launcher first checks the activity with
 * Util.isActivityUseable and does nothing if that fails. The picking overloads all end in select,
 * which fixes options such as a 1:1 aspect ratio, no crop and a compression threshold of 100. The
 * result comes back to the activity under the given request code and is read with getSelectResult.
 */
package com.app.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.base.R;
import com.app.model.RuntimeData;
import com.bee.beeprobe.BeeProbe;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureSelectUtil {
   private static final String TAG = "PictureSelectUtil";

   /**
    * When checkedAndroid_Q() is true, each item's path is set from getAndroidQToPath(), or from getRealPath() if that is
    * empty. saveUid runs only for a non-null result.
    */
   public static List<LocalMedia> getSelectResult(Intent data) {
      List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
      // Paths are rewritten on the returned items themselves, so later getPath calls give the
      // chosen value.
      if(SdkVersionUtils.checkedAndroid_Q()) {
         Iterator<LocalMedia> iterator = selectList.iterator();

         while(iterator.hasNext()) {
            LocalMedia media = iterator.next();
            if(!TextUtils.isEmpty(media.getAndroidQToPath())) {
               media.setPath(media.getAndroidQToPath());
            } else {
               media.setPath(media.getRealPath());
            }
         }
      }

      if(selectList != null) {
         BeeProbe.instance().saveUid(RuntimeData.getInstance().getUserId());
      }

      return selectList;
   }

   public static void openCamera() {
      openCamera(false);
   }

   /**
    * Images only, with the fixed request code 909, which the receiving activity has to match.
    */
   public static void openCamera(boolean isCompress) {
      AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
      if(Util.isActivityUseable(currentActivity)) {
         PictureSelector.create(currentActivity).openCamera(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine()).isCompress(isCompress).withAspectRatio(1, 1).forResult(909);
      }

   }

   /**
    * An empty or null path does nothing; the extras mark the library's player activity as an
    * external preview of that path.
    */
   public static void playVideo(String path) {
      if(!TextUtils.isEmpty(path)) {
         Activity activity = RuntimeData.getInstance().getCurrentActivity();
         if(Util.isActivityUseable(activity)) {
            Intent intent = new Intent(activity, PictureVideoPlayActivity.class);
            intent.putExtra("videoPath", path);
            intent.putExtra("isExternalPreviewVideo", true);
            activity.startActivity(intent);
         }
      }

   }

   /**
    * Wraps one path as a one-item list shown at position 0.
    */
   public static void preview(String path) {
      ArrayList selectedPhotos = new ArrayList();
      LocalMedia media = new LocalMedia();
      media.setPath(path);
      selectedPhotos.add(media);
      preview(0, selectedPhotos);
   }

   /**
    * Each url becomes a LocalMedia whose path is the url, and position indexes into urls.
    */
   public static void previewUrls(int position, String[] urls) {
      ArrayList paths = new ArrayList();

      for(int i = 0; i < urls.length; ++i) {
         String url = urls[i];
         LocalMedia media = new LocalMedia();
         media.setPath(url);
         paths.add(media);
      }

      preview(position, paths);
   }

   /**
    * A null or empty list only logs, and position is passed on without a range check.
    */
   public static void preview(int position, List<LocalMedia> selectedPhotos) {
      if(selectedPhotos != null && !selectedPhotos.isEmpty()) {
         AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
         if(Util.isActivityUseable(currentActivity)) {
            PictureSelector.create(currentActivity).themeStyle(R.style.picture_default_style).isNotPreviewDownload(false).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectedPhotos);
         }
      } else {
         MLog.i("PictureSelectUtil", "Try to preview , data list not be empty or null");
      }

   }

   public static void selectAvatar() {
      selectImage(1, true, true);
   }

   public static void selectImage(int selectMode, boolean isFullScreen, boolean isCompress) {
      selectImage(selectMode, isFullScreen, isCompress, true, BaseConst.RequestCode.SELECT_IMAGE);
   }

   /**
    * selectMode 1 gives a one-column grid and any other value two columns; the three video
    * durations are 0 for images.
    */
   public static void selectImage(int selectMode, boolean isFullScreen, boolean isCompress, boolean showCamera, int requestCode) {
      int imageSpanCount = 0;
      if(selectMode == 1) {
         imageSpanCount = 1;
      } else {
         imageSpanCount = 2;
      }

      select(PictureMimeType.ofImage(), selectMode, 4, imageSpanCount, showCamera, isFullScreen, isCompress, 0, 0, 0, requestCode);
   }

   /**
    * The default request code is SELECT_VIDEO. The image overloads default to SELECT_IMAGE.
    */
   public static void selectVideo(int selectMode, boolean showCamera, int recordVideoSecond, int videoMinSecond, int videoMaxSecond) {
      selectVideo(selectMode, showCamera, recordVideoSecond, videoMinSecond, videoMaxSecond, BaseConst.RequestCode.SELECT_VIDEO);
   }

   /**
    * Video picking always turns on full screen and compression, and passes the three duration
    * values straight to the selector.
    */
   public static void selectVideo(int selectMode, boolean showCamera, int recordVideoSecond, int videoMinSecond, int videoMaxSecond, int requestCode) {
      int imageSpanCount = 0;
      if(selectMode == 1) {
         imageSpanCount = 1;
      } else {
         imageSpanCount = 2;
      }

      select(PictureMimeType.ofVideo(), selectMode, 4, imageSpanCount, showCamera, true, true, recordVideoSecond, videoMinSecond, videoMaxSecond, requestCode);
   }

   /**
    * eType comes from PictureMimeType.ofImage or ofVideo; the overloads here always pass 4 as
    * maxSelectNum.
    */
   public static void select(int eType, int selectMode, int maxSelectNum, int imageSpanCount, boolean showCamera, boolean isFullScreen, boolean isCompress, int recordVideoSecond, int videoMinSecond, int videoMaxSecond, int requestCode) {
      AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
      if(Util.isActivityUseable(currentActivity)) {
         PictureSelector.create(currentActivity).openGallery(eType).maxSelectNum(maxSelectNum).selectionMode(selectMode).imageSpanCount(imageSpanCount).isCamera(showCamera).isFullScreen(isFullScreen).isPreviewImage(true).isCompress(isCompress).withAspectRatio(1, 1).isEnableCrop(false).isZoomAnim(true).isPreviewVideo(true).isGif(true).videoMinSecond(videoMinSecond).recordVideoSecond(recordVideoSecond).videoMaxSecond(videoMaxSecond).isOpenClickSound(true).minimumCompressSize(100).imageEngine(GlideEngine.createGlideEngine()).forResult(requestCode);
      }

   }
}
