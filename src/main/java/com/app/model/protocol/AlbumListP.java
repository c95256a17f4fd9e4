/*
 * Unlike the other responses, albums starts as an empty list, so getAlbums is non-null unless
 * setAlbums is given null.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumListP extends BaseProtocol {
    private List<Album> albums = new ArrayList<>();

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }
}
