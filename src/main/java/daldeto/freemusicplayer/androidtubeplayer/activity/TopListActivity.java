/*
 * Shows the songs of one playlist, which arrives as a PlaylistBean extra. onCreate wires the
 * adapter, builds a Retrofit service and calls loadPlaylistItems. That method fetches one page on
 * an IO thread and hands the result to the adapter on the main thread. Tapping a song copies the
 * loaded list into the QueueLab queue and starts YTService with that song. Tapping the footer
 * after a failure sets it to LOADING and sends the same request again. The full-screen progress
 * bar is hidden after the first result or failure and is not shown again, so later retries show
 * progress only in the footer.
 */
package daldeto.freemusicplayer.androidtubeplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import daldeto.freemusicplayer.androidtubeplayer.R;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadState;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadingAdapter;
import daldeto.freemusicplayer.androidtubeplayer.adapter.listener.ItemListener;
import daldeto.freemusicplayer.androidtubeplayer.module.MusicBean;
import daldeto.freemusicplayer.androidtubeplayer.module.PlaylistBean;
import daldeto.freemusicplayer.androidtubeplayer.module.PlaylistItemsModule;
import daldeto.freemusicplayer.androidtubeplayer.player.QueueLab;
import daldeto.freemusicplayer.androidtubeplayer.player.YTService;
import daldeto.freemusicplayer.androidtubeplayer.retrofit.YConfig;
import daldeto.freemusicplayer.androidtubeplayer.retrofit.YService;
import daldeto.freemusicplayer.androidtubeplayer.retrofit.YUtils;

/**
 * The songs of one playlist, from the Data API's playlistItems (one page).
 */
public class TopListActivity extends AppCompatActivity {

    /**
     * Key for the Serializable PlaylistBean. onCreate reads it without a null check, so this
     * screen must be started through actionStart.
     */
    public static final String EXTRA_PLAYLIST = "EXTRA_PLAYLIST";

    RecyclerView mRvContent;
    ProgressBar mProgressBar;
    LoadingAdapter<MusicBean> mLoadingAdapter;
    /**
     * The last list received. Item clicks hand it to the queue, and it stays null until the first
     * successful load.
     */
    List<MusicBean> mDataList;
    YService mYService;
    PlaylistBean mPlaylistBean;

    public static void actionStart(Context context, PlaylistBean playlistBean) {
        Intent intent = new Intent(context, TopListActivity.class);
        intent.putExtra(EXTRA_PLAYLIST, playlistBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_searc_result);
        mRvContent = findViewById(R.id.rv_content);
        mProgressBar = findViewById(R.id.progress_bar);
        mPlaylistBean = (PlaylistBean) getIntent().getSerializableExtra(EXTRA_PLAYLIST);
        setTitle(mPlaylistBean.getTitle());

        mLoadingAdapter = new LoadingAdapter<>(this, mRvContent, new ItemListener<MusicBean>() {
            @Override
            public void onItemClick(MusicBean musicBean) {
                // QueueLab finds the position with indexOf, which matches this exact bean because
                // it was taken from mDataList.
                QueueLab.getQueueLab().addMusicListToQueue(mDataList, musicBean);
                YTService.start(TopListActivity.this, musicBean);
            }

            @Override
            public void onFavoriteClick(boolean isAdd, MusicBean musicBean) {
            }

            @Override
            public void onMoreItemClick(MusicBean musicBean) {
            }

            @Override
            public void onLoadingClick(LoadState state) {
                // The footer switches to its spinner before the request goes out, since the large
                // progress bar is already gone after the first attempt.
                mLoadingAdapter.setLoadingState(LoadState.LOADING);
                loadPlaylistItems();
            }
        });
        mLoadingAdapter.setItemLayoutId(R.layout.card_song_list_item);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mRvContent.setAdapter(mLoadingAdapter);

        // Each activity builds its own service. Gson maps the JSON to the module classes, and the
        // RxJava2 call adapter lets YService methods return Rx types that the chain below
        // subscribes to.
        mYService = new Retrofit.Builder()
                .baseUrl(YConfig.API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(YService.class);
        loadPlaylistItems();
    }

    private void loadPlaylistItems() {
        // subscribeOn moves the network call off the main thread, and observeOn brings both
        // callbacks back to it, where views may be touched. The options carry the playlist id, a
        // limit of 50 and the key.
        mYService.listPlaylistItems("playlistItems", YConfig.getPlaylistItemsOptionMap(mPlaylistBean.getPlaylistId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PlaylistItemsModule>() {
                    @Override
                    public void accept(PlaylistItemsModule module) {
                        mDataList = YUtils.convertToMusicList(module);
                        mLoadingAdapter.setDataList(mDataList);
                        // No page token is ever requested, so after this single page the footer
                        // reports that there is nothing more.
                        mLoadingAdapter.setLoadingState(LoadState.NO_RESULT);
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Setting FAILED makes the footer show its retry text, and a tap on it
                        // then comes back through onLoadingClick.
                        Snackbar.make(mRvContent, R.string.network_failed, Snackbar.LENGTH_SHORT).show();
                        mLoadingAdapter.setLoadingState(LoadState.FAILED);
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
    }
}
