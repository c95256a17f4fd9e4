/*
 * Wraps a File in a Glide SimpleResource so a decoder can return it unchanged.
 */
package app.glide.file;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileFetcher extends SimpleResource<File> {
    public FileFetcher(File data) {
        super(data);
    }
}
