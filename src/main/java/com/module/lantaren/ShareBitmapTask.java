/*
 * Runs on the main executor for a ShareBitmapCallback, storing the bitmap on the share as its
 * compress bitmap and then telling the listener.
 */
package com.module.lantaren;

import android.graphics.Bitmap;

public class ShareBitmapTask implements Runnable {
    public final ShareBitmapCallback owner;
    public final Bitmap bitmap;

    public ShareBitmapTask(ShareBitmapCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A null bitmap or a null share skips everything, so the listener is not called at all in
        // that case.
        if (bitmap != null && owner.share != null) {
            owner.share.setCompress_bitmap(bitmap);
            if (owner.listener != null) {
                owner.listener.onShared(owner.flag, owner.share);
            }
        }
    }
}
