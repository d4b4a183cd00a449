/*
 * Gson maps the playlistItems JSON onto these classes. A video's id sits under snippet.resourceId,
 * and the thumbnail classes are shared with ChannelPlaylistModule. There is no page token field,
 * so only the first page is ever read.
 */
package daldeto.freemusicplayer.androidtubeplayer.module;

import java.util.List;

/**
 * Response of the YouTube Data API "playlistItems" list, with only the fields the app reads.
 */
public class PlaylistItemsModule {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        public Snippet snippet;
    }

    public static class Snippet {
        public String title;
        public String channelTitle;
        public ChannelPlaylistModule.Thumbnails thumbnails;
        public ResourceId resourceId;
    }

    public static class ResourceId {
        public String videoId;
    }
}
