/*
 * Identity transcoder: transcode returns its input unchanged. One stateless instance serves every
 * type, and the cast in get cannot fail at run time because nothing is converted.
 */
package app.glide.transcode;

import com.bumptech.glide.load.engine.Resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    public static final UnitTranscoder<?> IDENTITY = new UnitTranscoder<>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> get() {
        return (ResourceTranscoder<Z, Z>) IDENTITY;
    }

    @Nullable
    @Override
    public Resource<Z> transcode(@NonNull Resource<Z> toTranscode,
                                @NonNull Options options) {
        return toTranscode;
    }
}
