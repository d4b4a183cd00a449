/*
 * Draws a list's footer from a LoadState and passes taps on to the list's ItemListener. bind
 * stores the state, so the click listener, set once in the constructor, reads the latest state at
 * the moment of the tap.
 */
package daldeto.freemusicplayer.androidtubeplayer.adapter.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import daldeto.freemusicplayer.androidtubeplayer.R;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadState;
import daldeto.freemusicplayer.androidtubeplayer.adapter.listener.ItemListener;

/**
 * The footer of a list: a progress bar while loading, a retry text after a failure, a text when
 * there is no more.
 */
public class LoadingHolder extends RecyclerView.ViewHolder {

    private final ProgressBar mProgressBar;
    private final TextView mTvLoading;
    private LoadState mState;

    public LoadingHolder(View itemView, final ItemListener<?> listener) {
        super(itemView);
        mProgressBar = itemView.findViewById(R.id.pb_loading);
        mTvLoading = itemView.findViewById(R.id.tv_loading);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed load is retried by a tap.
                if (mState == LoadState.FAILED) {
                    listener.onLoadingClick(mState);
                }
            }
        });
    }

    public void bind(LoadState state) {
        mState = state;
        // LOADING shows only the progress bar. FAILED and NO_RESULT show only the text, which
        // switches between retry wording and no-more wording.
        mProgressBar.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);
        mTvLoading.setVisibility(state == LoadState.LOADING ? View.GONE : View.VISIBLE);
        mTvLoading.setText(state == LoadState.FAILED ? R.string.tap_to_retry : R.string.no_more_result);
    }
}
