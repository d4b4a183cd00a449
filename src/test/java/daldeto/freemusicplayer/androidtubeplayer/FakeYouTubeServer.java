/*
 * Serves fixed YouTube result pages and Data API JSON from a MockWebServer, so the app's network
 * code runs against known data. The constructor starts the server and points YConfig's static URLs
 * and key at it, which must happen before any screen sends a request. Every request goes through
 * dispatch. It checks the failing and status switches first, then the three fixed search paths,
 * then the api map in insertion order, and answers 404 otherwise.
 */
package daldeto.freemusicplayer.androidtubeplayer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import daldeto.freemusicplayer.androidtubeplayer.retrofit.YConfig;

/**
 * A local server for the tests: two results pages of songs for "rock" (5 songs, then 2), one page of
 * playlists for "rock, playlist", and the Data API answers a test puts in api. The app's settings point at it.
 */
public class FakeYouTubeServer extends Dispatcher {

    /** Data API answers, the first whose key the request's path and query contain. */
    public final Map<String, String> api = new LinkedHashMap<>();
    /**
     * Started by the constructor and shut down by each test's tearDown. Its takeRequest returns
     * the recorded requests in arrival order.
     */
    public final MockWebServer server = new MockWebServer();
    /** While true, every answer is a broken one that the client fails on. */
    public volatile boolean failing;
    /** While not 0, every answer has this HTTP status. */
    public volatile int status;

    /**
     * YConfig's fields are static, so the most recently built server is the one the app talks to.
     * This is why every test builds its own in setUp.
     */
    public FakeYouTubeServer() throws IOException {
        server.setDispatcher(this);
        server.start();
        YConfig.YOUTUBE_URL = server.url("/").toString();
        YConfig.API_URL = server.url("/youtube/v3/").toString();
        YConfig.API_KEY = "test-key";
        YConfig.DOWNLOAD_URL = server.url("/download/").toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // the token of page 1's button gives page 1
        String path = request.getPath().replace("&sp=tok1", "");
        // The failing switch wins over status, and both are checked before any route, so a test
        // can break a page that would otherwise be served.
        if (failing) {
            return new MockResponse().setStatus("NOT HTTP");
        }
        if (status != 0) {
            return new MockResponse().setResponseCode(status);
        }
        if (path.equals("/results?search_query=rock")) {
            return html(songs(1, 5));
        }
        // Page 2 of the "rock" songs holds Songs 6 and 7.
        if (path.equals("/results?search_query=rock&sp=tok2")) {
            return html(songs(6, 7));
        }
        // The query "rock, playlist" arrives URL-encoded as rock%2C+playlist. Only the first tile
        // links a PL list; the RDmix tile and the tile without a list let the tests see which
        // playlists the app keeps. A tok2 request on this query matches no route and gets 404,
        // which the tests rely on for a failed playlist page.
        if (path.equals("/results?search_query=rock%2C+playlist")) {
            return html(playlist("/watch?v=vid1&amp;list=PLgood", "Good List")
                    + playlist("/watch?v=vid2&amp;list=RDmix", "Mix")
                    + playlist("/watch?v=vid3", "No List"));
        }
        // Matching is a substring test in insertion order. A narrower key must therefore be put
        // first: pageToken=NEXT has to precede /youtube/v3/playlists?, because that broader key
        // also matches the page-2 path.
        for (Map.Entry<String, String> answer : api.entrySet()) {
            if (path.contains(answer.getKey())) {
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.getValue());
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * Every page, page 2 included, ends with the same two pager buttons linking tok1 and tok2 of
     * the rock query.
     */
    private static MockResponse html(String tiles) {
        String pager = "";
        for (int page = 1; page <= 2; page++) {
            pager += "<a class=\"yt-uix-button vve-check yt-uix-sessionlink yt-uix-button-default yt-uix-button-size-default\""
                    + " href=\"/results?search_query=rock&amp;sp=tok" + page + "\"><span class=\"yt-uix-button-content\">" + page + "</span></a>";
        }
        return new MockResponse().setBody("<html><body>" + tiles + pager + "</body></html>");
    }

    /**
     * Song i runs 3:0i and shows 1,234,567 views, so songs(1, 5) gives Song 1 at 3:01 through Song
     * 5 at 3:05. An i above 9 would produce times like 3:010.
     */
    private static String songs(int first, int last) {
        String tiles = "";
        for (int i = first; i <= last; i++) {
            tiles += "<div class=\"yt-lockup yt-lockup-tile yt-lockup-video vve-check clearfix\"><span class=\"video-time\">3:0" + i + "</span>"
                    + "<h3 class=\"yt-lockup-title\"><a href=\"/watch?v=vid" + i + "\" title=\"Song " + i + "\">Song " + i + "</a></h3>"
                    + "<div class=\"yt-lockup-byline\"><a>Band</a></div>"
                    + "<ul class=\"yt-lockup-meta-info\"><li>1 year ago</li><li>1,234,567 views</li></ul></div>";
        }
        return tiles;
    }

    /**
     * Every playlist tile claims 12 videos and the byline Band, whatever its href.
     */
    private static String playlist(String href, String title) {
        return "<div class=\"yt-lockup yt-lockup-tile yt-lockup-playlist vve-check clearfix\">"
                + "<span class=\"formatted-video-count-label\"><b>12</b> videos</span>"
                + "<h3 class=\"yt-lockup-title\"><a href=\"" + href + "\" title=\"" + title + "\">" + title + "</a></h3>"
                + "<div class=\"yt-lockup-byline\"><a>Band</a></div></div>";
    }
}
