/*
 * Backs a RecyclerView whose rows are data items, at most one ad row, and always a footer row in
 * last place. Owners call setItemLayoutId before rows are first created, may call setEnableAd,
 * then call setDataList and setLoadingState as loads finish. getItemViewType and onBindViewHolder
 * share the same position arithmetic, so any change to where the ad or footer sits must be made in
 * both. Clicks on rows, favourite buttons and more buttons go to the ItemListener with the item
 * the holder last bound.
 */
package daldeto.freemusicplayer.androidtubeplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import daldeto.freemusicplayer.androidtubeplayer.R;
import daldeto.freemusicplayer.androidtubeplayer.adapter.holder.LoadingHolder;
import daldeto.freemusicplayer.androidtubeplayer.adapter.listener.ItemListener;
import daldeto.freemusicplayer.androidtubeplayer.admediation.AdmobConfig;
import daldeto.freemusicplayer.androidtubeplayer.admediation.AdmobNativeBanner;
import daldeto.freemusicplayer.androidtubeplayer.admediation.AmListener;
import daldeto.freemusicplayer.androidtubeplayer.module.MusicBean;
import daldeto.freemusicplayer.androidtubeplayer.module.PlaylistBean;

/**
 * A list of songs or playlists, with an optional ad row and a loading footer as its last row.
 */
public class LoadingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_LOADING = 2;

    private final Context mContext;
    private final ItemListener<T> mListener;
    /**
     * The layout inflated for data rows. It is 0 until set, and it must contain the views that
     * ItemHolder.bind uses for the row's item type.
     */
    private int mItemLayoutId;
    private boolean mEnableAd;
    /**
     * Counted among all adapter rows, data rows included, not as an index into the data list.
     */
    private int mAdPosition;
    private List<T> mDataList = new ArrayList<>();
    /** Rows whose favourite button is selected. */
    private final Set<T> mFavoriteSet = new HashSet<>();
    /**
     * Starts as LOADING so a new list shows the footer spinner before any data arrives.
     */
    private LoadState mLoadState = LoadState.LOADING;

    /**
     * The RecyclerView argument is not kept.
     */
    public LoadingAdapter(Context context, RecyclerView recyclerView, ItemListener<T> listener) {
        mContext = context;
        mListener = listener;
    }

    public void setItemLayoutId(int itemLayoutId) {
        mItemLayoutId = itemLayoutId;
    }

    /**
     * With enable, one ad row is shown at adPosition.
     */
    public void setEnableAd(boolean enable, int adPosition) {
        mEnableAd = enable;
        mAdPosition = adPosition;
    }

    /**
     * Keeps a copy, so rows only change here, on the main thread.
     */
    public void setDataList(List<T> dataList) {
        mDataList = new ArrayList<>(dataList);
        notifyDataSetChanged();
    }

    public LoadState getLoadingState() {
        return mLoadState;
    }

    public void setLoadingState(LoadState loadState) {
        mLoadState = loadState;
        // The footer is always the last row, so only that row is redrawn.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // Data rows, plus one when the ad is on, plus the footer. For example, 10 songs with the
        // ad on give 12 rows, with the footer at position 11.
        return mDataList.size() + (mEnableAd ? 1 : 0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first, so an ad position equal to the last index still yields the
        // footer.
        if (position == getItemCount() - 1) {
            return TYPE_LOADING;
        }
        if (mEnableAd && position == mAdPosition) {
            return TYPE_AD;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADING) {
            return new LoadingHolder(inflater.inflate(R.layout.item_loading, parent, false), mListener);
        }
        if (viewType == TYPE_AD) {
            // The ad row is a plain LinearLayout that the native banner loads into. Every new ad
            // holder starts its own load, and all four callbacks are left empty.
            LinearLayout adContainer = new LinearLayout(parent.getContext());
            adContainer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            new AdmobNativeBanner().load(mContext, AdmobConfig.AD_NATIVE_LIST, adContainer, new AmListener() {
                @Override
                public void failed() {
                }

                @Override
                public void success() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }
            });
            // An anonymous holder is enough, because onBindViewHolder skips the ad row.
            return new RecyclerView.ViewHolder(adContainer) {
            };
        }
        return new ItemHolder(inflater.inflate(mItemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is rebound with the current state each time, which is how notifyItemChanged
        // in setLoadingState updates its look.
        if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).bind(mLoadState);
        } else if (holder instanceof LoadingAdapter.ItemHolder) {
            // Rows after the ad shift back by one. With the ad at 2, position 3 shows item 2 and
            // position 1 shows item 1.
            int index = mEnableAd && position > mAdPosition ? position - 1 : position;
            ((ItemHolder) holder).bind(mDataList.get(index));
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        final ImageView mIvThumbnail;
        final TextView mTvTitle;
        final TextView mTvChannel;
        final TextView mTvDuration;
        final TextView mTvViews;
        final TextView mTvDescription;
        final TextView mTvCount;
        final View mBtnFavorite;
        final View mBtnMore;
        /**
         * Click listeners read this field at click time, so a recycled holder always reports the
         * item it currently shows.
         */
        T mData;

        ItemHolder(View itemView) {
            super(itemView);
            mIvThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvChannel = itemView.findViewById(R.id.tv_channel);
            mTvDuration = itemView.findViewById(R.id.tv_duration);
            mTvViews = itemView.findViewById(R.id.tv_views);
            mTvDescription = itemView.findViewById(R.id.tv_description);
            mTvCount = itemView.findViewById(R.id.tv_count);
            mBtnFavorite = itemView.findViewById(R.id.btn_favorite);
            mBtnMore = itemView.findViewById(R.id.btn_more);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(mData);
                }
            });
            // Only layouts that have a favourite button get these two listeners. A layout with a
            // favourite button is expected to have the more button as well.
            if (mBtnFavorite != null) {
                mBtnFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // HashSet.add returns false when the item is already in the set, which
                        // turns the click into a removal, so isAdd holds the new state. The set
                        // lives only in memory and compares items with equals, which MusicBean
                        // does not override.
                        boolean isAdd = mFavoriteSet.add(mData);
                        if (!isAdd) {
                            mFavoriteSet.remove(mData);
                        }
                        v.setSelected(isAdd);
                        mListener.onFavoriteClick(isAdd, mData);
                    }
                });
                mBtnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onMoreItemClick(mData);
                    }
                });
            }
        }

        void bind(T data) {
            mData = data;
            String thumbnail;
            if (data instanceof MusicBean) {
                MusicBean musicBean = (MusicBean) data;
                mTvTitle.setText(musicBean.getTitle());
                mTvChannel.setText(musicBean.getChannelTitle());
                mTvDuration.setText(musicBean.getDuration());
                mTvViews.setText(musicBean.getViewCount());
                // The button is reselected from the set because a recycled holder may still show
                // the previous item's state.
                mBtnFavorite.setSelected(mFavoriteSet.contains(data));
                thumbnail = musicBean.getThumbnails();
            } else {
                // Any item that is not a MusicBean is cast to PlaylistBean.
                PlaylistBean playlistBean = (PlaylistBean) data;
                mTvTitle.setText(playlistBean.getTitle());
                mTvDescription.setText(playlistBean.getDescription());
                mTvCount.setText(mContext.getString(R.string.video_count, playlistBean.getCount()));
                thumbnail = playlistBean.getThumbnail();
            }
            // Glide shows the placeholder until the URL loads into the reused ImageView.
            Glide.with(mContext).load(thumbnail).placeholder(R.drawable.thumbnail_placeholder).into(mIvThumbnail);
        }
    }
}
