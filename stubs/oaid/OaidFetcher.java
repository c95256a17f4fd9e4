// Stand-in for the OAID getter: no vendor MSA service exists here, so every fetch reports the id
// as unsupported.
package oaid;

import android.content.Context;

public class OaidFetcher {

    public static void fetch(Context context, OaidListener listener) {
        if (listener != null) {
            listener.onOAIDGetError(new UnsupportedOperationException("OAID not supported"));
        }
    }
}
