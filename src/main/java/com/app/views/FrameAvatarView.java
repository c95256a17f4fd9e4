/*
 * Stacks two children in a FrameLayout: an ImageView for the avatar below and an SVGAImageView for
 * the frame above it. Every public load and set method funnels into showAvatar and showFrame. A
 * frame given as a bare URL counts as animated when it ends in .svga, while AvatarFrameInfo
 * decides this through its own flags. onSizeChanged recomputes the avatar's size from the view's
 * size, so the avatar follows layout changes.
 */
package com.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.svga.SVGAImageView;

import app.ui.ImageLoader;

/**
 * A round avatar with an optional frame drawn over it. The avatar fills 3/4 of the view, centred;
 * the frame fills the whole view and is an image or an SVGA movie.
 */
public class FrameAvatarView extends FrameLayout {
    private final ImageView avatarView;
    private final SVGAImageView frameView;
    private final ImageLoader imageLoader = new ImageLoader();

    public FrameAvatarView(Context context) {
        this(context, null);
    }

    public FrameAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Starts at full size with centre gravity; onSizeChanged then shrinks it to 3/4 of the
        // view, and the gravity keeps it centred.
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        frameView = new SVGAImageView(context);
        // Stays hidden until a non-empty frame URL arrives, so a view without a frame shows only
        // the avatar.
        frameView.setVisibility(GONE);
        // Added after the avatar, so the frame draws on top of it.
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LayoutParams params = (LayoutParams) avatarView.getLayoutParams();
        // Example: a 120x120 px view gives a 90x90 px avatar; integer division drops any fraction.
        params.width = w * 3 / 4;
        params.height = h * 3 / 4;
        avatarView.setLayoutParams(params);
    }

    public void loadAvatar(String avatarUrl, int defaultAvatar, String frameUrl) {
        showAvatar(avatarUrl, defaultAvatar, true);
        // Only a case-sensitive .svga suffix counts as animation; any other non-empty URL is
        // loaded as a still image.
        showFrame(frameUrl, frameUrl != null && frameUrl.endsWith(".svga"));
    }

    public void loadAvatar(String avatarUrl, int defaultAvatar, AvatarFrameInfo frameInfo) {
        showAvatar(avatarUrl, defaultAvatar, true);
        showFrame(frameInfo);
    }

    public void loadAvatar(String avatarUrl, String frameUrl) {
        loadAvatar(avatarUrl, 0, frameUrl);
    }

    public void loadAvatar(String avatarUrl, AvatarFrameInfo frameInfo) {
        loadAvatar(avatarUrl, 0, frameInfo);
    }

    public void setAvatar(String avatarUrl, int defaultAvatar, String frameUrl) {
        loadAvatar(avatarUrl, defaultAvatar, frameUrl);
    }

    public void setAvatar(String avatarUrl, int defaultAvatar, AvatarFrameInfo frameInfo) {
        loadAvatar(avatarUrl, defaultAvatar, frameInfo);
    }

    /**
     * Unlike the other overloads, this one lets the caller choose between circular and plain
     * loading.
     */
    public void setAvatar(String avatarUrl, int defaultAvatar, AvatarFrameInfo frameInfo, boolean circle) {
        showAvatar(avatarUrl, defaultAvatar, circle);
        showFrame(frameInfo);
    }

    public void setAvatarWithFrame(String avatarUrl, int defaultAvatar, AvatarFrameInfo frameInfo) {
        loadAvatar(avatarUrl, defaultAvatar, frameInfo);
    }

    public void loadAvatarAndFrame(String avatarUrl, int defaultAvatar, String frameUrl, boolean circle) {
        showAvatar(avatarUrl, defaultAvatar, circle);
        showFrame(frameUrl, frameUrl != null && frameUrl.endsWith(".svga"));
    }

    private void showAvatar(String avatarUrl, int defaultAvatar, boolean circle) {
        // The default resource is set before the URL check, so it is what shows when the URL is
        // empty; a zero resource leaves the current image in place.
        if (defaultAvatar != 0) {
            avatarView.setImageResource(defaultAvatar);
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        if (circle) {
            imageLoader.imageLoader.loadCircleImage(avatarUrl, avatarView);
        } else {
            // Only the non-circle path passes the default to the loader; the circle path relies on
            // the resource set above.
            imageLoader.imageLoader.loadImage(avatarUrl, avatarView, defaultAvatar);
        }
    }

    private void showFrame(AvatarFrameInfo frameInfo) {
        // A frame that is neither an image nor SVGA is treated as no frame and hides the frame
        // view.
        if (frameInfo == null || !(frameInfo.isImage() || frameInfo.isSvga())) {
            showFrame(null, false);
        } else {
            showFrame(frameInfo.getSquare_tag_url(), frameInfo.isSvga());
        }
    }

    private void showFrame(String frameUrl, boolean svga) {
        if (TextUtils.isEmpty(frameUrl)) {
            // Stops the animation before hiding the view, so an earlier SVGA frame does not keep
            // running.
            frameView.stopAnimation(true);
            frameView.setVisibility(GONE);
            return;
        }
        frameView.setVisibility(VISIBLE);
        if (svga) {
            frameView.playUrl(frameUrl);
        } else {
            // A still frame loads into the same view that plays animations, so any animation is
            // stopped first.
            frameView.stopAnimation(true);
            imageLoader.load(frameUrl, frameView);
        }
    }
}
