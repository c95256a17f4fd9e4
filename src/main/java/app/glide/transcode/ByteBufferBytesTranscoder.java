package app.glide.transcode;

import engine.Resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bytes.BytesResource;
import drawable.BufferDrawable;
import options.Options;
import util.ByteBufferUtil;

import java.nio.ByteBuffer;

/**
 * Returns the BufferDrawable's buffer as bytes; unlike the bitmap path, the input resource is not
 * recycled here.
 */
public class ByteBufferBytesTranscoder implements ResourceTranscoder<BufferDrawable, byte[]> {
    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<BufferDrawable> toTranscode, @NonNull Options options) {
        BufferDrawable data = toTranscode.get();
        ByteBuffer byteBuffer = data.getBuffer();
        byte[] imageData = ByteBufferUtil.toBytes(byteBuffer);
        return new BytesResource(imageData);
    }
}
