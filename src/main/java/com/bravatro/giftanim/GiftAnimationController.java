/*
 * Runs a queue of gifts on the main thread. addGift posts each gift to the main-thread handler,
 * and playNext starts the next gift only while nothing is playing. Each gift shows a banner for
 * BANNER_MILLIS, after which finishBanner removes it and calls playNext again. The SVGA animation
 * runs beside the banner and is removed on its own when it finishes or fails. release stops
 * everything, and posts or gifts that arrive after it are ignored.
 */
package com.bravatro.giftanim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.gift.GiftAnimationBuilder;
import app.gift.ImageUtil2;
import app.ui.ImageLoader;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.bravatro.assemble.R;
import com.opensource.svgaplayer.SVGACallback;

import java.util.LinkedList;

/**
 * Plays gifts one after another in a container: a banner with sender, gift and count, and the
 * gift's SVGA animation over the whole container. The container is asked for through the
 * callback whenever there is none or it has left the screen.
 */
public class GiftAnimationController {

    public interface ContainerCallback {
        void onContainerRequired();
    }

    /**
     * How long each banner holds the queue; e.g. three gifts added together start at 0, 3000 and
     * 6000 ms.
     */
    public static final long BANNER_MILLIS = 3000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GiftAnimationBuilder> queue = new LinkedList<>();
    private final ImageLoader imageLoader = new ImageLoader();
    private ViewGroup container;
    private ContainerCallback containerCallback;
    private View bannerView;
    private SVGAImageView svgaView;
    private boolean playing;
    private boolean released;

    public GiftAnimationController(Context context) {
        this.context = context;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setContainerCallback(ContainerCallback containerCallback) {
        this.containerCallback = containerCallback;
    }

    public void addGift(final GiftAnimationBuilder gift) {
        // Posted so that the queue and all view work happen on the main thread, whichever thread
        // adds the gift.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                queue.add(gift);
                playNext();
            }
        });
    }

    private void playNext() {
        if (playing || queue.isEmpty()) {
            return;
        }
        // The callback may set a new container right away through setContainer, and the null check
        // that follows sees the result.
        if ((container == null || !container.isAttachedToWindow()) && containerCallback != null) {
            containerCallback.onContainerRequired();
        }
        if (container == null) {
            // With still no container, the gift stays queued and only the next addGift tries
            // again.
            return;
        }
        playing = true;
        GiftAnimationBuilder gift = queue.poll();
        showBanner(gift);
        showSvga(gift.svgaUrl);
        // Only the banner timer ends a turn, whatever the SVGA animation is doing.
        handler.postDelayed(finishBanner, BANNER_MILLIS);
    }

    private final Runnable finishBanner = new Runnable() {
        @Override
        public void run() {
            removeView(bannerView);
            bannerView = null;
            playing = false;
            playNext();
        }
    };

    private void showBanner(GiftAnimationBuilder gift) {
        bannerView = LayoutInflater.from(context).inflate(R.layout.layout_gift_anim_banner, container, false);
        TextView senderView = bannerView.findViewById(R.id.tv_gift_sender);
        TextView contentView = bannerView.findViewById(R.id.tv_gift_content);
        TextView numView = bannerView.findViewById(R.id.tv_gift_num);
        ImageView avatarView = bannerView.findViewById(R.id.iv_gift_sender_avatar);
        ImageView iconView = bannerView.findViewById(R.id.iv_gift_icon);
        senderView.setText(gift.senderName);
        if (!TextUtils.isEmpty(gift.content)) {
            contentView.setText(gift.content);
        } else {
            contentView.setText(context.getString(R.string.gift_anim_send_to, gift.receiverName, gift.name));
        }
        numView.setText("x" + gift.num);
        if (!TextUtils.isEmpty(gift.senderAvatar)) {
            imageLoader.displayImage(gift.senderAvatar, avatarView);
        }
        if (!TextUtils.isEmpty(gift.iconUrl)) {
            imageLoader.displayImage(gift.iconUrl, iconView);
        }
        container.addView(bannerView);
        // Starts one screen width off to the left and slides in over 300 ms.
        bannerView.setTranslationX(-context.getResources().getDisplayMetrics().widthPixels);
        bannerView.animate().translationX(0).setDuration(300).start();
    }

    private void showSvga(String url) {
        // Only one SVGA view exists at a time; a gift that arrives while the previous animation
        // still runs shows its banner without an animation.
        if (TextUtils.isEmpty(url) || svgaView != null) {
            return;
        }
        final SVGAImageView view = new SVGAImageView(context);
        svgaView = view;
        view.setLoops(1);
        view.setClearsAfterStop(true);
        view.setAlpha(ImageUtil2.alphaOf(url));
        view.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                removeSvga(view);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.playUrl(url, new CustomerCallback() {
            @Override
            public void customerCallback(int status) {
                if (status == SVGAImageView.STATUS_FAILED) {
                    removeSvga(view);
                }
            }
        });
    }

    private void removeSvga(final SVGAImageView view) {
        // Removal is posted to the main-thread handler, so it runs after the current player
        // callback has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeView(view);
                // Cleared only if no other view has taken this one's place in the meantime.
                if (svgaView == view) {
                    svgaView = null;
                }
            }
        });
    }

    private static void removeView(View view) {
        // Does nothing for a null view or for one that is already detached.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Drops the gifts still queued and takes the running animation off the screen.
     */
    public void release() {
        released = true;
        // Cancels the pending finishBanner and any gift posts not yet run; released makes posts
        // that come later return at once.
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            removeView(svgaView);
            svgaView = null;
        }
        removeView(bannerView);
        bannerView = null;
        playing = false;
        // Dropping the container and callback leaves the controller holding no reference to the
        // screen's views.
        container = null;
        containerCallback = null;
    }
}
