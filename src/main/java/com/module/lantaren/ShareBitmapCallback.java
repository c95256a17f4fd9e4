/*
 * Receives a loaded bitmap for a share and posts it to the main executor, where a ShareBitmapTask
 * attaches it to the share and calls the listener with the stored flag.
 */
package com.module.lantaren;

import android.graphics.Bitmap;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;

import app.executor.ExecutorFacade;
import share.ShareCallback;
import com.module.voiceroom.LantaRenWidget;

public class ShareBitmapCallback extends RequestDataCallback<Bitmap> {
    public final ShareB share;
    public final ShareCallback listener;
    public final boolean flag;

    public ShareBitmapCallback(LantaRenWidget widget, ShareB share, ShareCallback listener, boolean flag) {
        this.share = share;
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public void dataCallback(Bitmap bitmap) {
        // Posting to the main executor keeps the share update and the listener call on the main
        // thread, whatever thread delivers the bitmap.
        ExecutorFacade.getInstance().getMainExecutor().execute(new ShareBitmapTask(this, bitmap));
    }
}
