/*
 * Keeps one play queue for the whole process, created on the first request for it. Every item
 * click replaces the entire queue and records the tapped song's index.
 */
package daldeto.freemusicplayer.androidtubeplayer.player;

import java.util.ArrayList;
import java.util.List;

import daldeto.freemusicplayer.androidtubeplayer.module.MusicBean;

/**
 * The play queue and the position of the current song in it.
 */
public class QueueLab {

    private static QueueLab sQueueLab;

    private List<MusicBean> mQueue = new ArrayList<>();
    /**
     * -1 until a queue is set, and -1 again whenever the current song is not in the list given.
     */
    private int mCurrentPosition = -1;

    public static synchronized QueueLab getQueueLab() {
        if (sQueueLab == null) {
            sQueueLab = new QueueLab();
        }
        return sQueueLab;
    }

    /**
     * The queue becomes a copy of the list, so later pages loaded into the list don't change it.
     */
    public void addMusicListToQueue(List<MusicBean> musicList, MusicBean current) {
        mQueue = new ArrayList<>(musicList);
        // indexOf relies on equals, which for MusicBean means identity, so current must be the
        // very object taken from musicList.
        mCurrentPosition = mQueue.indexOf(current);
    }

    public List<MusicBean> getQueue() {
        // Returns the live list, so callers share it.
        return mQueue;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
