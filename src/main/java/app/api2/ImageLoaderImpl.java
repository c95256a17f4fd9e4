package app.api2;

import app.api.ImageLoader;

import PU225.fG16_2;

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

/**
 * One shared loader whose context is taken from RuntimeData when it is constructed. Every load is
 * skipped while that context is null.
 */
public class ImageLoaderImpl implements ImageLoader {
    public static ImageLoaderImpl instance;

    public Context context = null;

    public static int defaultPlaceholder = -1;

    public ImageLoaderImpl() {
        context = RuntimeData.getInstance().getContext();
    }

    public static synchronized ImageLoaderImpl getInstance() {
        return getInstanceWithPlaceholder(-1);
    }

    /**
     * Every call overwrites the shared defaultPlaceholder, even when the instance already exists.
     * getInstance() resets it to -1, so the last caller's value applies to all later loads.
     */
    public static synchronized ImageLoaderImpl getInstanceWithPlaceholder(int placeholder) {
        if (instance == null) {
            instance = new ImageLoaderImpl();
        }

        defaultPlaceholder = placeholder;
        return instance;
    }


    @Override
    public void release() {
        // Runs on a new thread and does nothing without a context.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (context == null) return;
                LM180.eB4_2.Uv0(context).dN1();
            }
        }).start();
    }

    @Override
    public void loadImage(String uri, ImageView imageView, int placeholder) {
        if (imageView == null) return;
        loadImageWithOptions(uri, imageView, placeholder, true, true, false, null);
    }

    @Override
    public void loadResourceImage(int imageResId, ImageView imageView, int config) {
        if (context == null) return;

        if (imageView == null) return;

        // Config 2 and 1 take their own paths and any other value uses the default one. Config 1
        // builds the drawable itself and sets it on the view without the loader.
        if (config == 2) {
            LM180.eB4_2.dN1(context).nd26().vm83(imageResId).ed78(imageView);
        } else if (config == 1) {
            app.animation.source.CT2_2 resourceSource = new app.animation.source.CT2_2(context, imageResId);

            imageView.setImageDrawable(new qh311.Uv0_2(resourceSource));
        } else
            LM180.eB4_2.dN1(context).eX30(imageResId).ed78(imageView);
    }

    public final boolean isWebp(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            String path = uri.toLowerCase();
            // Matches ".webp" anywhere in the lowercased uri, or a trailing "!webp", e.g.
            // "a.WEBP?x=1" counts.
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

        // A placeholder overrides the shared default only when it is positive; 0 and -1 both fall
        // back to it.
        int defPlaceHolder = defaultPlaceholder;
        if (placeholder != -1 && placeholder > 0) {
            defPlaceHolder = placeholder;
        }

        // && binds tighter than ||, so this bails out when context or view is missing, or when the
        // uri is empty and no placeholder exists. The callback gets null, not false.
        if (context == null || imageView == null || TextUtils.isEmpty(uri) && defPlaceHolder == -1) {
            MLog.i("imageload", " ctx " + context + " imageView:" + imageView + " uri:" + uri
                    + " imageResId:" + defPlaceHolder);

            if (callback != null) callback.dataCallback(null);

            return;
        }

        // An empty uri with a placeholder shows the placeholder. The callback again gets null.
        if (TextUtils.isEmpty(uri) && defPlaceHolder != -1) {
            imageView.setImageResource(defPlaceHolder);

            if (callback != null) callback.dataCallback(null);

            return;
        }


        String url = uri;
        com.app.presenter.dN1_2<Drawable> builder;

        if (url.startsWith("file://video")) {
            url = url.replace("file://video", "");

            Uri videoUri = Uri.fromFile(new File(url));
            builder = LM180.eB4_2.dN1(context).Ra28(videoUri)
                    .md51(defPlaceHolder)
                    .cB11(defPlaceHolder)
                    .zp12(defPlaceHolder);

        } else {
            builder = LM180.eB4_2.dN1(context)
                    .wZ13(url)
                    .md51(defPlaceHolder)
                    .cB11(defPlaceHolder)
                    .MD97()
                    .zp12(defPlaceHolder);
        }

        if (callback != null) {
            builder.LX67(new cp241.kn6_2<Drawable>() {
                @Override
                public boolean dN1(Drawable resource, Object model, jK242.HH8_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        callback.dataCallback(true);
                    }

                    // Returning false leaves the normal handling of the loaded image in place. The
                    // callback only observes it.
                    return false;
                }

                @Override
                public boolean Uv0(@Nullable fG16_2 e, Object model, jK242.HH8_2<Drawable> target, boolean isFirstResource) {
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

        // Applied only to non-webp urls.
        if (!isWebp(url)) {
            builder.om101();
        }


        // Both calls below take the animate flag inverted.
        builder.EE60(!animate);
        builder.HH8(!animate ? PU225.CF9_2.dN1 : PU225.CF9_2.CT2);

        if (center_crop) {
            builder.ML93();
        }

        if (round_corners) {
            // The radius is fixed at 15 and can't be set by callers.
            int roundCorner = 15;
            builder.dN1(cp241.BR7_2.LX67(new Xm232.zp12_2(roundCorner)));
        }

        builder.ed78(imageView);
    }

    @Override
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, int scaleFactor) {

        // 0 means pick the sampling from the larger side: 800x400 uses 800 and gives 8, 200x250
        // uses 250 and gives 2.
        if (scaleFactor == 0) {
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

        // Any blur failure returns null instead of throwing.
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
        // callback must be non-null, because it is called unguarded here and on load failure.
        if (context == null) {
            callback.dataCallback(null);
            return;
        }

        com.app.presenter.dN1_2<Bitmap> builder = LM180.eB4_2.dN1(context).dN1().eo85(uri);

        if (center_crop) {
            builder.ML93();
        }

        builder.yQ75(new jK242.kn6_2<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, @Nullable ki243.dN1_2<? super Bitmap> transition) {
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
            // Any exception from the lookup is logged and becomes null.
            return (File) LM180.eB4_2.dN1(context).Cv25().eo85(url).Zq88().get();
        } catch (Exception e) {
            MLog.e("ImageControllerImpl", e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void loadImageWithCallback(String url, ImageView imageView, int radius, final RequestDataCallback<Boolean> callback) {
        // A missing context reports false here, whereas loadImageWithOptions reports null.
        if (context == null) {
            if (callback != null) {
                callback.dataCallback(false);
            }
            return;
        }

        // Always uses the shared defaultPlaceholder; only the radius comes from the caller.
        com.app.presenter.dN1_2<Drawable> builder = LM180.eB4_2.dN1(context).wZ13(url)
                .md51(defaultPlaceholder)
                .cB11(defaultPlaceholder)
                .zp12(defaultPlaceholder)
                .LX67(new cp241.kn6_2<Drawable>() {

                    @Override
                    public boolean dN1(Drawable resource, Object model, jK242.HH8_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.dataCallback(true);
                        }
                        return false;
                    }

                    @Override
                    public boolean Uv0(@Nullable fG16_2 e, Object model, jK242.HH8_2<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.dataCallback(false);
                        }
                        return false;
                    }

                });
        builder.om101();

        builder.HH8(PU225.CF9_2.Uv0);

        builder.QX62(new Xm232.zp12_2(radius));

        builder.ed78(imageView);
    }

    @Override
    public void loadCircleImage(String uri, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }

        // Only null falls back to the placeholder; an empty string goes on to the file branch.
        if (uri == null) {
            LM180.eB4_2.dN1(context).eX30(defaultPlaceholder).ed78(imageView);
            return;
        }


        if (isContentUri(uri)) {
            // ContentUri
            LM180.eB4_2.dN1(context).Ra28(Uri.parse(uri)).ed78(imageView);
        } else {
            // 普通Uri
            LM180.eB4_2.dN1(context).tn29(new File(uri)).ed78(imageView);
        }

    }

    @Override
    public void loadAvatar(String uri, ImageView imageView) {
        if (context == null) return;
        // The uri is always treated as a local file path, with no content-URI branch.
        LM180.eB4_2.dN1(context).tn29(new File(uri)).ML93().ed78(imageView);
    }
}
