/*
 * Loads remote images, local files, content URIs and resource images into ImageViews through
 * Glide, with an APNG drawable for one resource mode. It also fetches bitmaps, blurs them, returns
 * cached files and clears the disk cache. A single shared instance takes its context from
 * RuntimeData when constructed, and most methods stop early or report null or false when that
 * context is null. The static defaultPlaceholder is overwritten by every accessor call and read by
 * later loads, so the placeholder in effect depends on which accessor ran last. Callers get
 * results through RequestDataCallback: true or false for loads into a view, and a Bitmap or null
 * for fetches.
 */
package app.api2;

import app.api.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.ui.BlurBuilder;
import com.app.util.MLog;
import com.bumptech.glide.load.DataSource;

import java.io.File;

public class ImageLoaderImpl implements ImageLoader {
    public static ImageLoaderImpl instance;

    /**
     * Captured once in the constructor. If RuntimeData has no context at that moment, it stays
     * null for the life of the instance.
     */
    public Context context = null;

    /**
     * A value of -1 means no placeholder. It is shared by every load that does not pass its own
     * positive placeholder.
     */
    public static int defaultPlaceholder = -1;

    public ImageLoaderImpl() {
        context = RuntimeData.getInstance().getContext();
    }

    public static synchronized ImageLoaderImpl getInstance() {
        // getInstance resets the shared placeholder to -1 each time it is called.
        return getInstanceWithPlaceholder(-1);
    }

    public static synchronized ImageLoaderImpl getInstanceWithPlaceholder(int placeholder) {
        if (instance == null) {
            instance = new ImageLoaderImpl();
        }

        // The placeholder is assigned on every call, not only when the instance is first created.
        defaultPlaceholder = placeholder;
        return instance;
    }


    @Override
    public void release() {
        // Glide requires clearDiskCache to run off the main thread, so it runs on a new thread and
        // the method returns before the cache is cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (context == null) return;
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    @Override
    public void loadImage(String uri, ImageView imageView, int placeholder) {
        if (imageView == null) return;
        // This uses animate true, which enables memory and disk caching, plus center crop, no
        // rounded corners and no callback.
        loadImageWithOptions(uri, imageView, placeholder, true, true, false, null);
    }

    @Override
    public void loadResourceImage(int imageResId, ImageView imageView, int config) {
        if (context == null) return;

        if (imageView == null) return;

        // config 2 decodes the resource as a GIF and config 1 plays it as an APNG from the raw
        // resource stream. Any other value uses a plain Glide load.
        if (config == 2) {
            Glide.with(context).asGif().load(imageResId).into(imageView);
        } else if (config == 1) {
            ResourceStreamLoader resourceSource = new ResourceStreamLoader(context, imageResId);

            imageView.setImageDrawable(new APNGDrawable(resourceSource));
        } else
            Glide.with(context).load(imageResId).into(imageView);
    }

    /**
     * The check ignores case and matches ".webp" anywhere or a trailing "!webp". For example,
     * "a.WEBP?x=1" returns true.
     */
    public final boolean isWebp(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            String path = uri.toLowerCase();
            if (path.contains(".webp") || path.endsWith("!webp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是 ContentUri
     */
    public final boolean isContentUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        return uri.startsWith("content://");
    }

    @Override
    public void loadImageWithOptions(String uri, ImageView imageView, int placeholder, boolean animate,
                                     boolean center_crop, boolean round_corners, RequestDataCallback<Boolean> callback) {

        int defPlaceHolder = defaultPlaceholder;
        // Only a positive placeholder overrides the shared default; 0 and negative values keep it.
        if (placeholder != -1 && placeholder > 0) {
            defPlaceHolder = placeholder;
        }

        // Because && binds tighter than ||, this stops when the context or view is null, or when
        // the uri is empty and there is no placeholder. In that case the callback receives null,
        // not false.
        if (context == null || imageView == null || TextUtils.isEmpty(uri) && defPlaceHolder == -1) {
            MLog.i("imageload", " ctx " + context + " imageView:" + imageView + " uri:" + uri
                    + " imageResId:" + defPlaceHolder);

            if (callback != null) callback.dataCallback(null);

            return;
        }

        // An empty uri with a placeholder sets the resource directly without going through Glide.
        if (TextUtils.isEmpty(uri) && defPlaceHolder != -1) {
            imageView.setImageResource(defPlaceHolder);

            if (callback != null) callback.dataCallback(null);

            return;
        }


        String url = uri;
        RequestBuilder<Drawable> builder;

        if (url.startsWith("file://video")) {
            url = url.replace("file://video", "");

            Uri videoUri = Uri.fromFile(new File(url));
            builder = Glide.with(context).load(videoUri)
                    .placeholder(defPlaceHolder)
                    .error(defPlaceHolder)
                    .fallback(defPlaceHolder);

        } else {
            // dontTransform clears any transformations set up to this point. The centerCrop and
            // rounded-corner calls below are added after it, so they still apply.
            builder = Glide.with(context)
                    .load(url)
                    .placeholder(defPlaceHolder)
                    .error(defPlaceHolder)
                    .dontTransform()
                    .fallback(defPlaceHolder);
        }

        if (callback != null) {
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        callback.dataCallback(true);
                    }

                    // Returning false lets Glide go on and set the drawable or error image on the
                    // target.
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (e != null) {
                        MLog.i("glide onLoadFailed", e.getMessage());
                    } else {
                        MLog.i("glide onLoadFailed", "GlideException is null");
                    }

                    if (callback != null) {
                        callback.dataCallback(false);
                    }

                    return false;
                }

            });
        }

