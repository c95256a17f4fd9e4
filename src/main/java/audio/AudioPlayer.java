/*
 * Plays one voice clip at a time through an Android MediaPlayer, keeping an SVGA animation and an
 * optional still icon in step with it. Most play overloads first stop the current clip; then start
 * builds a new player and prepares it asynchronously. onPrepared starts the sound only if nothing
 * has stopped or paused the clip in the meantime. The playing and paused flags are the state that
 * pause, resume and restart check. finish is the teardown for stop, completion, errors and bad
 * input: it releases the player, returns the views to their idle look and forgets them.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.svga.SVGAImageView;
import com.app.util.MLog;

import app.session.AppSession;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * onProgress is reported once, on completion, with the clip's duration in whole seconds.
     */
    public interface PlayerCallback {
        void onProgress(int second);

        void onComplete();

        void onError(String msg);

        void onPlay();

        void onPause();
    }

    private MediaPlayer mediaPlayer;
    private PlayerCallback callback;
    private SVGAImageView svgaView;
    private ImageView iconView;
    /**
     * 0 means no idle image. setPlayIcon, setStopIcon and setPlaceholder all write this same
     * field.
     */
    private int stopImageResource;
    /**
     * True from start until finish, including while preparing and while paused.
     */
    private boolean playing;
    private boolean paused;

    public AudioPlayer() {
    }

    public AudioPlayer(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setStopImageResource(int resId) {
        stopImageResource = resId;
    }

    public void setPlayIcon(int resId) {
        setStopImageResource(resId);
    }

    public void setStopIcon(int resId) {
        setStopImageResource(resId);
    }

    public void setPlaceholder(int resId) {
        setStopImageResource(resId);
    }

    public void play(Context context, String url, SVGAImageView svga, ImageView icon, String svgaAsset) {
        // Stops first so the previous clip's views are reset before the new views are stored.
        stop();
        svgaView = svga;
        iconView = icon;
        if (svga != null) {
            svga.setVisibility(View.VISIBLE);
            // The animation runs only when an asset name is given; otherwise the SVGA view is just
            // made visible.
            if (!TextUtils.isEmpty(svgaAsset)) {
                svga.setLoops(0);
                svga.playAsset(svgaAsset);
            }
        }
        if (icon != null) {
            // INVISIBLE keeps the icon's layout space while the clip plays, and finish makes it
            // visible again.
            icon.setVisibility(View.INVISIBLE);
        }
        start(context, url, false);
    }

    public void play(Context context, String url, SVGAImageView svga, String svgaAsset) {
        play(context, url, svga, null, svgaAsset);
    }

    public void play(Context context, String url, SVGAImageView svga, boolean looping) {
        stop();
        svgaView = svga;
        // With no icon, finish leaves the SVGA view visible and shows the idle image on it, if one
        // is set.
        iconView = null;
        start(context, url, looping);
    }

    /**
     * With checkCall set, nothing plays while a call is active (showTip tells the user so).
     */
    public void play(Context context, String url, SVGAImageView svga, boolean looping, boolean checkCall, boolean showTip) {
        // This check returns before stop runs, so a clip that is already playing keeps going
        // during a call.
        if (checkCall && AppSession.getInstance().isInCall(showTip, 0)) {
            return;
        }
        play(context, url, svga, looping);
    }

    public void playAnimation(Context context, String url, SVGAImageView svga, ImageView icon, String svgaAsset) {
        play(context, url, svga, icon, svgaAsset);
    }

    public void playWithAnimation(Context context, String url, SVGAImageView svga, ImageView icon, String svgaAsset) {
        play(context, url, svga, icon, svgaAsset);
    }

    public void playWithSvga(Context context, String url, SVGAImageView svga, ImageView icon, String svgaAsset) {
        play(context, url, svga, icon, svgaAsset);
    }

    private void start(Context context, String url, boolean looping) {
        // An empty URL tears down and reports nothing to the callback.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setLooping(looping);
            if (url.startsWith("file://")) {
                mediaPlayer.setDataSource(url.substring("file://".length()));
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(url));
            }
            // The flags are set before prepareAsync so that onPrepared sees playing as true. A
            // stop or pause that arrives before preparation finishes makes onPrepared skip the
            // start.
            playing = true;
            paused = false;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            MLog.e("AudioPlayer", "play " + e.getMessage());
            // Failures while setting up go through the same teardown, then reach the callback with
            // the exception message.
            finish();
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // If pause came first, the prepared clip waits for resume, which calls start on the player
        // directly.
        if (!playing || paused) {
            return;
        }
        mp.start();
        if (callback != null) {
            callback.onPlay();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The duration is read before finish releases the player, and integer division truncates
        // it; for example, 12800 ms gives 12 seconds.
        int seconds = mp.getDuration() / 1000;
        finish();
        if (callback != null) {
            callback.onProgress(seconds);
            callback.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        finish();
        if (callback != null) {
            callback.onError("what:" + what + " extra:" + extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /**
     * Also true while preparing and while paused, so use it to tell whether a clip is loaded, not
     * whether sound is heard.
     */
    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        // Even when the player's pause throws, the clip is marked paused and the animation and
        // callback still follow.
        if (mediaPlayer != null && playing && !paused) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                MLog.e("AudioPlayer", "pause " + e.getMessage());
            }
            paused = true;
            if (svgaView != null) {
                svgaView.pauseAnimation();
            }
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    public void resume() {
        // Needs only the paused flag. Unlike pause, the call to the player's start is not wrapped
        // in a try.
        if (mediaPlayer != null && paused) {
            paused = false;
            mediaPlayer.start();
            if (svgaView != null) {
                svgaView.startAnimation();
            }
            if (callback != null) {
                callback.onPlay();
            }
        }
    }

    public void restart() {
        if (mediaPlayer != null && playing) {
            // When the clip is not paused, resume does nothing, so the seek alone restarts
            // playback from the beginning. When it is paused, the seek is followed by a resume.
            mediaPlayer.seekTo(0);
            resume();
        }
    }

    public void stop() {
        finish();
    }

    public void reset() {
        stop();
    }

    public void release() {
        stop();
        // Dropping the callback means later events are not reported, though play can still be
        // called again.
        callback = null;
    }

    private void finish() {
        playing = false;
        paused = false;
        if (mediaPlayer != null) {
            // stop can throw in some player states, such as before preparation ends. The catch
            // makes sure release and the view reset still run.
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                MLog.e("AudioPlayer", "stop " + e.getMessage());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            // With an icon, the SVGA view hides and the icon returns. Without one, the SVGA view
            // stays and shows the idle image.
            if (iconView != null) {
                svgaView.setVisibility(View.GONE);
            } else if (stopImageResource != 0) {
                svgaView.setImageResource(stopImageResource);
            }
        }
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
            if (stopImageResource != 0) {
                iconView.setImageResource(stopImageResource);
            }
        }
        // Forgetting the views keeps a later finish from touching the views of an earlier clip.
        svgaView = null;
        iconView = null;
    }
}
