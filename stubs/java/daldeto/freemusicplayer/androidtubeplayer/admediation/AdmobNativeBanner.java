/*
 * Stand-in for the ad service's native banner (the ad service is not rebuilt): it shows no ad and
 * reports failed() to the listener.
 */
package daldeto.freemusicplayer.androidtubeplayer.admediation;

import android.content.Context;
import android.widget.LinearLayout;

public class AdmobNativeBanner {

    public void load(Context context, String adUnitId, LinearLayout adContainer, AmListener listener) {
        listener.failed();
    }
}
