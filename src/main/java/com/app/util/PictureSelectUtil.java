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

import hB401.cB11;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pZ379.rC20_2;

/**
 * Every entry point reads the current activity and does nothing when Util.isActivityUseable
 * rejects it.
 */
public class PictureSelectUtil {
   private static final String TAG = "PictureSelectUtil";

   /**
    * When cB11.Uv0() is true, each item's ZE48 is set from Uv0(), or from jc19() if Uv0() is
    * empty. saveUid runs only for a non-null result.
    */
   public static List<LocalMedia> getSelectResult(Intent data) {
      List<LocalMedia> selectList = rC20_2.jk3(data);
      if(cB11.Uv0()) {
         Iterator<LocalMedia> iterator = selectList.iterator();

         while(iterator.hasNext()) {
            LocalMedia media = iterator.next();
            if(!TextUtils.isEmpty(media.Uv0())) {
               media.ZE48(media.Uv0());
            } else {
               media.ZE48(media.jc19());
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
    * 909 sits where select passes its requestCode. Result handling must match on that value.
    */
   public static void openCamera(boolean isCompress) {
      AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
      if(Util.isActivityUseable(currentActivity)) {
         rC20_2.Uv0(currentActivity).lL5(Yn388.Uv0_2.fG16()).CT2(GlideEngine.createGlideEngine()).BR7(isCompress).fr21(1, 1).Uv0(909);
      }

   }

   /**
    * A null or empty path does nothing.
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
    * A single path becomes a one-item list shown from index 0.
    */
   public static void preview(String path) {
      ArrayList selectedPhotos = new ArrayList();
      LocalMedia media = new LocalMedia();
      media.ZE48(path);
      selectedPhotos.add(media);
      preview(0, selectedPhotos);
   }

   /**
    * The urls keep their order, so position indexes into urls.
    */
   public static void previewUrls(int position, String[] urls) {
      ArrayList paths = new ArrayList();

      for(int i = 0; i < urls.length; ++i) {
         String url = urls[i];
         LocalMedia media = new LocalMedia();
         media.ZE48(url);
         paths.add(media);
      }

      preview(position, paths);
   }

   /**
    * A null or empty list is only logged. position is not range-checked here.
    */
   public static void preview(int position, List<LocalMedia> selectedPhotos) {
      if(selectedPhotos != null && !selectedPhotos.isEmpty()) {
         AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
         if(Util.isActivityUseable(currentActivity)) {
            rC20_2.Uv0(currentActivity).CF9(R.style.picture_default_style).HH8(false).CT2(GlideEngine.createGlideEngine()).ip14(position, selectedPhotos);
         }
      } else {
         MLog.i("PictureSelectUtil", "Try to preview , data list not be empty or null");
      }

   }

   public static void selectAvatar() {
      selectImage(1, true, true);
   }

   public static void selectImage(int selectMode, boolean isFullScreen, boolean isCompress) {
      selectImage(selectMode, isFullScreen, isCompress, true, 15);
   }

   /**
    * selectMode 1 gets span count 1 and every other mode gets 2. At most 4 items can be selected,
    * and the video second arguments are 0.
    */
   public static void selectImage(int selectMode, boolean isFullScreen, boolean isCompress, boolean showCamera, int requestCode) {
      int imageSpanCount = 0;
      if(selectMode == 1) {
         imageSpanCount = 1;
      } else {
         imageSpanCount = 2;
      }

      select(Yn388.Uv0_2.fG16(), selectMode, 4, imageSpanCount, showCamera, isFullScreen, isCompress, 0, 0, 0, requestCode);
   }

   /**
    * The default request code is 14. The image overloads default to 15.
    */
   public static void selectVideo(int selectMode, boolean showCamera, int recordVideoSecond, int videoMinSecond, int videoMaxSecond) {
      selectVideo(selectMode, showCamera, recordVideoSecond, videoMinSecond, videoMaxSecond, 14);
   }

   public static void selectVideo(int selectMode, boolean showCamera, int recordVideoSecond, int videoMinSecond, int videoMaxSecond, int requestCode) {
      int imageSpanCount = 0;
      if(selectMode == 1) {
         imageSpanCount = 1;
      } else {
         imageSpanCount = 2;
      }

      select(Yn388.Uv0_2.Fi18(), selectMode, 4, imageSpanCount, true, showCamera, true, recordVideoSecond, videoMinSecond, videoMaxSecond, requestCode);
   }

   /**
    * Eleven positional arguments with adjacent booleans. Callers must keep this exact order.
    */
   public static void select(int eType, int selectMode, int maxSelectNum, int imageSpanCount, boolean showCamera, boolean isFullScreen, boolean isCompress, int recordVideoSecond, int videoMinSecond, int videoMaxSecond, int requestCode) {
      AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
      if(Util.isActivityUseable(currentActivity)) {
         rC20_2.Uv0(currentActivity).kn6(eType).jk3(maxSelectNum).zp12(selectMode).fG16(imageSpanCount).Fm10(showCamera).eB4(isFullScreen).cB11(true).BR7(isCompress).fr21(1, 1).dN1(false).Zr17(true).CF9(true).kn6(true).jc19(videoMinSecond).rC20(recordVideoSecond).PO15(videoMaxSecond).lL5(true).wZ13(100).CT2(GlideEngine.createGlideEngine()).Uv0(requestCode);
      }

   }
}
