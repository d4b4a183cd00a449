/*
 * Lists a channel's playlists through the Retrofit YService API and loads further pages as the
 * user scrolls to the loading row. onCreateView resets the list, builds the Retrofit client and
 * requests the first page. reqPlaylistByChannel runs the call on an IO thread, stores the next
 * page token and converts the reply to HomePlaylist rows, which are appended on the main thread
 * before the LoadingAdapter is refreshed. When a reply carries no next token, the list is marked
 * finished and the scroll listener then shows NO_RESULT instead of requesting more. The latest
 * subscription is disposed when the view is destroyed.
 */
package daldeto.freemusicplayer.androidtubeplayer.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import daldeto.freemusicplayer.androidtubeplayer.R;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadState;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadingAdapter;
import daldeto.freemusicplayer.androidtubeplayer.adapter.holder.LoadingHolder;
import daldeto.freemusicplayer.androidtubeplayer.adapter.listener.ItemListener;
import daldeto.freemusicplayer.androidtubeplayer.home.HomePlaylist;
import daldeto.freemusicplayer.androidtubeplayer.module.ChannelPlaylistModule;
import daldeto.freemusicplayer.androidtubeplayer.retrofit.YConfig;
import daldeto.freemusicplayer.androidtubeplayer.retrofit.YService;
import daldeto.freemusicplayer.androidtubeplayer.retrofit.YUtils;

public class SearchResultForChannel extends Fragment {


    ProgressBar mProgressBar;
    RecyclerView mRvContent;
    Unbinder unbinder;
    Retrofit retrofit;
    YService mYService;

    private static final String ARG_CHANNEL_ID = "ARG_CHANNEL_ID";
    String mChannelId;

    /**
     * Token for the next request: "" for the first page, the reply's nextPageToken afterwards, or
     * YConfig.NO_MORE_PAGE once a reply has none.
     */
    private String mCurrentPageToken = "";
    /**
     * True from loadAllResult until a page arrives in onNext. An error leaves it true, so only the
     * loading row's click starts a retry.
     */
    private boolean isLoading;
    /**
     * Holds only the newest request's subscription, replaced in onSubscribe each time;
     * onDestroyView disposes that one.
     */
    private Disposable mDisposable;
    /**
     * Grows by one reply's rows per page and is given to the adapter on every refresh;
     * onCreateView empties it.
     */
    private List<HomePlaylist> mDataList = new ArrayList<>();
    LoadingAdapter<HomePlaylist> mLoadingAdapter;


    public SearchResultForChannel() {
        // Required empty public constructor
    }

