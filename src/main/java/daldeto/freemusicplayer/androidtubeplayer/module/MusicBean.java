/*
 * Holds one video's display data as plain strings, taken from API responses and stored unchanged
 * in the favourites table. It is Serializable so it can travel in Intent extras and fragment
 * arguments. It does not override equals, so HashSet lookups and List.indexOf match only the same
 * instance.
 */
package daldeto.freemusicplayer.androidtubeplayer.module;

import java.io.Serializable;

/**
 * A song: a YouTube video.
 */
public class MusicBean implements Serializable {

    /**
     * Used in the embed URL, in the download URL and as the favourites key.
     */
    private String videoId;
    private String title;
    private String channelTitle;
    private String duration;
    private String thumbnails;
    private String viewCount;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
