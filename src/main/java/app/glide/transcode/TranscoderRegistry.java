/*
 * Keeps a list of transcoders registered by their input and output classes and returns the one
 * that fits a requested pair. If the requested output type is already a supertype of the input,
 * the identity transcoder is used instead. Otherwise the entries are searched in registration
 * order. All methods are synchronized on the registry, so registering and looking up from
 * different threads see one consistent list.
 */
package app.glide.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    public final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    public synchronized <Z, R> void register(
            @NonNull Class<Z> decodedClass,
            @NonNull Class<R> transcodedClass,
            @NonNull ResourceTranscoder<Z, R> transcoder) {
        // Entries are only appended; registering the same pair again keeps the earlier entry
        // first, so get keeps returning it.
        transcoders.add(new TranscoderEntry<>(decodedClass, transcodedClass, transcoder));
    }

    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> get(
            @NonNull Class<Z> decodedClass,
            @NonNull Class<R> transcodedClass) {
        // For example, get(GifDrawable.class, Drawable.class) returns UnitTranscoder without
        // touching the list.
        if (transcodedClass.isAssignableFrom(decodedClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            // The first match wins. An entry Drawable to byte[] matches get(BitmapDrawable.class,
            // byte[].class), because Drawable is assignable from BitmapDrawable.
            if (entry.matches(decodedClass, transcodedClass)) {
                @SuppressWarnings("unchecked")
                ResourceTranscoder<Z, R> transcoder = (ResourceTranscoder<Z, R>) entry.transcoder;
                return transcoder;
            }
        }
        // Unlike getTranscodeClasses, a missing pair here is an exception rather than an empty
        // result.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + decodedClass
                + " to " + transcodedClass);
    }

    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
            @NonNull Class<Z> decodedClass,
            @NonNull Class<R> transcodedClass) {
        List<Class<R>> result = new ArrayList<>();
        if (transcodedClass.isAssignableFrom(decodedClass)) {
            result.add(transcodedClass);
            return result;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(decodedClass, transcodedClass)) {
                // The requested class is added once per matching entry, so two matching
                // registrations give a list with it twice.
                result.add(transcodedClass);
            }
        }
        return result;
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> resourceClass;
        public final Class<R> transcodeClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(@NonNull Class<Z> resourceClass,
                        @NonNull Class<R> transcodeClass,
                        @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.resourceClass = resourceClass;
            this.transcodeClass = transcodeClass;
            this.transcoder = transcoder;
        }

        public boolean matches(@NonNull Class<?> decodedClass, @NonNull Class<?> transcodedClass) {
            // The entry's input must be a supertype of the decoded class, and the requested output
            // a supertype of the entry's output.
            return resourceClass.isAssignableFrom(decodedClass)
                    && transcodedClass.isAssignableFrom(transcodeClass);
        }
    }
}
