/*
 * Checks the playlist screens end to end under Robolectric against a FakeYouTubeServer. Each test
 * gets a new server in setUp and fills its api map with JSON answers before opening a screen. It
 * then waits on the main looper through Screen until the list's LoadingAdapter reaches a final
 * state, and only then reads the rows. The recorded requests are read back in arrival order to
 * check their query parameters.
 */
package daldeto.freemusicplayer.androidtubeplayer;

import static daldeto.freemusicplayer.androidtubeplayer.Screen.adapter;
import static daldeto.freemusicplayer.androidtubeplayer.Screen.list;
import static daldeto.freemusicplayer.androidtubeplayer.Screen.rows;
import static daldeto.freemusicplayer.androidtubeplayer.Screen.waitForRows;
import static daldeto.freemusicplayer.androidtubeplayer.Screen.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldeto.freemusicplayer.androidtubeplayer.activity.SearchActivity;
import daldeto.freemusicplayer.androidtubeplayer.activity.TopListActivity;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadState;
import daldeto.freemusicplayer.androidtubeplayer.fragment.SearchPlaylist;
import daldeto.freemusicplayer.androidtubeplayer.fragment.SearchResultForChannel;
import daldeto.freemusicplayer.androidtubeplayer.module.PlaylistBean;
import daldeto.freemusicplayer.androidtubeplayer.player.YTService;

