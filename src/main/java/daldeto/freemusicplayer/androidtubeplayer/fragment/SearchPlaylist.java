/*
 * Searches YouTube's HTML results page for playlists matching the query and lists them, paging
 * with page buttons scraped from the first result page. fetchData, the scroll listener or the
 * loading row calls loadAllResult, which sends an OkHttp request. Its callback parses the result
 * tiles with Jsoup into PlaylistBean rows appended to mDataList, then on the UI thread clears
 * isLoading, builds or refreshes the LoadingAdapter and advances page. The scroll listener asks
 * for the next page while page is at most the number of scraped page buttons, and otherwise marks
 * the list as having no more results. Network and HTTP errors show a Snackbar and put the loading
 * row in the failed state.
 */
package daldeto.freemusicplayer.androidtubeplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import daldeto.freemusicplayer.androidtubeplayer.R;
import daldeto.freemusicplayer.androidtubeplayer.activity.TopListActivity;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadState;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadingAdapter;
import daldeto.freemusicplayer.androidtubeplayer.adapter.holder.LoadingHolder;
import daldeto.freemusicplayer.androidtubeplayer.adapter.listener.ItemListener;
import daldeto.freemusicplayer.androidtubeplayer.admediation.AdmobInterstitialSingleton;
import daldeto.freemusicplayer.androidtubeplayer.module.PlaylistBean;
import daldeto.freemusicplayer.androidtubeplayer.mopub.AdUtil;
import daldeto.freemusicplayer.androidtubeplayer.retrofit.YConfig;

public class SearchPlaylist extends BaseFragment {


    /**
     * Assigned by ButterKnife.bind in onCreateView and null before that, which is why
     * initRecyclerView checks them before use.
     */
    ProgressBar mProgressBar;
    RecyclerView mRvContent;
    Unbinder unbinder;
    /**
     * Bundle key under which newInstance stores the search text that onCreate reads back into
     * mQueryKey.
     */
    private static final String ARG_QUERY_KEY = "ARG_QUERY_KEY";
    /**
     * Search text; loadYOUTUBE rewrites it in place to lower case with '+' for spaces, and a
     * repeat call leaves it unchanged.
     */
    String mQueryKey;

    /**
     * Set only to YConfig.NO_MORE_PAGE once paging runs out, and back to "" by a new view; no
     * request is ever sent with this value.
     */
    private String mCurrentPageToken = "";
    /**
     * Set by loadAllResult and cleared only on the UI thread after a successful page. It stays
     * true after a failure, so scrolling starts no new request until the loading row's click calls
     * loadAllResult again.
     */
    private boolean isLoading;
    /**
     * One list for the fragment's lifetime: the OkHttp callback thread appends to it, and the
     * adapter is given this list through setDataList on every refresh.
     */
    private List<PlaylistBean> mDataList = new ArrayList<>();
    /**
     * Null until the first page is shown; initRecyclerView creates it once per view, and
     * onCreateView sets it back to null.
     */
    LoadingAdapter<PlaylistBean> mLoadingAdapter;


    public SearchPlaylist() {
        // Required empty public constructor
    }

    /**
     * The query travels in the arguments Bundle, so it is available again when the system
     * recreates the fragment with the empty constructor.
     */
    public static SearchPlaylist newInstance(String querykey) {
        SearchPlaylist fragment = new SearchPlaylist();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY_KEY, querykey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQueryKey = getArguments().getString(ARG_QUERY_KEY);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_searc_result, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        // Clears results from an earlier view of this fragment and starts again at page one with a
        // new adapter, so that a recreated view shows its rows, and not old rows twice.
        mDataList.clear();
        mLoadingAdapter = null;
        page = 1;
        mCurrentPageToken = "";
        return inflate;
    }


    /**
     * Entry point for every request. It marks a load as running before loadYOUTUBE enqueues it, so
     * the scroll listener does not send a second one meanwhile.
     */
    public void loadAllResult() {
        isLoading = true;
        loadYOUTUBE();
    }

    // page button label -> page token taken from the first result page
    Map<String, String> mPageMap = new HashMap<>();

    /**
     * Number of the next result page to request, starting at 1. It rises by one after each page is
     * shown and is compared with mPageMap's size to decide whether more pages exist.
     */
    public int page = 1;

