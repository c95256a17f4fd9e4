/*
 * Static helpers for chat voice bubbles and for small view tasks. Every icon and animation getter
 * picks a left or right asset by selfSend alone. The bind and setup names all lead into
 * bindAudioView, which sizes the bubble and shows or hides the noble badge. The other helpers hide
 * views when a URL is empty, set one compound drawable, copy text through the RuntimeData context,
 * build two-part styled text, save bitmaps to the gallery and mark noble rows.
 */
package audio;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.peltelor.main.at.R;

import app.ui.ImageLoader;

public class AudioHelper {

    /**
     * Only selfSend picks the result: the right-side icon for the user's own messages and the
     * left-side icon otherwise. nobleLevel has no effect on any getter here.
     */
    public static int getAudioIconRes(int nobleLevel, boolean selfSend) {
        return selfSend ? R.drawable.icon_chat_audio_right : R.drawable.icon_chat_audio_left;
    }

    public static int getIcon(int nobleLevel, boolean selfSend) {
        return getAudioIconRes(nobleLevel, selfSend);
    }

    public static int getAudioIcon(int nobleLevel, boolean selfSend) {
        return getAudioIconRes(nobleLevel, selfSend);
    }

    public static String getNobleIcon(int nobleLevel, boolean selfSend) {
        return getAudioAnimType(nobleLevel, selfSend);
    }

    public static String getPlayAnimation(int nobleLevel, boolean selfSend) {
        return getAudioAnimType(nobleLevel, selfSend);
    }

    public static String getAudioAnimType(int nobleLevel, boolean selfSend) {
        // Same rule for the SVGA asset names. Every animation alias above returns one of these two
        // strings.
        return selfSend ? "chat_audio_play_right.svga" : "chat_audio_play_left.svga";
    }

    public static String getAnimation(int nobleLevel, boolean selfSend) {
        return getAudioAnimType(nobleLevel, selfSend);
    }

    public static int getIdleIcon(int nobleLevel, boolean selfSend) {
        return getAudioIconRes(nobleLevel, selfSend);
    }

    public static String getPlayingAnimation(int nobleLevel, boolean selfSend) {
        return getAudioAnimType(nobleLevel, selfSend);
    }

    public static void bindAudioBubble(View layout, int duration, ImageView nobleIcon, int nobleLevel, String nobleIconUrl, boolean selfSend) {
        bindAudioView(layout, duration, nobleIcon, nobleLevel, nobleIconUrl, selfSend);
    }

    /**
     * The bubble grows with the duration, from 70dp up to 200dp at 60 seconds; the noble badge
     * shows only for a noble level with an icon.
     */
    public static void bindAudioView(View layout, int duration, ImageView nobleIcon, int nobleLevel, String nobleIconUrl, boolean selfSend) {
        if (layout != null) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            if (params != null) {
                // Clamping keeps the width in range. For example, -5 seconds gives 0, which is
                // 70dp, and 90 seconds gives 60, which is 200dp.
                int seconds = Math.max(0, Math.min(duration, 60));
                // The float 130f keeps the fraction before dp2px: 45 seconds gives 70 + 97.5 =
                // 167.5dp, and 30 seconds gives 135dp.
                params.width = DisplayHelper.dp2px(70 + seconds * 130f / 60);
                layout.setLayoutParams(params);
            }
        }
        if (nobleIcon != null) {
            if (nobleLevel > 0 && !TextUtils.isEmpty(nobleIconUrl)) {
                nobleIcon.setVisibility(View.VISIBLE);
                // Each call builds a new default ImageLoader, so the badge loads through the
                // default API with placeholder -1.
                new ImageLoader().displayImage(nobleIconUrl, nobleIcon);
            } else {
                nobleIcon.setVisibility(View.GONE);
            }
        }
    }

    public static void setupAudioLayout(View layout, int duration, ImageView nobleIcon, int nobleLevel, String nobleIconUrl, boolean selfSend) {
        bindAudioView(layout, duration, nobleIcon, nobleLevel, nobleIconUrl, selfSend);
    }

    public static void setupNobleView(View layout, int duration, ImageView nobleIcon, int nobleLevel, String nobleIconUrl, boolean selfSend) {
        bindAudioView(layout, duration, nobleIcon, nobleLevel, nobleIconUrl, selfSend);
    }

    /**
     * A nameplate without a URL hides the view.
     */
    /** Plays the nameplate animation at the address, or hides the view when there is none. */
    public static void showSvga(SVGAImageView view, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Shown before playUrl, so the view is visible while the animation loads.
        view.playUrl(url);
    }

    public static void loadNameplate(ImageView view, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Same default-loader path as the noble badge in bindAudioView.
        new ImageLoader().displayImage(url, view);
    }

    /**
     * side follows the compound drawable order: 0 left, 1 top, 2 right, 3 bottom.
     */
    /** Shows or hides (GONE) the view. */
    public static void toggleView(View view, boolean visible) {
        // Behaves the same as setVisible below; hiding uses GONE, so the view also gives up its
        // layout space.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setTextDrawable(TextView view, int resId, int side) {
        if (view == null) {
            return;
        }
        // The other three slots stay null, so drawables already on the other sides are removed. A
        // side outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        Drawable[] drawables = new Drawable[4];
        // The null theme resolves the drawable without the context's theme.
        drawables[side] = view.getContext().getResources().getDrawable(resId, null);
        // Intrinsic bounds size the drawable to its own width and height.
        view.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // A null text is copied as an empty string, under the clip label "text".
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * The title then the value, each in its own colour ("#RRGGBB") and size (sp).
     */
    public static CharSequence formatColorText(String title, String value, String titleColor, String valueColor, int titleSize, int valueSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // appendStyled skips empty parts, so a missing title or value leaves only the other part
        // in the result.
        appendStyled(builder, title, titleColor, titleSize);
        appendStyled(builder, value, valueColor, valueSize);
        return builder;
    }

    private static void appendStyled(SpannableStringBuilder builder, String text, String color, int size) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // start is the length before the append, so the spans cover only this piece. For example,
        // title "Bid:" then value "100" gives spans over 0 to 4 and 4 to 7.
        int start = builder.length();
        builder.append(text);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing in this method catches it.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag reads size as density-independent pixels rather than raw pixels.
        builder.setSpan(new AbsoluteSizeSpan(size, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Saves the bitmap to the phone's picture gallery; false when it could not be stored.
     */
    public static boolean saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        try {
            // The millisecond timestamp gives each save its own title; the description is empty.
            String title = "IMG_" + System.currentTimeMillis();
            // insertImage returns the new image's URI string, or null when the insert fails, so
            // null maps to false, as does any exception caught below.
            return MediaStore.Images.Media.insertImage(RuntimeData.getInstance().getContext().getContentResolver(), bitmap, title, "") != null;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * A chat row of a noble user is marked as such; other rows are not.
     */
    public static void showNobleLevel(int nobleLevel, View row) {
        if (row != null) {
            // The row's selected state is the noble marker: any level above 0 sets it, and 0 or
            // below clears it.
            row.setSelected(nobleLevel > 0);
        }
    }
}
