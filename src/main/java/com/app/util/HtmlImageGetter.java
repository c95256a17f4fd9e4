/*
 * Html calls getDrawable for each image tag and needs a Drawable at once, so it gets an empty
 * LevelListDrawable now, and Glide fills it later. When the image arrives it goes in at level 1,
 * and the TextView's text is set again so the new picture is laid out and drawn.
 */
package com.app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the images of an Html text by URL and shows each at width x height dp; the text is set
 * again when an image arrives so it is drawn.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final int width;
    private final int height;

    public HtmlImageGetter(TextView textView, int width, int height) {
        this.textView = textView;
        this.width = DisplayHelper.dp2px(width);
        this.height = DisplayHelper.dp2px(height);
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        // Bounds are set before returning so the span reserves width x height px while the image
        // loads.
        holder.setBounds(0, 0, width, height);
        // The target size asks Glide for an image of that size, and Glide.with(textView) ties the
        // request to that view.
        Glide.with(textView).load(source).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                resource.setBounds(0, 0, width, height);
                // The holder starts at level 0, which has no drawable and so shows nothing; adding
                // the image for level 1 and switching to it makes it visible.
                holder.addLevel(1, 1, resource);
                holder.setLevel(1);
                holder.setBounds(0, 0, width, height);
                // Setting the same text again forces a new layout so the filled holder is drawn.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return holder;
    }
}
