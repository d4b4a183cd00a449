/*
 * Loads a ViewPager page's data lazily. fetchData runs once per created view, and only once the
 * view exists and the page is visible. Both onViewCreated and setUserVisibleHint lead to
 * fetchDataIfVisible, because either can happen first. For example, a page built off-screen skips
 * the fetch in onViewCreated and fetches when its hint later turns true.
 */
package daldeto.freemusicplayer.androidtubeplayer.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A ViewPager page that loads its data once per created view, when the page is shown to the user.
 */
public abstract class BaseFragment extends Fragment {

    private boolean isViewCreated;
    private boolean isDataFetched;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // A rebuilt view, such as after the page was scrolled away and destroyed, fetches again.
        isDataFetched = false;
        fetchDataIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fetchDataIfVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Visibility changes while no view exists do nothing.
        isViewCreated = false;
    }

    private void fetchDataIfVisible() {
        if (isViewCreated && !isDataFetched && getUserVisibleHint()) {
            isDataFetched = true;
            fetchData();
        }
    }

    public abstract void fetchData();
}
