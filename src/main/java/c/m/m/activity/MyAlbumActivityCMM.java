package c.m.m.activity;

import com.peltelor.at.activity.AlbumActivityAuthT;

/**
 * The normal variant's album: the auth variant's album screen.
 */
public class MyAlbumActivityCMM extends AlbumActivityAuthT {
}
