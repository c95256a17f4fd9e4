// Stand-in for com.luck.picture.lib.engine.ImageEngine of PictureSelector 2.x: how pictures are
// drawn into image views.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
