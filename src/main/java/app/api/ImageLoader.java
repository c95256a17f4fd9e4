package app.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

/**
 * Loads images into ImageViews from URLs or resource ids, with a placeholder resource and optional
 * Boolean callbacks. It also fetches bitmaps asynchronously and blurs them.
 */
public interface ImageLoader {
   void loadCircleImage(String url, ImageView imageView);

   void release();

   void loadImageWithOptions(String url, ImageView imageView, int placeholder, boolean firstOption, boolean secondOption, boolean thirdOption, RequestDataCallback<Boolean> callback);

   void loadImageWithCallback(String url, ImageView imageView, int placeholder, RequestDataCallback<Boolean> callback);

   void loadResourceImage(int resId, ImageView imageView, int placeholder);

   void loadAvatar(String url, ImageView imageView);

   /**
    * Returns the blurred Bitmap directly, unlike fetchBitmap, which delivers its Bitmap through a
    * callback.
    */
   Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, int sampling);

   void fetchBitmap(String url, boolean option, RequestDataCallback<Bitmap> callback);

   void loadImage(String url, ImageView imageView, int placeholder);
}
