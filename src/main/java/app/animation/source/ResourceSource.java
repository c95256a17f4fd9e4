/*
 * Reads an Android raw resource by its id; StreamSource wraps each stream opened here in a Reader.
 */
package app.animation.source;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ResourceSource extends StreamSource {
    public final Context appContext;
    public final int resId;

    public ResourceSource(Context context, int resId) {
        // Keeping the application context avoids holding a shorter-lived caller context, such as
        // an Activity.
        this.appContext = context.getApplicationContext();
        this.resId = resId;
    }

    @Override
    public InputStream openStream() throws IOException {
        return appContext.getResources().openRawResource(resId);
    }
}
