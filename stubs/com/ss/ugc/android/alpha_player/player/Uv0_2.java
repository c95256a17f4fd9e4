// Stand-in for the player interface of the alpha-channel video player SDK (not served), under the
// name the code uses; the app only implements its two listener interfaces and calls none of them.
package com.ss.ugc.android.alpha_player.player;

public interface Uv0_2 {
    interface dN1_2 {
    }

    interface jk3_2 {
    }
}
