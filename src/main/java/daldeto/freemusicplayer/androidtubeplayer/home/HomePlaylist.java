package daldeto.freemusicplayer.androidtubeplayer.home;

import daldeto.freemusicplayer.androidtubeplayer.module.PlaylistBean;

/**
 * A playlist of a channel, from the YouTube Data API.
 */
public class HomePlaylist extends PlaylistBean {
}
