/*
 * Carries a playlist between screens as a Serializable extra. LoadingAdapter reads its title,
 * description, count and thumbnail, and TopListActivity requests the playlist's items by
 * playlistId.
 */
package daldeto.freemusicplayer.androidtubeplayer.module;

import java.io.Serializable;

/**
 * A YouTube playlist.
 */
public class PlaylistBean implements Serializable {

    private String id;
    /**
     * Sent as playlistId in the playlistItems request.
     */
    private String playlistId;
    private String title;
    private String thumbnail;
    /**
     * Kept as text and formatted into the video count string.
     */
    private String count;
    private String description;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }
}
