// Stand-in for com.opensource.svgaplayer.SVGAParser of the SVGA player (SVGAPlayer-Android), which
// no Maven registry serves. It decodes no movie data and fetches nothing: an asset that exists
// yields an entity without frames, an asset that does not exist and any URL report an error.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {

        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        if (context == null || name == null) {
            handler.post(callback::onError);
            return;
        }
        try (InputStream ignored = context.getAssets().open(name)) {
            final SVGAVideoEntity entity = new SVGAVideoEntity();
            handler.post(() -> callback.onComplete(entity));
        } catch (IOException e) {
            handler.post(callback::onError);
        }
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        handler.post(callback::onError);
    }
}
