package app.player;

/**
 * Final class with no members that only implements another alpha_player player interface.
 */
public final class PlayerEventSink
implements com.ss.ugc.android.alpha_player.player.Uv0_2.jk3_2
{
}
