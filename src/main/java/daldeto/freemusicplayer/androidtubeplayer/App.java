/*
 * Creates the favourites database helper when the process starts, before any screen can call
 * DBHelper's static methods.
 */
package daldeto.freemusicplayer.androidtubeplayer;

import android.app.Application;

import daldeto.freemusicplayer.androidtubeplayer.database.local.DBHelper;

/**
 * The application: hands its context to the favourites database.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DBHelper.init(this);
    }
}