/** Jobs 7 and 8: a channel's playlists from the Data API, and a searched playlist's songs. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    FakeYouTubeServer youTube;

    @Before
    public void setUp() throws Exception {
        youTube = new FakeYouTubeServer();
    }

    @After
    public void tearDown() throws Exception {
        youTube.server.shutdown();
    }

    /**
     * Builds one playlist item in the shape YUtils.convertToHomePlaylist reads. Values are
     * inserted unescaped, so they must not contain quotes. An empty description makes the row show
     * the channel, Band, instead.
     */
    private static String playlist(String id, String title, String description, int count) {
        return "{\"id\":\"" + id + "\",\"snippet\":{\"title\":\"" + title + "\",\"description\":\"" + description
                + "\",\"channelTitle\":\"Band\",\"thumbnails\":{\"medium\":{\"url\":\"\"}}},\"contentDetails\":{\"itemCount\":" + count + "}}";
    }

    /**
     * With a channel id extra, the activity shows SearchResultForChannel, which the tests then
     * look up. setup() brings the activity up to resumed and visible.
     */
    private static SearchActivity openChannel(String channelId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.EXTRA_CHANNEL_ID, channelId);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void channelPlaylistsPageByNextPageTokenThenShowNoMore() throws Exception {
        // The pageToken key is put first, so the page-2 request, which also contains
        // /youtube/v3/playlists?, gets this answer. Because it has no nextPageToken, paging stops
        // after it.
        youTube.api.put("pageToken=NEXT", "{\"items\":[" + playlist("PL2", "Second", "", 5) + "]}");
        youTube.api.put("/youtube/v3/playlists?", "{\"nextPageToken\":\"NEXT\",\"items\":[" + playlist("PL1", "First", "Live", 3) + "]}");
        SearchActivity activity = openChannel("UC1");
        RecyclerView playlists = list(activity, SearchResultForChannel.class);

        // NO_RESULT is the list's final state after its last page; its footer row reads No more
        // results.
        waitUntil(() -> adapter(playlists) != null && adapter(playlists).getLoadingState() == LoadState.NO_RESULT);
        // The channel list has no ad row, so First sits at position 0. Second has an empty
        // description, so Band stands in for it.
        assertEquals(Arrays.asList("First | Live | 3 videos", "Second | Band | 5 videos", "No more results"), rows(playlists));
        // The first request must carry the channel id and the key that FakeYouTubeServer put into
        // YConfig, and no page token.
        String first = youTube.server.takeRequest().getPath();
        assertTrue(first.contains("channelId=UC1") && first.contains("key=test-key"));
        assertFalse(first.contains("pageToken"));
        assertTrue(youTube.server.takeRequest().getPath().contains("pageToken=NEXT"));

        // Rebuilding only the fragment's view must load the list again and show the same rows.
        Screen.recreateView(Screen.fragment(activity, SearchResultForChannel.class));
        RecyclerView again = list(activity, SearchResultForChannel.class);
        waitUntil(() -> adapter(again) != null && adapter(again).getLoadingState() == LoadState.NO_RESULT);
        assertEquals(rows(playlists), rows(again));
        // The third request is the reload's first page, so it has no page token.
        assertFalse(youTube.server.takeRequest().getPath().contains("pageToken"));
    }

    @Test
    public void failedChannelPageShowsTheSnackbarAndTheFailedFooterRetriesOnTap() {
        // The page-2 answer is not JSON, so that page fails after First has been shown.
        youTube.api.put("pageToken=NEXT", "not json");
        youTube.api.put("/youtube/v3/playlists?", "{\"nextPageToken\":\"NEXT\",\"items\":[" + playlist("PL1", "First", "Live", 3) + "]}");
        SearchActivity activity = openChannel("UC1");
        RecyclerView playlists = list(activity, SearchResultForChannel.class);
        // The failure must show both the snackbar and the FAILED footer.
        waitUntil(() -> adapter(playlists) != null && adapter(playlists).getLoadingState() == LoadState.FAILED);
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.network_failed), snackbar.getText().toString());

        // The answer is replaced before the tap, so the retry succeeds. Position 1 is the failed
        // footer, right after First.
        youTube.api.put("pageToken=NEXT", "{\"items\":[" + playlist("PL2", "Second", "", 5) + "]}");
        playlists.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> adapter(playlists).getLoadingState() == LoadState.NO_RESULT);
        // The retried page takes the footer's place at position 1.
        assertEquals("Second | Band | 5 videos", rows(playlists).get(1));
    }

    @Test
    public void tappedPlaylistOpensItsSongsAndATappedSongPlays() {
        // Only PLgood's items are served. The song row's id comes from snippet.resourceId.videoId,
        // as YUtils.convertToMusicList reads it.
        youTube.api.put("playlistId=PLgood", "{\"items\":[{\"snippet\":{\"title\":\"Song A\",\"channelTitle\":\"Band\","
                + "\"thumbnails\":{\"medium\":{\"url\":\"\"}},\"resourceId\":{\"videoId\":\"vidA\"}}}]}");
        // Tab 1 is the Playlist tab, which shows SearchPlaylist. Its row 1 is Good List, because
        // row 0 is the ad and the other two tiles are dropped.
        SearchActivity search = Screen.search("rock");
        ((TabLayout) search.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        RecyclerView playlists = list(search, SearchPlaylist.class);
        waitUntil(() -> playlists.findViewHolderForAdapterPosition(1) != null);
        playlists.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The tap does not open the activity itself; the started intent is taken from the shadow.
        // It carries a PlaylistBean holding the list id from the tile's href.
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals("PLgood", ((PlaylistBean) opened.getSerializableExtra(TopListActivity.EXTRA_PLAYLIST)).getPlaylistId());
        // The intent is fed into a real TopListActivity, whose title comes from the bean.
        TopListActivity topList = Robolectric.buildActivity(TopListActivity.class, opened).setup().get();
        assertEquals("Good List", topList.getTitle().toString());
        RecyclerView songs = topList.findViewById(R.id.rv_content);
        // The two rows are the one song and the No more results footer; this list has no ad row.
        waitForRows(songs, 2);
        assertEquals(Arrays.asList("Song A | Band | Favorite | More", "No more results"), rows(songs));

        waitUntil(() -> songs.findViewHolderForAdapterPosition(0) != null);
        // Tapping a song starts YTService, found here among the started services.
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent played = shadowOf(topList.getApplication()).getNextStartedService();
        assertEquals(YTService.class.getName(), played.getComponent().getClassName());
    }
}
