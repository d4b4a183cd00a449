/*
 * Callbacks that accompany an ad load. LoadingAdapter passes one whose four methods are all empty.
 */
package daldeto.freemusicplayer.androidtubeplayer.admediation;

/**
 * Result of an ad load.
 */
public interface AmListener {

    void failed();

    void success();

    void onAdClicked();

    void onAdClosed();
}
