/*
 * A Glide ResourceDecoder that passes a File through as its own result. decode wraps the input in
 * FileFetcher and does not use width, height or options, and handles accepts every File.
 */
package app.glide.file;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

public class FileModelLoader implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(@NonNull File model, int width, int height, @NonNull Options options) {
        return new FileFetcher(model);
    }

    @Override
    public boolean handles(@NonNull File model, @NonNull Options options) {
        return true;
    }
}
