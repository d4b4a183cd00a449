/*
 * Runs the search screen. Submitting non-empty text from the keyboard's search action swaps a
 * SearchResult fragment into the container. An intent carrying EXTRA_CHANNEL_ID opens with that
 * channel's SearchResultForChannel page instead. Each new result replaces the last one without a
 * back stack entry, so Back leaves the screen rather than stepping through earlier searches.
 */
package daldeto.freemusicplayer.androidtubeplayer.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import daldeto.freemusicplayer.androidtubeplayer.R;
import daldeto.freemusicplayer.androidtubeplayer.fragment.SearchResult;
import daldeto.freemusicplayer.androidtubeplayer.fragment.SearchResultForChannel;

/**
 * The start screen: a search box above the results of the submitted query. Started with
 * EXTRA_CHANNEL_ID, it shows that channel's playlists instead.
 */
public class SearchActivity extends AppCompatActivity {

    public static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        final EditText etSearch = findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String query = etSearch.getText().toString().trim();
                // Returning false lets the editor handle any other action itself. Text made only
                // of spaces trims to empty and is ignored.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || query.isEmpty()) {
                    return false;
                }
                showResult(SearchResult.newInstance(query));
                return true;
            }
        });
        String channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        // On recreation the fragment manager restores whatever fragment was shown, so the channel
        // page is added only on a fresh start and never twice.
        if (savedInstanceState == null && channelId != null) {
            showResult(SearchResultForChannel.newInstance(channelId));
        }
    }

    private void showResult(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
