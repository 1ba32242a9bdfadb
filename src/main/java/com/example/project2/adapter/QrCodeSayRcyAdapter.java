/*
 * Shows a feed of QR-code images with view and like counts, followed by one extra footer row that
 * reports loading state. getItemViewType and getItemCount make the footer the item at index size,
 * and onAttachedToRecyclerView and onViewAttachedToWindow stretch that footer across all columns
 * in grid and staggered grid layouts. Normal rows load their image with Glide at a fixed 200dp
 * height and open ImageViewActvitiy with the bean on tap. The paging caller switches the footer
 * text with startLoading and stopLoading, which refresh only the rows from preNumb onward.
 */
package com.example.project2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.plugincommonbase.utils.UIUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.project2.R;
import com.example.project2.activity.ImageViewActvitiy;
import com.example.project2.beans.QrCodeSayBean;

import java.util.List;
import java.util.Random;

public class QrCodeSayRcyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "LOG_QrCodeSayRcyAdapter";
    private static final int TYPE_BOTTOM = 0;
    private static final int TYPE_NOMAL = 1;
    private Context mContext;
    private List<QrCodeSayBean> qrCodeSayBeanList;
    private LayoutInflater inflater;
    /**
     * Size of the list at the last range refresh; startLoading and stopLoading refresh from this
     * index to the footer and then move it to the current size.
     */
    private int preNumb = 0;
    /**
     * Chooses the footer content: loading image plus request text while true, the no-more-data
     * text while false.
     */
    private boolean isLoading = false;

    public QrCodeSayRcyAdapter(Context context, List<QrCodeSayBean> codeSayBeanList) {
        mContext = context;
        qrCodeSayBeanList = codeSayBeanList;
        preNumb = qrCodeSayBeanList.size();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_BOTTOM gets the footer layout; any other view type gets a normal card.
        return viewType == TYPE_BOTTOM
                ? new BottomViewHolder(inflater.inflate
                (R.layout.item_type_bottom, parent, false))
                : new NomalViewHolder(inflater.inflate
                (R.layout.item_qr_code_say_rcy, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NomalViewHolder) {
            final NomalViewHolder nomalViewHolder = (NomalViewHolder) holder;
            final QrCodeSayBean qrCodeSayBean = qrCodeSayBeanList.get(position);
            // A null entry is only logged, so the holder keeps the image, text and listener from
            // the position it showed before.
            if (qrCodeSayBean == null) {
                Log.i(TAG, "onBindViewHolder: qrCodeSayBean == null");
            } else {
                ViewGroup.LayoutParams lp = nomalViewHolder.imgView.getLayoutParams();
                if(new Random().nextInt(10) < 5){

                }
                // Height is fixed at 200dp and width fills the cell, so every card has the same
                // size whatever the image's own dimensions.
                lp.height = UIUtil.dp2px(mContext, 200);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                nomalViewHolder.imgView.setLayoutParams(lp);
                Glide.with(mContext)
                        .load(qrCodeSayBean.getImg_url())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(nomalViewHolder.imgView);
                // The numbers are passed as strings, so these format resources need a string
                // placeholder for them.
                nomalViewHolder.txtViewNumb.setText(String.format(mContext.getString(R.string.common_view_numbs),
                        String.valueOf(qrCodeSayBean.getView_numbs())));
                nomalViewHolder.txtLikedNumb.setText(String.format(mContext.getString(R.string.common_tap_liked_numbs),
                        String.valueOf(qrCodeSayBean.getTap_liked_numbs())));
                nomalViewHolder.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ImageViewActvitiy.class);
                        intent.putExtra("EXTRA_QRCODESAYBEAN", qrCodeSayBean);
                        mContext.startActivity(intent);
                    }
                });
            }

        } else if (holder instanceof BottomViewHolder) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            // isLoading is read only at bind time, so the footer changes only when it is rebound,
            // which the notify calls in startLoading, stopLoading and stopLoadingNotifyAll cause.
            if (isLoading) {
                bottomViewHolder.bottomContainer.setVisibility(View.VISIBLE);
                bottomViewHolder.imgView.setVisibility(View.VISIBLE);
                bottomViewHolder.textView.setVisibility(View.VISIBLE);
                bottomViewHolder.textView.setText(mContext.getString(R.string.tabs_home_love_region_steps_one_request_data));
            } else {
                bottomViewHolder.bottomContainer.setVisibility(View.VISIBLE);
                bottomViewHolder.imgView.setVisibility(View.GONE);
                bottomViewHolder.textView.setVisibility(View.VISIBLE);
                bottomViewHolder.textView.setText(mContext.getString(R.string.common_no_more_datas));
            }

        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size for the footer; an empty list still shows just the footer.
        return qrCodeSayBeanList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The index equal to the size is the footer: with 10 beans, positions 0 to 9 are cards and
        // 10 is the footer.
        return position < qrCodeSayBeanList.size()
                ? TYPE_NOMAL
                : TYPE_BOTTOM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager already set when the adapter is attached gets this lookup; the
        // footer takes the full span count and every other row one column.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (isFooter(position))
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Staggered grids have no span lookup, so the footer is made full-width through its own
        // layout params each time it comes on screen.
        if (isStaggeredGridLayout(holder)) {
            handleLayoutIfStaggeredGridLayout(holder, holder.getLayoutPosition());
        }
    }

    private boolean isStaggeredGridLayout(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            return true;
        }
        return false;
    }

    protected void handleLayoutIfStaggeredGridLayout(RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            p.setFullSpan(true);
        }
    }

    /**
     * The footer is the extra item after the last data item.
     *
     * @param position
     * @return
     */
    private boolean isFooter(int position) {
        return position == qrCodeSayBeanList.size();
    }

    private static class NomalViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgView;
        private TextView txtViewNumb;
        private TextView txtLikedNumb;

        public NomalViewHolder(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.img_view);
            txtViewNumb = (TextView) itemView.findViewById(R.id.txt_view_numbs);
            txtLikedNumb = (TextView) itemView.findViewById(R.id.txt_tap_liked_numbs);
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

    /**
     * Example: with preNumb 10 and 20 beans now loaded, getItemCount is 21, so rows 10 to 20, 11
     * items including the footer, are rebound and preNumb becomes 20.
     */
    public void startLoading(){
        isLoading = true;
        // The second argument is an item count, not an end index: the rows from preNumb to the
        // footer, inclusive.
        notifyItemRangeChanged(preNumb,getItemCount() - preNumb);
        preNumb = qrCodeSayBeanList.size();
    }

    public void stopLoading(){
        isLoading = false;
        notifyItemRangeChanged(preNumb,getItemCount() - preNumb);
        preNumb = qrCodeSayBeanList.size();
    }

    /**
     * Rebinds every row rather than a range and leaves preNumb unchanged.
     */
    public void stopLoadingNotifyAll(){
        this.isLoading = false;
        notifyDataSetChanged();
    }
}
