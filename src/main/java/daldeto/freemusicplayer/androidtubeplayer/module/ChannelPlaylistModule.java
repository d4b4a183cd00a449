/*
 * Gson fills these classes by matching JSON keys to field names, so a renamed field is simply left
 * null. Only the medium thumbnail and the item count are kept. When a response has no
 * nextPageToken, its getter returns null.
 */
package daldeto.freemusicplayer.androidtubeplayer.module;

import java.util.List;

/**
 * Response of the YouTube Data API "playlists" list, with only the fields the app reads.
 */
public class ChannelPlaylistModule {

    private String nextPageToken;
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        public String id;
        public Snippet snippet;
        public ContentDetails contentDetails;
    }

    public static class Snippet {
        public String title;
        public String description;
        public String channelTitle;
        public Thumbnails thumbnails;
    }

    public static class Thumbnails {
        public Thumbnail medium;
    }

    public static class Thumbnail {
        public String url;
    }

    public static class ContentDetails {
        public int itemCount;
    }
}
