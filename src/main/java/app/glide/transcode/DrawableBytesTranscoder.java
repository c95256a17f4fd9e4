/*
 * Turns a Drawable resource into bytes by picking a delegate from the drawable's run-time type. A
 * BitmapDrawable's bitmap goes to the bitmap transcoder, and a GifDrawable goes to the GIF
 * transcoder. Any other drawable gives null.
 */
package app.glide.transcode;

import com.bumptech.glide.load.engine.Resource;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {

    /**
     * Pool given to BitmapResource.obtain, so a recycle by the bitmap transcoder goes through this
     * pool.
     */
    public final BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<GifDrawable, byte[]> byteBufferTranscoder;

    public DrawableBytesTranscoder(
            @NonNull BitmapPool bitmapPool,
            @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
            @NonNull ResourceTranscoder<GifDrawable, byte[]> byteBufferTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.byteBufferTranscoder = byteBufferTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode,
                                     @NonNull Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is wrapped in a fresh pooled resource, so the bitmap transcoder receives
            // a Resource<Bitmap> rather than the drawable.
            Resource<Bitmap> bitmapResource = BitmapResource.obtain(
                    ((BitmapDrawable) drawable).getBitmap(), bitmapPool);
            return bitmapTranscoder.transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            // The drawable is a GifDrawable in this branch, so the unchecked cast of the
            // original resource holds.
            return byteBufferTranscoder.transcode(castToDynamicResource(toTranscode), options);
        }
        // Drawables that are neither bitmaps nor GIFs cannot be converted; callers must handle the
        // null result.
        return null;
    }

    /**
     * This is an unchecked cast through the raw type and is only valid when the wrapped drawable
     * is a GifDrawable.
     */
    @NonNull
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Resource<GifDrawable> castToDynamicResource(
            @NonNull Resource<Drawable> toTranscode) {
        return (Resource<GifDrawable>) (Resource) toTranscode;
    }
}
