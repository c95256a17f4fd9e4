/*
 * Inflates a banner layout into itself, adds itself once to the top of the activity's content
 * frame, and fills the banner from a Notify. bindNotify slides the banner in over 300 ms and posts
 * hideRunnable for the notify's duration. hide is reached by that timer or by a tap; it clears the
 * flag and removes the view from its parent. attach must run before bindNotify, which does nothing
 * while contentView is null.
 */
package com.bravatro.kiwi.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiProvider;
import app.ui.ImageLoader;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Notify;
import com.bravatro.assemble.R;

/**
 * A notification banner laid over the top of an activity. It slides in, stays for the notify's
 * duration and slides out; a tap opens the notify's link.
 */
public class TopTipView extends FrameLayout {

    public static final int DEFAULT_DURATION_SECONDS = 3;

    private View contentView;
    private boolean displaying;

    public TopTipView(AppCompatActivity activity) {
        super(activity);
    }

    public void attach(int layoutId, AppCompatActivity activity) {
        removeAllViews();
        contentView = LayoutInflater.from(activity).inflate(layoutId, this, false);
        addView(contentView);
        ViewGroup decorView = activity.findViewById(android.R.id.content);
        // The getParent check keeps a second attach from adding the same view again, which would
        // throw because a view can have only one parent.
        if (getParent() == null && decorView != null) {
            decorView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    /** Whether the tip is on show over the screen the user is on now. */
    public boolean isDisplaying() {
        // The flag alone is not enough: the view must still be attached, and its own activity must
        // be the one RuntimeData reports as current.
        return displaying && getParent() != null && getContext() == RuntimeData.getInstance().getCurrentActivity();
    }

    public void bindNotify(final Notify notify) {
        if (contentView == null || notify == null) {
            return;
        }
        setText(R.id.tv_tip_title, notify.getTitle());
        setText(R.id.tv_tip_content, notify.getContent());
        setText(R.id.tv_tip_button, notify.getButton_content());
        ImageView avatarView = contentView.findViewById(R.id.iv_tip_avatar);
        if (avatarView != null && !TextUtils.isEmpty(notify.getAvatar_url())) {
            new ImageLoader().displayImage(notify.getAvatar_url(), avatarView);
        }
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(notify.getClick_url())) {
                    ApiProvider.getSessionApi().openUrl(notify.getClick_url());
                }
                hide();
            }
        });
        displaying = true;
        // Starts a quarter of the screen height above its final place, e.g. 500 pixels up on a
        // 2000-pixel display, and slides to 0.
        contentView.setTranslationY(-getResources().getDisplayMetrics().heightPixels / 4f);
        contentView.animate().translationY(0).setDuration(300).start();
        // A duration of zero or less falls back to three seconds, and 5 becomes a 5000 ms delay.
        // Re-binding cancels the earlier timer, so the new notify gets its full time.
        int seconds = notify.getDuration() > 0 ? notify.getDuration() : DEFAULT_DURATION_SECONDS;
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, seconds * 1000L);
    }

    private void setText(int id, String text) {
        TextView view = contentView.findViewById(id);
        if (view == null) {
            return;
        }
        view.setText(text);
        // Empty or null text hides its row entirely rather than leaving a blank line.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private void hide() {
        removeCallbacks(hideRunnable);
        displaying = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
