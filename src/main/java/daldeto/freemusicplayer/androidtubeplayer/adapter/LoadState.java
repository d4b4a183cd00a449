/*
 * Set by a list's owner and drawn by LoadingHolder. Only FAILED makes the footer react to taps.
 */
package daldeto.freemusicplayer.androidtubeplayer.adapter;

/**
 * State of a list's footer row.
 */
public enum LoadState {
    LOADING, FAILED, NO_RESULT
}
