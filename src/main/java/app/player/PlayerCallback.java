/*
 * Final class with no members that only implements an alpha_player player interface.
 */
package app.player;

public final class PlayerCallback
implements com.ss.ugc.android.alpha_player.player.Uv0_2.dN1_2
{
}
