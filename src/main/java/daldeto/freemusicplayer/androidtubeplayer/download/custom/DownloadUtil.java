/*
 * Hands a song download to the system DownloadManager, which runs it outside the app and shows a
 * notification while it runs and after it completes.
 */
package daldeto.freemusicplayer.androidtubeplayer.download.custom;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import daldeto.freemusicplayer.androidtubeplayer.module.MusicBean;
import daldeto.freemusicplayer.androidtubeplayer.retrofit.YConfig;

/**
 * Downloads a song with the system DownloadManager into the public Music folder.
 */
public class DownloadUtil {

    public static void startDownload(Activity activity, MusicBean musicBean) {
        // The source address is YConfig.DOWNLOAD_URL with the video id appended.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(YConfig.DOWNLOAD_URL + musicBean.getVideoId()));
        request.setTitle(musicBean.getTitle());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes into the shared Music folder, named with the song title plus .mp3.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, musicBean.getTitle() + ".mp3");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns an id that is not kept, so the download cannot be followed from here.
        manager.enqueue(request);
    }
}