        // Glide's default animation is turned off for every URL except WebP ones.
        if (!isWebp(url)) {
            builder.dontAnimate();
        }


        // The animate flag here controls caching. With false, the memory cache is skipped and
        // nothing is written to disk; with true, the memory cache is used and the source data is
        // kept on disk.
        builder.skipMemoryCache(!animate);
        builder.diskCacheStrategy(!animate ? DiskCacheStrategy.NONE : DiskCacheStrategy.DATA);

        if (center_crop) {
            builder.centerCrop();
        }

        // The corner radius is 15 px. With center crop, both transforms are applied in order so
        // the image is cropped before its corners are rounded.
        if (round_corners) {
            int roundCorner = 15;
            if (center_crop) {
                builder.transform(new CenterCrop(), new RoundedCorners(roundCorner));
            } else {
                builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(roundCorner)));
            }
        }

        builder.into(imageView);
    }

    @Override
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, int scaleFactor) {

        if (scaleFactor == 0) {
            // A scale factor of 0 means it is picked automatically from the larger side, because
            // integer division is at least 1 only when width is at least height. For example,
            // 800x400 gives 800 and a factor of 8, while 200x500 gives 500 and a factor of 4.
            int minpx = bitmap.getWidth() / bitmap.getHeight() >= 1 ? bitmap.getWidth() : bitmap.getHeight();
            if (minpx >= 600) {
                scaleFactor = 8;
            } else if (minpx >= 300) {
                scaleFactor = 4;
            } else if (minpx >= 150) {
                scaleFactor = 2;
            } else {
                scaleFactor = 1;
            }
        }

        try {
            Bitmap resultBmp = BlurBuilder.with(context)
                    .bitmap(bitmap)
                    .radius(radius)
                    .sampling(scaleFactor)
                    .blur();
            return resultBmp;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void fetchBitmap(String uri, boolean center_crop, final RequestDataCallback<Bitmap> callback) {
        // The callback must be non-null, because this branch and onLoadFailed call it without
        // checking.
        if (context == null) {
            callback.dataCallback(null);
            return;
        }

        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(uri);

        if (center_crop) {
            builder.centerCrop();
        }

        // SimpleTarget without a size requests the bitmap at its original dimensions.
        builder.into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.dataCallback(bitmap);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);

                callback.dataCallback(null);
            }

        });
    }

    /**
     * 从缓存中取得缓存文件
     */
    public File getCachedFile(String url) {
        try {
            // submit().get() blocks until the download finishes, and Glide rejects this call on
            // the main thread. Any failure, including a null context, is logged and returns null.
            return Glide.with(context).downloadOnly().load(url).submit().get();
        } catch (Exception e) {
            MLog.e("ImageControllerImpl", e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void loadImageWithCallback(String url, ImageView imageView, int radius, final RequestDataCallback<Boolean> callback) {
        if (context == null) {
            if (callback != null) {
                callback.dataCallback(false);
            }
            return;
        }

        // Placeholder, error and fallback all use the shared default, not a per-call value. Both
        // source and transformed results are kept on disk, and radius is in pixels.
        RequestBuilder<Drawable> builder = Glide.with(context).load(url)
                .placeholder(defaultPlaceholder)
                .error(defaultPlaceholder)
                .fallback(defaultPlaceholder)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.dataCallback(true);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.dataCallback(false);
                        }
                        return false;
                    }

                });
        builder.dontAnimate();

        builder.diskCacheStrategy(DiskCacheStrategy.ALL);

        builder.transform(new RoundedCorners(radius));

        builder.into(imageView);
    }

    @Override
    public void loadCircleImage(String uri, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }

        if (uri == null) {
            // A null uri loads the shared placeholder resource id.
            Glide.with(context).load(defaultPlaceholder).into(imageView);
            return;
        }


        if (isContentUri(uri)) {
            // ContentUri
            Glide.with(context).load(Uri.parse(uri)).into(imageView);
        } else {
            // 普通Uri
            Glide.with(context).load(new File(uri)).into(imageView);
        }

    }

    @Override
    public void loadAvatar(String uri, ImageView imageView) {
        if (context == null) return;
        // The path is wrapped as a File and center-cropped. A null uri passes a null model to
        // Glide, and imageView is not checked here.
        Glide.with(context).load(uri == null ? null : new File(uri)).centerCrop().into(imageView);
    }
}
