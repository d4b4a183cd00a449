/*
 * Fetches a search results page over HTTP for the query key, scrapes video entries out of the HTML
 * with Jsoup and shows them in a paged list. fetchData, a scroll to the footer or a retry click
 * all call loadAllResult, which sets isLoading and enqueues an OkHttp request. The callback runs
 * off the main thread: it appends MusicBeans to mDataList, then on the UI thread clears isLoading,
 * builds or refreshes the adapter and advances page. Page tokens scraped from the pagination
 * buttons go into mPageMap, and their count decides when scrolling stops fetching. A failure shows
 * a snackbar and sets the footer to FAILED.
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
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import daldeto.freemusicplayer.androidtubeplayer.R;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadState;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadingAdapter;
import daldeto.freemusicplayer.androidtubeplayer.adapter.holder.LoadingHolder;
import daldeto.freemusicplayer.androidtubeplayer.adapter.listener.ItemListener;
import daldeto.freemusicplayer.androidtubeplayer.admediation.AdmobInterstitialSingleton;
import daldeto.freemusicplayer.androidtubeplayer.database.local.DBHelper;
import daldeto.freemusicplayer.androidtubeplayer.dialog.BottomMoreDialog;
import daldeto.freemusicplayer.androidtubeplayer.download.custom.DownloadUtil;
import daldeto.freemusicplayer.androidtubeplayer.module.MusicBean;
import daldeto.freemusicplayer.androidtubeplayer.mopub.AdUtil;
import daldeto.freemusicplayer.androidtubeplayer.player.QueueLab;
import daldeto.freemusicplayer.androidtubeplayer.player.YTService;
import daldeto.freemusicplayer.androidtubeplayer.retrofit.YConfig;
import daldeto.freemusicplayer.androidtubeplayer.sp.SuperSp;
import daldeto.freemusicplayer.androidtubeplayer.util.Utils;

/**
 * 搜索
 */
public class SearchVideo extends BaseFragment {

    /***
     * ProgressBar
     * RecyclerView
     */
    ProgressBar mProgressBar;
    /**
     * mProgressBar and mRvContent are filled by SearchVideo_ViewBinding when onCreateView binds
     * the layout. Calling unbind on the Unbinder nulls them, which is why later UI code checks
     * them before use.
     */
    RecyclerView mRvContent;

    Unbinder unbinder;
    /**
     * 没有更多页时设为 NO_MORE_PAGE
     */
    private String mCurrentPageToken = "";
    /**
     * 正在刷新
     */
    private boolean isLoading;
    /**
     * Holds the results of every fetched page in order. The adapter and the play queue both
     * receive this same list object.
     */
    private List<MusicBean> mDataList = new ArrayList<>();
    /**
     * 列表适配器
     */
    LoadingAdapter<MusicBean> mLoadingAdapter;
    /**
     * 搜索关键字
     */
    String mQueryKey;

    public SearchVideo() {
        // Required empty public constructor
    }

