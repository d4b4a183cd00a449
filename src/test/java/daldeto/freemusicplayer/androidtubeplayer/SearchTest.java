/*
 * Checks the search screen end to end under Robolectric. setUp starts a FakeYouTubeServer and
 * submits "rock", so every test begins on a SearchActivity whose Music tab is loading page 1.
 * Tests wait on the main looper through Screen, act on list rows, and then check the screens, the
 * server's recorded requests in order, the favorites database, started services and download
 * requests. The Music list puts an ad row at position 0, so a song's position equals its number.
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

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import daldeto.freemusicplayer.androidtubeplayer.activity.SearchActivity;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadState;
import daldeto.freemusicplayer.androidtubeplayer.database.local.DBHelper;
import daldeto.freemusicplayer.androidtubeplayer.fragment.SearchPlaylist;
import daldeto.freemusicplayer.androidtubeplayer.fragment.SearchResult;
import daldeto.freemusicplayer.androidtubeplayer.fragment.SearchVideo;
import daldeto.freemusicplayer.androidtubeplayer.player.QueueLab;
import daldeto.freemusicplayer.androidtubeplayer.player.YTService;
import daldeto.freemusicplayer.androidtubeplayer.retrofit.YConfig;
import daldeto.freemusicplayer.androidtubeplayer.sp.SuperSp;

/** Jobs 1 to 6 and 9, from a query typed into SearchActivity: the Music and Playlist tabs and a song row's actions. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    FakeYouTubeServer youTube;
    SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        youTube = new FakeYouTubeServer();
        // The server must exist before the search, because its constructor points YConfig at it.
        activity = Screen.search("rock");
    }

    @After
    public void tearDown() throws Exception {
        youTube.server.shutdown();
    }

    /** The view of the Music row at that position (row 0 is the ad), or the row itself for viewId 0. */
    private View row(int position, int viewId) {
        RecyclerView music = list(activity, SearchVideo.class);
        // Position p exists once the adapter has p + 1 rows. Scrolling there makes the list lay
        // out a holder for it, which can also start the next page load.
        waitForRows(music, position + 1);
        music.scrollToPosition(position);
        waitUntil(() -> music.findViewHolderForAdapterPosition(position) != null);
        View row = music.findViewHolderForAdapterPosition(position).itemView;
        return viewId == 0 ? row : row.findViewById(viewId);
    }

    private long favorites(String videoId) {
        File file = activity.getDatabasePath(DBHelper.DB_NAME);
        // If the app never created the database, no favorite was saved, so the count is 0.
        if (!file.exists()) {
            return 0;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            // The database file is opened read-only, so the count shows what the app has
            // committed.
            return DatabaseUtils.queryNumEntries(db, DBHelper.TABLE_FAVORITE, "videoId = ?", new String[]{videoId});
        }
    }

    @Test
    public void submittedQueryShowsMusicAndPlaylistTabs() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchResult);
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Music", tabs.getTabAt(0).getText());
        assertEquals("Playlist", tabs.getTabAt(1).getText());
    }

    @Test
    public void musicTabListsSongsAfterTheAdRowAndPagesToTheEnd() throws Exception {
        RecyclerView music = list(activity, SearchVideo.class);
        // The seven rows are the ad, Songs 1 to 5 and the loading footer.
        waitForRows(music, 7);
        // The ad row has no visible text. Its 1,234,567 views show as 1.2M views.
        assertEquals(Arrays.asList("", "Song 1 | Band | 3:01 | 1.2M views | Favorite | More"), rows(music).subList(0, 2));
        assertEquals("/results?search_query=rock", youTube.server.takeRequest().getPath());

        // Scrolling to the footer at 6 asks for page 2 through the tok2 link. Nine rows then means
        // the ad, seven songs and a footer.
        music.scrollToPosition(6);
        waitForRows(music, 9);
        assertEquals("Song 7 | Band | 3:07 | 1.2M views | Favorite | More", rows(music).get(7));
        assertEquals("/results?search_query=rock&sp=tok2", youTube.server.takeRequest().getPath());

        // After page 2 the list reaches NO_RESULT, and the footer at position 8 reads No more
        // results.
        music.scrollToPosition(8);
        waitUntil(() -> adapter(music).getLoadingState() == LoadState.NO_RESULT);
        assertEquals("No more results", rows(music).get(8));
    }

    @Test
    public void failedPageShowsSnackbarAndFailedFooterWhoseTapRetries() {
        RecyclerView music = list(activity, SearchVideo.class);
        waitForRows(music, 7);
        // From here every answer is a 429, so the page-2 request fails.
        youTube.status = 429;
        music.scrollToPosition(6);
        waitUntil(() -> adapter(music).getLoadingState() == LoadState.FAILED);
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.network_failed), snackbar.getText().toString());
        // The footer at 6 now shows the retry text.
        assertEquals("Loading failed, tap to retry", rows(music).get(6));

        youTube.status = 0;
        // A malformed answer instead of an error status checks that the retry path also handles a
        // failure below HTTP, and that the list stays retryable.
        youTube.failing = true;
        // Position 6 is the footer; row() waits for its holder before the tap.
        row(6, 0).performClick();
        waitUntil(() -> adapter(music).getLoadingState() == LoadState.FAILED);
        youTube.failing = false;
        // With both switches off, this tap loads page 2. Songs 6 and 7 take positions 6 and 7, and
        // the footer moves to 8.
        row(6, 0).performClick();
        waitForRows(music, 9);
        assertEquals("Song 6 | Band | 3:06 | 1.2M views | Favorite | More", rows(music).get(6));
    }

    @Test
    public void playlistTabLoadsWhenShownKeepsOnlyPlPlaylistsAndRetriesAFailedPageOnTap() throws Exception {
        // So far only the Music tab has sent a request; the Playlist tab loads only once it is
        // shown.
        waitForRows(list(activity, SearchVideo.class), 7);
        assertEquals(1, youTube.server.getRequestCount());

        ((TabLayout) activity.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        RecyclerView playlists = list(activity, SearchPlaylist.class);
        // page 2 of the playlists is not served
        waitUntil(() -> adapter(playlists) != null && adapter(playlists).getLoadingState() == LoadState.FAILED);
        // The rows are the ad, the one PL playlist kept out of three tiles, and the footer of the
        // failed page 2.
        assertEquals(Arrays.asList("", "Good List | Band | 12 videos", "Loading failed, tap to retry"), rows(playlists));
        // This skips the Music tab's page-1 request.
        youTube.server.takeRequest();
        assertEquals("/results?search_query=rock%2C+playlist", youTube.server.takeRequest().getPath());
        // The Playlist tab asks for page 2 of its own query with tok2, which has no route on the
        // server.
        assertEquals("/results?search_query=rock%2C+playlist&sp=tok2", youTube.server.takeRequest().getPath());
        // Tapping the failed footer at 2 repeats exactly that request, which is the fourth one the
        // server sees.
        playlists.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil(() -> youTube.server.getRequestCount() == 4);
        assertEquals("/results?search_query=rock%2C+playlist&sp=tok2", youTube.server.takeRequest().getPath());
    }

    @Test
    public void recreatedTabViewsShowTheirFirstPageAgain() {
        waitForRows(list(activity, SearchVideo.class), 7);
        // After the view is rebuilt, the list starts again from page 1, with Song 1 at row 1.
        Screen.recreateView(Screen.fragment(activity, SearchVideo.class));
        RecyclerView music = list(activity, SearchVideo.class);
        waitForRows(music, 7);
        assertEquals("Song 1 | Band | 3:01 | 1.2M views | Favorite | More", rows(music).get(1));

        ((TabLayout) activity.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        // The three rows on the Playlist tab are the ad, Good List and the footer.
        waitForRows(list(activity, SearchPlaylist.class), 3);
        Screen.recreateView(Screen.fragment(activity, SearchPlaylist.class));
        RecyclerView playlists = list(activity, SearchPlaylist.class);
        waitForRows(playlists, 3);
        assertEquals("Good List | Band | 12 videos", rows(playlists).get(1));
    }

    @Test
    public void secondSearchReplacesThePagesOfTheFirst() {
        // The SearchVideo of the first search is kept, to check that the second submit removes it.
        Fragment first = Screen.fragment(activity, SearchVideo.class);
        EditText etSearch = activity.findViewById(R.id.et_search);
        etSearch.setText("jazz");
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isAdded());
    }

    @Test
    public void tappedSongIsQueuedAndPlayedInTheEmbedPlayer() {
        row(2, 0).performClick();

        // Tapping Song 2 queues the five songs of page 1. Position 1 is that song's index in the
        // queue, which has no ad row.
        assertEquals(5, QueueLab.getQueueLab().getQueue().size());
        assertEquals(1, QueueLab.getQueueLab().getCurrentPosition());
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(YTService.class.getName(), started.getComponent().getClassName());
        // The started intent is run by hand, with create and then onStartCommand, after which the
        // service's WebView has loaded a URL.
        YTService service = Robolectric.buildService(YTService.class, started).create().startCommand(0, 1).get();
        WebView webView = ReflectionHelpers.getField(service, "mWebView");
        // vid2 is Song 2's id, taken from its /watch?v=vid2 link.
        assertEquals(YConfig.YOUTUBE_URL + "embed/vid2?autoplay=1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void favoriteButtonSavesTheSongAndASecondTapDeletesIt() {
        // Row 1 is Song 1, whose id is vid1.
        View favorite = row(1, R.id.btn_favorite);
        favorite.performClick();
        assertTrue(favorite.isSelected());
        // Each tap toggles the button's selected state and adds the vid1 row to TABLE_FAVORITE or
        // removes it.
        assertEquals(1, favorites("vid1"));

        favorite.performClick();
        assertFalse(favorite.isSelected());
        assertEquals(0, favorites("vid1"));
    }

    @Test
    public void favoriteButtonDownloadsInsteadWhenDownloadsAreEnabled() {
        // The flag goes into the same file and key that SuperSp reads. commit() writes it
        // synchronously, before the tap.
        activity.getSharedPreferences(SuperSp.SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(SuperSp.KEY_DOWNLOAD_ENABLE, true).commit();
        row(1, R.id.btn_favorite).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        // The download fetches DOWNLOAD_URL plus the video id and takes the song title as its
        // title. It is saved as Music/Song 1.mp3, and nothing goes into favorites.
        assertEquals(YConfig.DOWNLOAD_URL + "vid1", shadowOf(request).getUri().toString());
        assertEquals("Song 1", shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Music/Song 1.mp3"));
        assertEquals(0, favorites("vid1"));
    }

    @Test
    public void moreDialogShowsTheTitleAndItsActionSavesTheFavorite() {
        // Song 3's More button opens a dialog fragment tagged "dialog" in SearchVideo's child
        // fragment manager. Idling the looper lets that transaction run.
        row(3, R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment searchVideo = Screen.fragment(activity, SearchVideo.class);
        View dialog = searchVideo.getChildFragmentManager().findFragmentByTag("dialog").getView();
        assertEquals("Song 3", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        TextView action = dialog.findViewById(R.id.tv_favorite);
        assertEquals("Add to favorites", action.getText().toString());

        // The action saves vid3 and dismisses the dialog, so looking up its tag then finds
        // nothing.
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, favorites("vid3"));
        assertEquals(null, searchVideo.getChildFragmentManager().findFragmentByTag("dialog"));
    }
}