    /**
     * The channel id travels in the arguments Bundle, so onCreate can read it back after the
     * system recreates the fragment.
     */
    public static SearchResultForChannel newInstance(String channelId) {
        SearchResultForChannel fragment = new SearchResultForChannel();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mChannelId = getArguments().getString(ARG_CHANNEL_ID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_searc_result, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        // Clears earlier rows and starts again at page one with a new adapter, so a recreated view
        // shows every page.
        mDataList.clear();
        mLoadingAdapter = null;
        mCurrentPageToken = "";
        // The client and service are rebuilt for each new view, before the first request needs
        // mYService.
        retrofit = new Retrofit.Builder()
                .baseUrl(YConfig.API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mYService = retrofit.create(YService.class);
        // With mCurrentPageToken reset to "", this fetches the first page.
        loadAllResult(mChannelId);
        return inflate;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request of a destroyed view no longer updates it; a new view loads again.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Records the channel and marks a load as running before sending, so the scroll listener sends
     * no second request meanwhile.
     */
    public void loadAllResult(String channelId) {
        this.mChannelId = channelId;
        isLoading = true;
        reqPlaylistByChannel(channelId, mCurrentPageToken);
    }

    /**
     * Each call sends one request, and its result arrives through the Observer below on the main
     * thread.
     */
    void reqPlaylistByChannel(String channelId, String pageToken) {
        mYService.listChannelPlaylist(
                "playlists",
                YConfig.getChannelPlaylistOptionMap(channelId, pageToken))
                .subscribeOn(Schedulers.io())
                .map(new Function<ChannelPlaylistModule, List<HomePlaylist>>() {
                    @Override
                    public List<HomePlaylist> apply(ChannelPlaylistModule channelPlaylistModule) throws Exception {
                        // Runs on the IO thread. Example: a reply with nextPageToken "T2" makes
                        // the next request use "T2"; a reply without one stores NO_MORE_PAGE, and
                        // the scroll listener then sends no further request.
                        mCurrentPageToken = channelPlaylistModule.getNextPageToken();
                        if (mCurrentPageToken == null) {
                            mCurrentPageToken = YConfig.NO_MORE_PAGE;
                        }
                        // An exception thrown here or in the conversion reaches onError instead of
                        // onNext.
                        return YUtils.convertToHomePlaylist(channelPlaylistModule);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<HomePlaylist>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<HomePlaylist> homePlaylists) {
                        // Rows are appended, not replaced, so the list holds every page loaded so
                        // far.
                        mDataList.addAll(homePlaylists);
                        isLoading = false;
                        initRecyclerView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingErrorPrompt(e);
                    }

                    @Override
                    public void onComplete() {
                        Log.d("SearchPlaylist", "onComplete: ");
                    }
                });

    }




    /**
     * Runs after each page. The first call per view builds the adapter, layout manager and scroll
     * listener; later calls only pass mDataList to the adapter again. Item clicks are no-ops here.
     */
    private void initRecyclerView() {

        if (mLoadingAdapter == null) {
            mLoadingAdapter = new LoadingAdapter<>(getContext(), mRvContent, new ItemListener<HomePlaylist>() {
                @Override
                public void onItemClick(HomePlaylist homePlaylist) {

                }

                @Override
                public void onFavoriteClick(boolean isAdd, HomePlaylist homePlaylist) {

                }

                @Override
                public void onMoreItemClick(HomePlaylist homePlaylist) {

                }

                @Override
                public void onLoadingClick(LoadState state) {
                    // Retry or reload from the loading row: requests the page named by
                    // mCurrentPageToken and shows the loading state.
                    loadAllResult(mChannelId);
                    mLoadingAdapter.setLoadingState(LoadState.LOADING);
                }
            });
            mLoadingAdapter.setItemLayoutId(R.layout.playlist_item_playlist);
            mLoadingAdapter.setDataList(mDataList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            if (mRvContent != null) {
                mRvContent.setAdapter(mLoadingAdapter);
                mRvContent.setLayoutManager(layoutManager);
                mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        RecyclerView.ViewHolder viewHolder = mRvContent.findViewHolderForAdapterPosition(lastVisibleItem);
                        // Reaching the loading row with no request running either loads the next
                        // page or, once the token is NO_MORE_PAGE, shows NO_RESULT without a
                        // request; the state is set on each such scroll event.
                        if (viewHolder instanceof LoadingHolder
                                && !isLoading) {
                            if (!YConfig.NO_MORE_PAGE.equals(mCurrentPageToken)) {
                                loadAllResult(mChannelId);
                            } else {
                                mLoadingAdapter.setLoadingState(LoadState.NO_RESULT);
                            }
                        }
                    }
                });
            }
        } else {
            mLoadingAdapter.setDataList(mDataList);
        }
        // Hidden after a page arrives, so the list replaces the initial spinner.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the UI thread and does nothing without an activity. Every error gives the same
     * network_failed Snackbar and puts the loading row in FAILED, from which its click retries.
     */
    private void loadingErrorPrompt(Throwable throwable) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception here is printed and dropped; the steps after the one that throws
                // are skipped.
                try {

                    Snackbar.make(mRvContent, R.string.network_failed, Snackbar.LENGTH_SHORT).show();
                    if (mLoadingAdapter != null) {
                        mLoadingAdapter.setLoadingState(LoadState.FAILED);
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        });
    }
}
