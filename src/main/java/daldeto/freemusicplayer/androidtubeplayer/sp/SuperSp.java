/*
 * Reads two boolean switches from a private preferences file. Nothing here writes them, so other
 * code and the tests set them through SP_NAME and the same key constants.
 */
package daldeto.freemusicplayer.androidtubeplayer.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's SharedPreferences; both default to false.
 */
public class SuperSp {

    public static final String SP_NAME = "super_sp";
    public static final String KEY_FROM_FACEBOOK = "is_from_facebook";
    public static final String KEY_DOWNLOAD_ENABLE = "is_download_enable";

    /**
     * Each read looks the preferences up again from the given Context, so any Context of the app
     * reaches the same file.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFromFacebook(Context context) {
        return getSp(context).getBoolean(KEY_FROM_FACEBOOK, false);
    }

    public static boolean isDownloadEnable(Context context) {
        return getSp(context).getBoolean(KEY_DOWNLOAD_ENABLE, false);
    }
}