    /***
     * 初始化fragment，并传递参数
     */
    public static SearchVideo newInstance(String queryKey) {
        // The query travels in the arguments Bundle, and onCreate reads it back from there. If no
        // arguments are set, mQueryKey stays null, and loadYOUTUBE needs it to be non-null.
        SearchVideo fragment = new SearchVideo();
        Bundle args = new Bundle();
        args.putString("ARG_QUERY_KEY", queryKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQueryKey = getArguments().getString("ARG_QUERY_KEY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searc_result, container, false);
        // Assigns mProgressBar and mRvContent through SearchVideo_ViewBinding and keeps the
        // Unbinder that would null them.
        unbinder = ButterKnife.bind(this, view);
        // A new view starts from an empty list at page one with a new adapter, so results are not
        // appended twice after the view is recreated and the new list shows them.
        mDataList.clear();
        mLoadingAdapter = null;
        page = 1;
        mCurrentPageToken = "";
        return view;
    }

    /**
     * isLoading is set before the request so the scroll listener cannot start a second fetch. Only
     * a successful, attached response clears it. After a failure it stays true, so only the footer
     * retry click loads again.
     */
    public void loadAllResult() {
        isLoading = true;
        loadYOUTUBE();
    }

    /**
     * 页码 -> 分页参数 sp
     */
    Map<String, String> mPageMap = new HashMap<>();

    /**
     * 1-based number of the page to request next. It is incremented on the UI thread after each
     * successful parse.
     */
    public int page = 1;

    private void loadYOUTUBE() {
        // The query is overwritten with its lowercased, plus-joined form on every call, and
        // applying it again leaves it unchanged. For example, "Lo Fi" becomes "lo+fi".
        mQueryKey = mQueryKey.toLowerCase();
        mQueryKey = mQueryKey.replace(" ", "+");
        String url = YConfig.YOUTUBE_URL + "results?search_query=" + mQueryKey;
        // The lookup uses the page number as text against the button labels stored in mPageMap.
        // Page 2 uses the token stored under "2"; page 1 usually has no entry, so no sp is added.
        if (mPageMap.containsKey(page + "")) {
            url += "&sp=" + mPageMap.get(page + "");
        }
        Request request = new Request.Builder().url(url).build();
        Call call = new OkHttpClient().newCall(request);
        //异步任务
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                loadingErrorPrompt(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful response is parsed; other statuses show the error prompt.
                if (response.isSuccessful()) {
                    //获得返回数据
                    String html = response.body().string();
                    Element doc = Jsoup.parse(html);
                    // Only elements that carry all of these classes count as result tiles; other
                    // entries on the page are not matched.
                    ArrayList<Element> items = doc.select(".yt-lockup.yt-lockup-tile.yt-lockup-video.vve-check.clearfix");
                    // Pagination buttons are read only while the map is empty. Each is keyed by
                    // its label text, with the token taken after the last '='. For example, an
                    // href ending in "&sp=ABC" stores "ABC". An href with no '=' stores the whole
                    // href.
                    if (mPageMap.size() == 0) {
                        ArrayList<Element> list = doc.select(".yt-uix-button.vve-check.yt-uix-sessionlink.yt-uix-button-default.yt-uix-button-size-default");
                        for (Element el : list) {
                            String key = el.select(".yt-uix-button-content").text();
                            String token = el.attr("href");
                            token = token.substring(token.lastIndexOf("=") + 1);
                            mPageMap.put(key, token);
                        }
                    }
                    // Each field is parsed in its own try block. A field that fails stays null
                    // while the item is still added, except when the link check below skips it.
                    for (Element item : items) {
                        String title = null;
                        try {
                            title = item.select(".yt-lockup-title > a[title]").attr("title");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String videoId = null;
                        try {
                            videoId = item.select(".yt-lockup-title > a[title]").attr("href");
                            // Links without "/watch?v=" skip the whole item, so it is never added.
                            if (!videoId.contains("/watch?v=")) {
                                continue;
                            }
                            if (videoId.contains("&list=")) {
                                // "/watch?v=abc123&list=PLx" gives "abc123", and "/watch?v=abc123"
                                // gives "abc123" through the else branch. Both cut after the first
                                // '='.
                                videoId = videoId.substring(videoId.indexOf("=") + 1, videoId.lastIndexOf("&list="));
                            } else {
                                videoId = videoId.substring(videoId.indexOf("=") + 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String channelTitle = null;
                        try {
                            channelTitle = item.select(".yt-lockup-byline > a").text();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String duration = null;
                        try {
                            duration = item.select(".video-time").text();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String img = null;
                        try {
                            img = item.select(".yt-thumb-simple > img").attr("src");
                            // A ".gif" src or a src without "http" is replaced by the data-thumb
                            // attribute.
                            if (img.endsWith(".gif") || !img.contains("http")) {
                                //图片未加载
                                img = item.select(".yt-thumb-simple > img").attr("data-thumb");
                            }
                            // Drops the query from "?sqp" onward. For example,
                            // ".../hqdefault.jpg?sqp=xyz" becomes ".../hqdefault.jpg".
                            if (img.contains("?sqp")) {
                                img = img.substring(0, img.indexOf("?sqp"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String infoStr = null;
                        try {
                            // The second meta entry is taken as the view count. With fewer than
                            // two entries, get(1) throws and viewCount stays null. "1,234,567
                            // views" strips to "1234567", which is then formatted. If parsing
                            // fails, the raw text is kept.
                            infoStr = item.select(".yt-lockup-meta-info > li").get(1).text();
                            try {
                                String viewCountStr = Pattern.compile("[^0-9]").matcher(infoStr).replaceAll("").trim();
                                infoStr = Utils.getVideoViewsFormat(Long.parseLong(viewCountStr));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        MusicBean musicBean = new MusicBean();
                        musicBean.setVideoId(videoId);
                        musicBean.setTitle(title);
                        musicBean.setChannelTitle(channelTitle);
                        musicBean.setDuration(duration);
                        musicBean.setThumbnails(img);
                        musicBean.setViewCount(infoStr);
                        mDataList.add(musicBean);
                    }
                    // If the fragment is no longer attached, the items stay in mDataList, but
                    // isLoading remains true and page does not advance.
                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isLoading is cleared and the list refreshed before page
                                // advances, so the next scroll request asks for the following
                                // page.
                                isLoading = false;
                                initRecyclerView();
                                page ++;
                            }
                        });
                    }
                } else {
                    // After an unsuccessful status the body is closed before the error path runs.
                    // loadingErrorPrompt ignores the exception it is given.
                    response.close();
                    loadingErrorPrompt(new IOException("HTTP " + response.code()));
                }
            }
        });

    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // The first call creates the adapter, wires the item callbacks and attaches it to the
        // list. Later calls only hand over the grown list again.
        if (mLoadingAdapter == null) {
            mLoadingAdapter = new LoadingAdapter<>(getContext(), mRvContent, new ItemListener<MusicBean>() {
                @Override
                public void onFavoriteClick(boolean isAdd, MusicBean musicBean) {
                    // When downloading is enabled, the favorite action starts a download instead
                    // of adding or removing the favorite.
                    if (SuperSp.isDownloadEnable(getActivity())) {
                        DownloadUtil.startDownload(getActivity(), musicBean);
                    } else {
                        if (isAdd) {
                            DBHelper.saveToFavorite(musicBean);
                        } else {
                            DBHelper.deleteFromFavorite(musicBean);
                        }
                    }
                }

                @Override
                public void onItemClick(MusicBean musicBean) {
                    if (AdUtil.getRandomBoolean(50)) {
                        AdmobInterstitialSingleton.getInstance(getActivity()).showInterstitial();
                    }
                    // Queues the whole current result list along with the clicked track, then
                    // starts playback of that track.
                    QueueLab.getQueueLab().addMusicListToQueue(mDataList, musicBean);
                    YTService.start(getActivity(), musicBean);
                }

                @Override
                public void onLoadingClick(LoadState state) {
                    // Retry requests the same page again, because page only advances after
                    // success. The footer switches to LOADING.
                    loadAllResult();
                    mLoadingAdapter.setLoadingState(LoadState.LOADING);
                }

                @Override
                public void onMoreItemClick(MusicBean musicBean) {
                    BottomMoreDialog fragment = BottomMoreDialog.newInstance(musicBean, false);
                    fragment.show(getChildFragmentManager(), "dialog");
                }
            });
            mLoadingAdapter.setItemLayoutId(R.layout.card_song_list_item);
            mLoadingAdapter.setEnableAd(true, 0);
            mLoadingAdapter.setDataList(mDataList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            // If the view is already gone, the adapter is still created, but it is not attached
            // and no scroll listener is added.
            if (mRvContent != null) {
                mRvContent.setAdapter(mLoadingAdapter);
                mRvContent.setLayoutManager(layoutManager);
                mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Fetching happens only when the last visible row is the footer's
                        // LoadingHolder and no load is running. For example, with 3 map entries,
                        // page 2 and page 3 are fetched; at page 4 the token becomes NO_MORE_PAGE
                        // and the footer shows NO_RESULT.
                        int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (mRvContent.findViewHolderForAdapterPosition(lastPosition) instanceof LoadingHolder
                                && !isLoading) {
                            if (page <= mPageMap.size()) {
                                loadAllResult();
                            } else {
                                mCurrentPageToken = YConfig.NO_MORE_PAGE;
                                if (mLoadingAdapter != null && mLoadingAdapter.getLoadingState() != LoadState.NO_RESULT) {
                                    mLoadingAdapter.setLoadingState(LoadState.NO_RESULT);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            mLoadingAdapter.setDataList(mDataList);
        }
        //没有更多了
        if (YConfig.NO_MORE_PAGE.equals(mCurrentPageToken)) {
            if (mLoadingAdapter != null &&
                    mLoadingAdapter.getLoadingState() != LoadState.NO_RESULT) {
                mLoadingAdapter.setLoadingState(LoadState.NO_RESULT);
            }
        }
        // Hides the initial spinner once the first results or a refresh arrive.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the error UI to the main thread, and only while an activity is attached. The try block
     * prints any exception raised while showing the snackbar or updating views instead of throwing
     * it on the UI thread.
     */
    private void loadingErrorPrompt(Throwable throwable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Snackbar.make(mRvContent, R.string.network_failed, Snackbar.LENGTH_SHORT).show();
                        if (mLoadingAdapter != null) {
                            mLoadingAdapter.setLoadingState(LoadState.FAILED);
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Starts the first load through the same path that scrolling and retry use.
     */
    @Override
    public void fetchData() {
        loadAllResult();
    }
}
