// Stand-in for com.dueeeke.videoplayer.controller.BaseVideoController of DKPlayer (not served): the
// layer over a VideoView that holds the control components and passes the player's states on to
// them.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike DKPlayer's abstract BaseVideoController, which inflates the layout named by getLayoutId,
 * this stub is concrete and inflates nothing of its own.
 */
public class BaseVideoController extends FrameLayout {
    protected ControlWrapper controlWrapper;
    private final Map<IControlComponent, Boolean> components = new LinkedHashMap<>();

    public BaseVideoController(Context context) {
        super(context);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaPlayer(VideoView player) {
        controlWrapper = new ControlWrapper(player);
        for (IControlComponent component : components.keySet()) {
            component.attach(controlWrapper);
        }
    }

    /**
     * A dissociated component is told about states but is not added as a child of the controller.
     */
    public void addControlComponent(IControlComponent component, boolean isDissociate) {
        components.put(component, isDissociate);
        if (controlWrapper != null) {
            component.attach(controlWrapper);
        }
        View view = component.getView();
        if (view != null && !isDissociate) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0);
        }
    }

    public void removeAllControlComponent() {
        for (Map.Entry<IControlComponent, Boolean> entry : components.entrySet()) {
            if (!entry.getValue()) {
                removeView(entry.getKey().getView());
            }
        }
        components.clear();
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : components.keySet()) {
            component.onPlayStateChanged(playState);
        }
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : components.keySet()) {
            component.onPlayerStateChanged(playerState);
        }
    }
}
