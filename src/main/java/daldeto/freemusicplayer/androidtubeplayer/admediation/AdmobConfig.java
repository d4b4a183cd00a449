/*
 * Names the ad units that native ads are loaded with. LoadingAdapter uses AD_NATIVE_LIST for its
 * ad row.
 */
package daldeto.freemusicplayer.androidtubeplayer.admediation;

/**
 * Ad unit ids.
 */
public class AdmobConfig {

    public static final String AD_NATIVE_SPLASH = "native_splash";
    public static final String AD_NATIVE_LIST = "native_list";
}
