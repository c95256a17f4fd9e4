/*
 * Wraps an AlertDialog with a two-item list: item 0 calls onSelectImage and any other item calls
 * onSelectVideo. hasSelected records whether an item was tapped, and the dismiss listener reports
 * it, so the caller hears of every close, whether after a choice or without one.
 */
package com.app.webwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks a web page's file chooser whether to pick an image or a video.
 */
public class SelectOptionDialog {

    public interface Listener {
        void onSelectVideo();

        void onSelectImage();

        /**
         * hasSelected is false when the dialog closed without a choice.
         */
        void onDismiss(boolean hasSelected);
    }

    private final AlertDialog dialog;
    private boolean hasSelected = false;

    public SelectOptionDialog(Context context, final Listener listener) {
        dialog = new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{"图片", "视频"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Set before the callback runs; a list item tap also dismisses the dialog,
                        // so onDismiss then receives true.
                        hasSelected = true;
                        if (which == 0) {
                            listener.onSelectImage();
                        } else {
                            listener.onSelectVideo();
                        }
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss(hasSelected);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