    /**
     * Needs mQueryKey set through newInstance; with a null query the toLowerCase call throws
     * before any request is sent.
     */
    private void loadYOUTUBE() {
        mQueryKey = mQueryKey.toLowerCase();
        mQueryKey = mQueryKey.replace(" ", "+");
        // For the query "Rock Hits" the URL becomes YConfig.YOUTUBE_URL +
        // "results?search_query=rock+hits%2C+playlist", where %2C is an encoded comma.
        String url = YConfig.YOUTUBE_URL + "results?search_query=" + mQueryKey + "%2C+playlist";
        // A page is fetched with &sp only when a scraped button label equals its number;
        // otherwise, as for page 1 normally, the request goes out without &sp.
        if (mPageMap.containsKey("" + page)) {
            url += "&sp=" + mPageMap.get("" + page);
        }
        Request request = new Request.Builder().url(url).build();
        // A new OkHttpClient is created per request. enqueue runs the call on OkHttp's worker
        // thread, so both callbacks below run off the main thread.
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadingErrorPrompt(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is handled as a failure.
                if (response.isSuccessful()) {
                    // response.body().string() reads and closes the body, which is why only the
                    // failure branch closes the response itself.
                    Document document = Jsoup.parse(response.body().string());
                    ArrayList<Element> items =
                            document.select(".yt-lockup.yt-lockup-tile.yt-lockup-playlist.vve-check.clearfix");
                    // Page buttons are read only from the first successful response; later pages
                    // keep the map built then.
                    if(mPageMap.size() == 0) {
                        Elements pageButtons = document.select(".yt-uix-button.vve-check.yt-uix-sessionlink.yt-uix-button-default.yt-uix-button-size-default");
                        for (Element button : pageButtons) {
                            String title = button.select(".yt-uix-button-content").text();
                            String href = button.attr("href");
                            // The token is everything after the last '='; for href "...&sp=ABC" it
                            // is "ABC". The button text, such as "2", is the key that loadYOUTUBE
                            // looks up by page number.
                            String pageToken = href.substring(href.lastIndexOf("=") + 1);
                            mPageMap.put(title, pageToken);
                        }
                    }
                    for (Element element : items) {

                        String title = null;
                        try {
                            // Jsoup's select returns an empty set when nothing matches, and attr
                            // and text then give "", so a missing field becomes an empty string
                            // rather than null.
                            title = element.select(".yt-lockup-title > a[title]").attr("title");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String desc = null;
                        try {
                            desc = element.select(".yt-lockup-byline > a").text();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String playlistId = null;
                        try {
                            playlistId = element.select(".yt-lockup-title > a[title]").attr("href");
                            if (playlistId.contains("&list=")) {
                                // For href "/watch?v=abc&list=PLxyz" this keeps "PLxyz", the part
                                // after the last "&list=".
                                playlistId = playlistId.substring(playlistId.lastIndexOf("&list=") + "&list=".length());
                                // keep only list ids containing PL
                                if (!playlistId.contains("PL")) {
                                    continue;
                                }
                            } else {
                                // no playlistId and skip item
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String count = null;
                        try {
                            count = element.select(".formatted-video-count-label > b").text();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String thumbnails = null;
                        try {
                            thumbnails = element.select(".yt-thumb-simple > img").attr("src");
                            // lazy-loaded images keep the real url in data-thumb
                            if(thumbnails.endsWith(".gif") || !thumbnails.contains("http")){
                                thumbnails = element.select(".yt-thumb-simple > img").attr("data-thumb");
                            }
                            if(thumbnails.contains("?sqp"))
                            {
                                // For "a.jpg?sqp=x" this leaves "a.jpg"; everything from "?sqp" on
                                // is cut.
                                thumbnails = thumbnails.substring(0,thumbnails.indexOf("?sqp"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PlaylistBean playlistBean = new PlaylistBean();
                        // The playlist id fills both id fields.
                        playlistBean.setId(playlistId);
                        playlistBean.setPlaylistId(playlistId);
                        playlistBean.setTitle(title);
                        playlistBean.setThumbnail(thumbnails);
                        playlistBean.setCount(count);
                        playlistBean.setDescription(desc);
                        playlistBean.setType("search_playlist");
                        // Appended on the OkHttp thread before the check below, so rows are kept
                        // even when the fragment has left its activity.
                        mDataList.add(playlistBean);
                    }

                    // With no activity there is no UI thread to post to; page and isLoading are
                    // then not updated.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = false;
                            initRecyclerView();
                            // page advances only after the rows are shown, so the scroll listener
                            // compares the number of the next page with mPageMap's size.
                            page++;
                        }
                    });


                } else {
                    response.close();
                    loadingErrorPrompt(new IOException("HTTP " + response.code()));
                }
            }
        });
    }


    /**
     * Runs on the UI thread after each successful page. The first call per view builds the
     * adapter, layout manager and scroll listener; later calls hand mDataList to the adapter again
     * so the new rows appear.
     */
    private void initRecyclerView() {

        if (mLoadingAdapter == null) {

            mLoadingAdapter = new LoadingAdapter<>(getContext(), mRvContent, new ItemListener<PlaylistBean>() {
                @Override
                public void onItemClick(PlaylistBean playlistBean) {

                    TopListActivity.actionStart(getContext(), playlistBean);

                    // An interstitial follows the opening of the playlist only when
                    // AdUtil.getRandomBoolean(50) returns true.
                    if (AdUtil.getRandomBoolean(50)) {
                        AdmobInterstitialSingleton.getInstance(getActivity()).showInterstitial();
                    }

                }

                @Override
                public void onFavoriteClick(boolean isAdd, PlaylistBean playlistBean) {

                }

                @Override
                public void onMoreItemClick(PlaylistBean playlistBean) {

                }

                @Override
                public void onLoadingClick(LoadState state) {
                    // Retry from the loading row: starts a request for the current page number and
                    // puts the row back into the loading state.
                    loadAllResult();
                    mLoadingAdapter.setLoadingState(LoadState.LOADING);
                }
            });
            mLoadingAdapter.setItemLayoutId(R.layout.playlist_item_playlist);
            mLoadingAdapter.setEnableAd(true, 0);
            mLoadingAdapter.setDataList(mDataList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            // Without a RecyclerView the adapter is still kept, so later pages only refresh its
            // data and no scroll listener is added.
            if (mRvContent != null) {
                mRvContent.setAdapter(mLoadingAdapter);
                mRvContent.setLayoutManager(layoutManager);
                mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        RecyclerView.ViewHolder viewHolder = mRvContent.findViewHolderForAdapterPosition(lastVisibleItem);
                        // The loading row is the adapter's LoadingHolder; when it is the last
                        // visible row, the user has reached the end of the list.
                        if (viewHolder instanceof LoadingHolder
                                ) {
                            if (!isLoading) {
                                // Example: with three scraped page buttons, scrolling loads page 2
                                // and then page 3; at page 4 (4 > 3) no request is sent and the
                                // list is marked NO_RESULT.
                                if(page <= mPageMap.size()) {
                                    loadAllResult();
                                }else{
                                    mCurrentPageToken = YConfig.NO_MORE_PAGE ;
                                        if (mLoadingAdapter != null
                                                && mLoadingAdapter.getLoadingState() != LoadState.NO_RESULT) {
                                            mLoadingAdapter.setLoadingState(LoadState.NO_RESULT);
                                        }

                                }
                            }
                        }
                    }

                });
            }
        } else {
            mLoadingAdapter.setDataList(mDataList);
        }

        // Once the scroll listener has recorded NO_MORE_PAGE, a later refresh, such as after a
        // loading-row retry, sets the row back to NO_RESULT.
        if (YConfig.NO_MORE_PAGE.equals(mCurrentPageToken)) {
            if (mLoadingAdapter != null
                    && mLoadingAdapter.getLoadingState() != LoadState.NO_RESULT) {
                mLoadingAdapter.setLoadingState(LoadState.NO_RESULT);
            }
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called from OkHttp's thread; posting to the UI thread lets it touch views, and nothing
     * happens when the fragment has no activity. Every error gives the same network_failed
     * message.
     */
    private void loadingErrorPrompt(Throwable throwable) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception in here is printed and dropped; the steps after the one that
                // throws are skipped for that call.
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

    /**
     * BaseFragment's load hook. This fragment sends no request from onCreateView, so the first
     * page waits for this call.
     */
    @Override
    public void fetchData() {
        loadAllResult();
    }
}
