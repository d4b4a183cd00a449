/*
 * Runs under Robolectric only to drive SearchActivity and print its lists, asserting nothing. With
 * start.channel it opens the channel view, prints its playlists, then pages to the end and prints
 * again. Otherwise it searches through Screen.search and prints the music and playlist tabs. It
 * then ends the process named by standin.pid and scrolls the music list once more, so the footer
 * and any snackbar show the app with no server answering. Every print and scroll first waits for
 * rows or a settled footer, so the output reflects loaded data.
 */
package daldeto.freemusicplayer.androidtubeplayer;

import static daldeto.freemusicplayer.androidtubeplayer.Screen.adapter;
import static daldeto.freemusicplayer.androidtubeplayer.Screen.list;
import static daldeto.freemusicplayer.androidtubeplayer.Screen.rows;
import static daldeto.freemusicplayer.androidtubeplayer.Screen.waitForRows;
import static daldeto.freemusicplayer.androidtubeplayer.Screen.waitUntil;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldeto.freemusicplayer.androidtubeplayer.activity.SearchActivity;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadState;
import daldeto.freemusicplayer.androidtubeplayer.fragment.SearchPlaylist;
import daldeto.freemusicplayer.androidtubeplayer.fragment.SearchResultForChannel;
import daldeto.freemusicplayer.androidtubeplayer.fragment.SearchVideo;

/**
 * The launcher of the start command (./run), not a test: opens SearchActivity against the stand-in and prints
 * what the screen shows. Reads start.query or start.channel, and standin.pid to stop the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    /**
     * Kept as a field because print reads the snackbar from it; each branch of start sets it
     * before its first print.
     */
    SearchActivity activity;

    @Test
    public void start() {
        String channelId = System.getProperty("start.channel");
        if (channelId != null) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                    .putExtra(SearchActivity.EXTRA_CHANNEL_ID, channelId);
            activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
            RecyclerView channel = list(activity, SearchResultForChannel.class);
            print("Playlists of channel " + channelId, channel);
            // Each scrollToEnd adds at most one page, so this repeats until the footer state is no
            // longer LOADING.
            while (adapter(channel).getLoadingState() == LoadState.LOADING) {
                scrollToEnd(channel);
            }
            print("After scrolling to the end", channel);
            return;
        }
        activity = Screen.search(System.getProperty("start.query"));
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        System.out.println("Tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
        RecyclerView music = list(activity, SearchVideo.class);
        print("Music", music);
        scrollToEnd(music);
        print("Music, after scrolling to the footer", music);
        tabs.getTabAt(1).select();
        print("Playlist", list(activity, SearchPlaylist.class));

        // standin.pid must be set, or parseLong throws; ifPresent skips the kill when no process
        // has that id.
        ProcessHandle.of(Long.parseLong(System.getProperty("standin.pid"))).ifPresent(ProcessHandle::destroy);
        tabs.getTabAt(0).select();
        scrollToEnd(music);
        print("Music, scrolled to the footer with the stand-in stopped", music);
    }

    /** Scrolls to the footer, then waits for a new page or a final footer state, and for the rows' layout. */
    private static void scrollToEnd(RecyclerView list) {
        // The row count before scrolling is the baseline. The first wait ends once rows were
        // appended past it or the footer left LOADING; the second only lets 300 ms pass so the new
        // rows can be laid out before they are read.
        int rows = list.getAdapter().getItemCount();
        list.scrollToPosition(rows - 1);
        waitUntil(() -> list.getAdapter().getItemCount() > rows || adapter(list).getLoadingState() != LoadState.LOADING);
        long settled = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > settled);
    }

    private void print(String title, RecyclerView list) {
        waitForRows(list, 2);
        System.out.println("\n" + title + ":");
        List<String> rows = rows(list);
        // The last row is the footer, so the loop stops one short and the footer's state comes
        // from the adapter instead; an empty row text is printed as an ad row with no ad.
        for (int i = 0; i < rows.size() - 1; i++) {
            System.out.println("  " + i + ": " + (rows.get(i).isEmpty() ? "[ad row: no ad]" : rows.get(i)));
        }
        System.out.println("  footer: " + adapter(list).getLoadingState());
        // findViewById gives null when no snackbar is in the view tree, and then nothing is
        // printed for it.
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        if (snackbar != null) {
            System.out.println("  Snackbar: " + snackbar.getText());
        }
    }
}
