/*
 * Connects a SearchResult fragment to its view pager, tab layout and ad container from the
 * inflated layout, and later disconnects them. The constructor requires each id to be present with
 * the expected view type. unbind nulls all three fields.
 */
package daldeto.freemusicplayer.androidtubeplayer.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import daldeto.freemusicplayer.androidtubeplayer.R;

public class SearchResult_ViewBinding implements Unbinder {
  private SearchResult target;

  public SearchResult_ViewBinding(SearchResult target, View source) {
    this.target = target;

    target.mVpChart = Utils.findRequiredViewAsType(source, R.id.vp_chart, "field 'mVpChart'", ViewPager.class);
    target.mMainTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_layout, "field 'mMainTabLayout'", TabLayout.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchResult target = this.target;
    // A second unbind throws here because the first one already cleared target. Each binding
    // instance can therefore release its fragment only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpChart = null;
    target.mMainTabLayout = null;
    target.adContainer = null;
  }
}
