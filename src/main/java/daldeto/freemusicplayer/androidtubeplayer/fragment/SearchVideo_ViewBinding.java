/*
 * Connects a SearchVideo fragment to its progress bar and list views when onCreateView binds the
 * layout, and nulls them on unbind. Each id must be present with the expected view type. unbind
 * works only once per instance.
 */
package daldeto.freemusicplayer.androidtubeplayer.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import daldeto.freemusicplayer.androidtubeplayer.R;

public class SearchVideo_ViewBinding implements Unbinder {
  private SearchVideo target;

  public SearchVideo_ViewBinding(SearchVideo target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchVideo target = this.target;
    // A second unbind throws here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mRvContent = null;
  }
}
