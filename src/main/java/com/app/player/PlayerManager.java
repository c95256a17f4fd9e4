package com.app.player;

/**
 * Holds what the players ask the app about the current user.
 */
public class PlayerManager {
    private static PlayerManager instance;

    private PlayerCallback callback;

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public interface PlayerCallback {
        boolean isLoggedIn();

        boolean isVip();
    }
}
