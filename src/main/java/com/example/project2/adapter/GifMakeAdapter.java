/*
 * Shows GIF templates followed by one footer row, so the item count is the list size plus one and
 * the last position is the footer. Template rows load the example GIF with Glide and open
 * GifMakeRequestActivity with the tapped template. The footer shows a spinner and a loading text
 * while isLoading is true, and a no-more-data text otherwise. startLoading and stopLoading flip
 * isLoading and refresh rows from preNumb on.
 */
package com.example.project2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.landalia.pluginmain.cloudmodule.gifmake.GifMakeTypeResponse;
import com.example.project2.R;
import com.example.project2.gifmake.GifMakeRequestActivity;

import java.util.List;

/**
 * GIF 模板网格，最后一行是加载中 / 没有更多数据的底部提示
 */
public class GifMakeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "LOG_GifMakeAdapter";
    private static final int TYPE_BOTTOM = 0;
    private static final int TYPE_NOMAL = 1;
    private Context mContext;
    /**
     * Shared with the caller, not copied. getItemCount reads its size each time it is called.
     */
    private List<GifMakeTypeResponse> gifMakeTypeResponseList;
    private LayoutInflater inflater;
    /**
     * 上次刷新底部时的数据数量，下次局部刷新从这里开始
     */
    private int preNumb = 0;
    private boolean isLoading = false;

    public GifMakeAdapter(Context context, List<GifMakeTypeResponse> list) {
        mContext = context;
        gifMakeTypeResponseList = list;
        // Starts at the initial size, which is also the footer's first position.
        preNumb = gifMakeTypeResponseList.size();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_BOTTOM
                ? new BottomViewHolder(inflater.inflate(R.layout.item_type_bottom, parent, false))
                : new NomalViewHolder(inflater.inflate(R.layout.item_gif_make, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NomalViewHolder) {
            NomalViewHolder nomalViewHolder = (NomalViewHolder) holder;
            final GifMakeTypeResponse gifMakeTypeResponse = gifMakeTypeResponseList.get(position);
            // A null entry leaves the recycled holder showing its previous row, because no view is
            // reset here.
            if (gifMakeTypeResponse == null) {
                Log.i(TAG, "onBindViewHolder: gifMakeTypeResponse == null");
            } else {
                //示例 gif
                Glide.with(mContext)
                        .load(gifMakeTypeResponse.getGifExampleUrl())
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(nomalViewHolder.imgView);
                nomalViewHolder.txtName.setText(gifMakeTypeResponse.getGifName());
                nomalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, GifMakeRequestActivity.class);
                        // The whole response object goes into the extra, so GifMakeTypeResponse
                        // must be Serializable or Parcelable for putExtra to accept it.
                        intent.putExtra(GifMakeRequestActivity.EXTRA_GIF_MAKE_OBJ, gifMakeTypeResponse);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else if (holder instanceof BottomViewHolder) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            bottomViewHolder.bottomContainer.setVisibility(View.VISIBLE);
            bottomViewHolder.textView.setVisibility(View.VISIBLE);
            // Only isLoading picks the footer state; outside loading, the spinner is GONE and
            // takes no space.
            if (isLoading) {
                bottomViewHolder.imgView.setVisibility(View.VISIBLE);
                bottomViewHolder.textView.setText(mContext.getString(R.string.tabs_home_love_region_steps_one_request_data));
            } else {
                bottomViewHolder.imgView.setVisibility(View.GONE);
                bottomViewHolder.textView.setText(mContext.getString(R.string.common_no_more_datas));
            }
        }
    }

    @Override
    public int getItemCount() {
        //多一个底部提示
        return gifMakeTypeResponseList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 6 items, positions 0 to 5 are templates and 6 is the footer. An empty list shows
        // only the footer, at position 0.
        return position < gifMakeTypeResponseList.size() ? TYPE_NOMAL : TYPE_BOTTOM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager must be set before the adapter for this check to see the grid;
        // otherwise the footer takes a single cell.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            //底部提示占满一行
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the footer spans 3 cells and each template spans 1.
                    return isFooter(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    private boolean isFooter(int position) {
        return position == gifMakeTypeResponseList.size();
    }

    public void startLoading() {
        isLoading = true;
        // Passes preNumb as the start and the full list size as the count, then stores the size:
        // for example, after growing from 10 to 20 items the call is (10, 20) and preNumb becomes
        // 20.
        notifyItemRangeChanged(preNumb, gifMakeTypeResponseList.size());
        preNumb = gifMakeTypeResponseList.size();
    }

    public void stopLoading() {
        // Same refresh as startLoading, with the footer switched to the no-more-data text.
        isLoading = false;
        notifyItemRangeChanged(preNumb, gifMakeTypeResponseList.size());
        preNumb = gifMakeTypeResponseList.size();
    }

    private static class NomalViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgView;
        private TextView txtName;

        public NomalViewHolder(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.img_gif_example);
            txtName = (TextView) itemView.findViewById(R.id.txt_gif_name);
        }
    }

    private static class BottomViewHolder extends RecyclerView.ViewHolder {
        private View bottomContainer;
        private ImageView imgView;
        private TextView textView;

        public BottomViewHolder(View itemView) {
            super(itemView);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
            imgView = (ImageView) itemView.findViewById(R.id.img_loading);
            textView = (TextView) itemView.findViewById(R.id.txt_tips);
        }
    }
}
