/*
 * Turns a GifDrawable resource into bytes by reading the drawable's data buffer and wrapping the
 * result in a BytesResource.
 */
package app.glide.transcode;

import com.bumptech.glide.load.engine.Resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

/**
 * Returns the GifDrawable's buffer as bytes; unlike the bitmap path, the input resource is not
 * recycled here.
 */
public class ByteBufferBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable data = toTranscode.get();
        // The bytes come from the buffer held by the drawable; no frame is decoded or re-encoded.
        ByteBuffer byteBuffer = data.getBuffer();
        // Glide's ByteBufferUtil turns the buffer into a plain byte array for BytesResource.
        byte[] imageData = ByteBufferUtil.toBytes(byteBuffer);
        return new BytesResource(imageData);
    }
}
