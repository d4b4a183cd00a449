/*
 * Plays songs by loading a YouTube embed page with autoplay into a WebView owned by a started
 * service. Each start command loads the new song into the same WebView, replacing whatever was
 * playing. onDestroy releases the WebView.
 */
package daldeto.freemusicplayer.androidtubeplayer.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.WebView;

import daldeto.freemusicplayer.androidtubeplayer.module.MusicBean;
import daldeto.freemusicplayer.androidtubeplayer.retrofit.YConfig;

/**
 * Plays a song in YouTube's embed player, loaded into a WebView that the service holds.
 */
public class YTService extends Service {

    public static final String EXTRA_MUSIC = "EXTRA_MUSIC";

    WebView mWebView;

    public static void start(Context context, MusicBean musicBean) {
        Intent intent = new Intent(context, YTService.class);
        intent.putExtra(EXTRA_MUSIC, musicBean);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MusicBean musicBean = (MusicBean) intent.getSerializableExtra(EXTRA_MUSIC);
        // Created on the first command and then reused. JavaScript is on so the player runs, and
        // the user-gesture rule is lifted so autoplay works without a tap.
        if (mWebView == null) {
            mWebView = new WebView(this);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        mWebView.loadUrl(YConfig.YOUTUBE_URL + "embed/" + musicBean.getVideoId() + "?autoplay=1");
        // The service is not restarted after the system kills it, so onStartCommand never receives
        // a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
