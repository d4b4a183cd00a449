/*
 * Stores favourite songs in a local SQLite file through a single static instance. App calls init
 * with its context at startup, and the static save and delete methods go through that instance.
 * Calling them before init fails with a null reference. The table is created the first time a new
 * database file is opened.
 */
package daldeto.freemusicplayer.androidtubeplayer.database.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import daldeto.freemusicplayer.androidtubeplayer.module.MusicBean;

/**
 * The favourite songs, in the table "favorite" keyed by videoId.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "music.db";
    public static final String TABLE_FAVORITE = "favorite";

    private static DBHelper sInstance;

    private DBHelper(Context context) {
        // Version 1, with no cursor factory. onUpgrade is empty, so raising the version leaves the
        // table as it is.
        super(context, DB_NAME, null, 1);
    }

    /**
     * Called by App with the application context.
     */
    public static void init(Context context) {
        sInstance = new DBHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (videoId TEXT PRIMARY KEY, title TEXT, channelTitle TEXT,"
                + " duration TEXT, thumbnails TEXT, viewCount TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void saveToFavorite(MusicBean musicBean) {
        ContentValues values = new ContentValues();
        values.put("videoId", musicBean.getVideoId());
        values.put("title", musicBean.getTitle());
        values.put("channelTitle", musicBean.getChannelTitle());
        values.put("duration", musicBean.getDuration());
        values.put("thumbnails", musicBean.getThumbnails());
        values.put("viewCount", musicBean.getViewCount());
        // Because conflicts replace, saving a song whose videoId is already stored overwrites that
        // row instead of failing.
        sInstance.getWritableDatabase().insertWithOnConflict(TABLE_FAVORITE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteFromFavorite(MusicBean musicBean) {
        // Deleting an id that is not stored changes nothing.
        sInstance.getWritableDatabase().delete(TABLE_FAVORITE, "videoId = ?", new String[]{musicBean.getVideoId()});
    }
}
