/*
 * Maps Data API response models onto the beans the screens show. Channel playlists become
 * HomePlaylist rows, and playlist items become MusicBean songs. Both methods walk getItems() in
 * order and return a new list of the same length, with no state shared between calls.
 */
package daldeto.freemusicplayer.androidtubeplayer.retrofit;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import daldeto.freemusicplayer.androidtubeplayer.home.HomePlaylist;
import daldeto.freemusicplayer.androidtubeplayer.module.ChannelPlaylistModule;
import daldeto.freemusicplayer.androidtubeplayer.module.MusicBean;
import daldeto.freemusicplayer.androidtubeplayer.module.PlaylistItemsModule;

/**
 * Turns Data API responses into the app's beans.
 */
public class YUtils {

    /**
     * Each item's id is used as both the row id and the playlist id, and every row gets the fixed
     * type channel_playlist. Nested fields are read without checks, so every item needs snippet,
     * snippet.thumbnails.medium and contentDetails, or the loop throws a NullPointerException.
     */
    public static List<HomePlaylist> convertToHomePlaylist(ChannelPlaylistModule module) {
        List<HomePlaylist> list = new ArrayList<>();
        for (ChannelPlaylistModule.Item item : module.getItems()) {
            HomePlaylist playlist = new HomePlaylist();
            playlist.setId(item.id);
            playlist.setPlaylistId(item.id);
            playlist.setTitle(item.snippet.title);
            // A playlist without a description shows its channel instead.
            playlist.setDescription(TextUtils.isEmpty(item.snippet.description)
                    ? item.snippet.channelTitle : item.snippet.description);
            playlist.setThumbnail(item.snippet.thumbnails.medium.url);
            // The count becomes text, so an itemCount of 3 is stored as "3". PlaylistTest sees
            // such a row shown as "3 videos".
            playlist.setCount(String.valueOf(item.contentDetails.itemCount));
            playlist.setType("channel_playlist");
            list.add(playlist);
        }
        return list;
    }

    /**
     * The video id comes from snippet.resourceId.videoId, not from the item's own id. Response
     * order is kept, so the first item becomes the first song row.
     */
    public static List<MusicBean> convertToMusicList(PlaylistItemsModule module) {
        List<MusicBean> list = new ArrayList<>();
        for (PlaylistItemsModule.Item item : module.getItems()) {
            MusicBean musicBean = new MusicBean();
            musicBean.setVideoId(item.snippet.resourceId.videoId);
            musicBean.setTitle(item.snippet.title);
            musicBean.setChannelTitle(item.snippet.channelTitle);
            musicBean.setThumbnails(item.snippet.thumbnails.medium.url);
            list.add(musicBean);
        }
        return list;
    }
}
