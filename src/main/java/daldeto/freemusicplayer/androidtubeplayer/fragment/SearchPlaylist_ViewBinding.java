/*
 * Fills SearchPlaylist's mProgressBar and mRvContent from the views with ids progress_bar and
 * rv_content when it is constructed, and sets both back to null on unbind.
 */
package daldeto.freemusicplayer.androidtubeplayer.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import daldeto.freemusicplayer.androidtubeplayer.R;

public class SearchPlaylist_ViewBinding implements Unbinder {
  private SearchPlaylist target;

  public SearchPlaylist_ViewBinding(SearchPlaylist target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type, naming the field in
    // its message.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchPlaylist target = this.target;
    // Clearing target makes a second unbind fail here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mRvContent = null;
  }
}
