/*
 * Stand-in for the ad service's interstitial (the ad service is not rebuilt): it has no ad to show.
 */
package daldeto.freemusicplayer.androidtubeplayer.admediation;

import android.app.Activity;

public class AdmobInterstitialSingleton {

    private static AdmobInterstitialSingleton sInstance;

    public static synchronized AdmobInterstitialSingleton getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new AdmobInterstitialSingleton();
        }
        return sInstance;
    }

    public void showInterstitial() {
    }
}
