package c.m.m.activity;

import com.peltelor.at.activity.AlbumActivityAuthT;

/**
 * The normal variant's album: its title and back arrow, as the auth variant's album.
 */
public class MyAlbumActivityCMM extends AlbumActivityAuthT {
}
