/*
 * Connects a SearchResultForChannel fragment to its progress bar and list views, and later
 * disconnects them. The constructor looks up each view by id in the inflated layout, and fails if
 * a view is missing or has the wrong type. unbind nulls those fields and may run only once.
 */
package daldeto.freemusicplayer.androidtubeplayer.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import daldeto.freemusicplayer.androidtubeplayer.R;

public class SearchResultForChannel_ViewBinding implements Unbinder {
  private SearchResultForChannel target;

  public SearchResultForChannel_ViewBinding(SearchResultForChannel target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchResultForChannel target = this.target;
    // The first unbind sets target to null, so any later call to unbind ends here with an
    // exception instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mRvContent = null;
  }
}
