/*
 * Hosts a two-tab search screen: a ViewPager with SearchVideo under "Music" and SearchPlaylist
 * under "Playlist", both created with the same query taken from this fragment's arguments.
 * onCreateView binds the views, builds both child fragments and their titles, and attaches the
 * pager adapter to the tab layout. When SuperSp.isFromFacebook is true, it also loads a native
 * banner into adContainer.
 */
package daldeto.freemusicplayer.androidtubeplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import daldeto.freemusicplayer.androidtubeplayer.R;
import daldeto.freemusicplayer.androidtubeplayer.admediation.AdmobConfig;
import daldeto.freemusicplayer.androidtubeplayer.admediation.AdmobNativeBanner;
import daldeto.freemusicplayer.androidtubeplayer.admediation.AmListener;
import daldeto.freemusicplayer.androidtubeplayer.sp.SuperSp;

public class SearchResult extends Fragment {


    private static final String ARG_QUERY_KEY = "ARG_QUERY_KEY";
    TabLayout mMainTabLayout;
    ViewPager mVpChart;

    private String mQueryKey;
    /**
     * mNameList and mSearchResults are parallel: the title at each index belongs to the fragment
     * at the same index, and onCreateView needs at least two entries in each.
     */
    List<String> mNameList;
    List<Fragment> mSearchResults;
    TabLayout.Tab mTabTop;
    LinearLayout adContainer;

    public SearchResult() {
        // Required empty public constructor
    }

    public static SearchResult newInstance(String querykey) {
        SearchResult fragment = new SearchResult();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY_KEY, querykey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQueryKey = getArguments().getString(ARG_QUERY_KEY);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View inflate = inflater.inflate(R.layout.fragment_new_search_result, container, false);
        ButterKnife.bind(this, inflate);
        // Must run before the pager adapter is created, since MainPager reads both lists.
        setFragments();
        mMainTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager follows later adapter changes, so setting the adapter next creates
        // one tab per page, and getTabAt(0) and getTabAt(1) then return those tabs.
        mMainTabLayout.setupWithViewPager(mVpChart);
        mVpChart.setAdapter(new MainPager(getChildFragmentManager()));
        TabLayout.Tab tab1 = mMainTabLayout.getTabAt(0);
        // These texts repeat what getPageTitle already gives.
        tab1.setText(mNameList.get(0));
        mTabTop = tab1;
        TabLayout.Tab tab2 = mMainTabLayout.getTabAt(1);
        tab2.setText(mNameList.get(1));
        mTabTop = tab2;

        if(SuperSp.isFromFacebook(getContext())) {
            loadAd();
        }

        return inflate;
    }

    /**
     * The listener callbacks are empty, so a failed, clicked or closed ad changes nothing on this
     * screen.
     */
    private void loadAd() {

        AdmobNativeBanner admobNativeBanner = new AdmobNativeBanner();
        admobNativeBanner.load(getContext(), AdmobConfig.AD_NATIVE_SPLASH,adContainer, new AmListener() {
            @Override
            public void failed() {

            }

            @Override
            public void success() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Each call makes new child fragments, and the order fixes which tab shows which list.
     */
    void setFragments() {
        mSearchResults = new ArrayList<>();
        mSearchResults.add(SearchVideo.newInstance(mQueryKey));
        mSearchResults.add(SearchPlaylist.newInstance(mQueryKey));

        mNameList = new ArrayList<>();
        mNameList.add("Music");
        mNameList.add("Playlist");
    }


    /**
     * getItem returns the prebuilt instances from mSearchResults instead of creating them, and
     * getCount follows that list's size.
     */
    class MainPager extends FragmentStatePagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            return mNameList.get(position);
        }

        public MainPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mSearchResults.get(position);
        }

        @Override
        public int getCount() {
            return mSearchResults.size();
        }
    }
}
