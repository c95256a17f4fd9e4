/*
 * Compresses a Glide Bitmap resource into encoded bytes in the given format and quality, with JPEG
 * at 100 by default.
 */
package app.glide.transcode;

import com.bumptech.glide.load.engine.Resource;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.Options;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(@NonNull Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Bitmap> bitmapResource,
                                     @NonNull Options options) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality is Bitmap.compress's 0–100 hint; lossless formats such as PNG ignore it.
        bitmapResource.get().compress(format, quality, stream);
        // The bitmap is released only after compress finishes. toByteArray returns the stream's
        // own copy, so the bytes stay valid afterwards.
        bitmapResource.recycle();
        return new BytesResource(stream.toByteArray());
    }
}
