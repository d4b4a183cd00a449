/*
 * Implemented by each list's owner. ItemHolder calls the first three methods, and LoadingHolder
 * calls onLoadingClick only in FAILED.
 */
package daldeto.freemusicplayer.androidtubeplayer.adapter.listener;

import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadState;

/**
 * Clicks on the rows of a LoadingAdapter.
 */
public interface ItemListener<T> {

    void onItemClick(T item);

    void onFavoriteClick(boolean isAdd, T item);

    void onMoreItemClick(T item);

    void onLoadingClick(LoadState state);
}
