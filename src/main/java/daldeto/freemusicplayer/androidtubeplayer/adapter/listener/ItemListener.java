package daldeto.freemusicplayer.androidtubeplayer.adapter.listener;

import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadState;

/**
 * Clicks on the rows of a LoadingAdapter.
 */
public interface ItemListener<T> {

    void onItemClick(T mItemData);

    void onFavoriteClick(boolean isAdd, T mFavoriteData);

    void onMoreItemClick(T mItemData);

    void onLoadingClick(LoadState mCurrentLoadingState);
}
