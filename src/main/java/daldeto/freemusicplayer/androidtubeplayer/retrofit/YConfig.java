/*
 * Builds the option maps sent with Data API requests and holds the base addresses. The addresses
 * and the key are static fields that are not final. Each is read once, when the class loads, from
 * a system property that has a fallback value.
 */
package daldeto.freemusicplayer.androidtubeplayer.retrofit;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses and request options. The addresses are read once from Java system properties.
 */
public class YConfig {

    /** Page token of a list whose last page is loaded. */
    public static final String NO_MORE_PAGE = "NO_MORE_PAGE";

    public static String YOUTUBE_URL = System.getProperty("youtube.url", "https://www.youtube.com/");
    public static String API_URL = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/");
    public static String API_KEY = System.getProperty("youtube.api.key", "");
    public static String DOWNLOAD_URL = System.getProperty("download.url", "http://127.0.0.1:8090/download/");

    public static Map<String, String> getChannelPlaylistOptionMap(String channelId, String pageToken) {
        Map<String, String> options = new HashMap<>();
        options.put("part", "snippet,contentDetails");
        options.put("channelId", channelId);
        // Channel playlists come 20 to a page. A null or empty pageToken asks for the first page.
        options.put("maxResults", "20");
        if (!TextUtils.isEmpty(pageToken)) {
            options.put("pageToken", pageToken);
        }
        // The key is added to every request.
        options.put("key", API_KEY);
        return options;
    }

    public static Map<String, String> getPlaylistItemsOptionMap(String playlistId) {
        Map<String, String> options = new HashMap<>();
        options.put("part", "snippet");
        options.put("playlistId", playlistId);
        // Playlist items ask for up to 50 entries, and no page token is ever added.
        options.put("maxResults", "50");
        options.put("key", API_KEY);
        return options;
    }
}
