/*
 * Binds stored love-story beans to list rows showing the title, body text, view count and like
 * count, and opens LoveStoryShowActivity for a tapped row. onCreateViewHolder inflates the row
 * layout for each new holder, and onBindViewHolder fills it and sets a fresh click listener every
 * time the holder is bound to a position.
 */
package com.example.project2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.project2.R;
import com.example.project2.activity.LoveStoryShowActivity;
import com.example.project2.beans.LoveStoryDBBean;

import java.util.List;

public class LoveStoryAdapter extends RecyclerView.Adapter<LoveStoryAdapter.LoverStoryViewHold> {

    private static final String TAG = "LoveStoryAdapter";
    private Context mContext;
    private List<LoveStoryDBBean> loveStoryDBBeanList;
    private LayoutInflater inflater;

    public LoveStoryAdapter(Context context, List<LoveStoryDBBean> loveStoryDBBeen){
        mContext = context;
        loveStoryDBBeanList = loveStoryDBBeen;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public LoverStoryViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        LoverStoryViewHold loverStoryViewHold = new LoverStoryViewHold(inflater.inflate
                (R.layout.item_love_story_recycler,parent,false));
        return loverStoryViewHold;
    }

    @Override
    public void onBindViewHolder(LoverStoryViewHold holder, int position) {
        // Read once and captured by the listener, so a tap opens the story that was bound to this
        // holder at that time.
        final LoveStoryDBBean loveStoryDBBean = loveStoryDBBeanList.get(position);

        holder.containerRlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, LoveStoryShowActivity.class);
                // The whole bean travels as an extra under this key, so the receiving activity has
                // to read it with the same key string.
                i.putExtra("EXTRAL_ATICAL",loveStoryDBBean);
                mContext.startActivity(i);
            }
        });

        // Any exception while filling the text views is logged and swallowed, so the views not yet
        // set keep the text from this holder's previous bind.
        try {
            holder.titleTxt.setText(loveStoryDBBean.getTitle());
            holder.contextTxt.setText(loveStoryDBBean.getContent());
            // The counts go through String.valueOf because passing an int straight to setText
            // would be taken as a string resource id.
            holder.viewTxt.setText(String.valueOf(loveStoryDBBean.getViewNumber()));
            holder.praiseTxt.setText(String.valueOf(loveStoryDBBean.getLoveNumber()));
        }catch (Exception e){
            Log.i(TAG, e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return loveStoryDBBeanList.size();
    }

    public static class LoverStoryViewHold extends RecyclerView.ViewHolder{

        private RelativeLayout containerRlt;
        private TextView titleTxt;
        private TextView contextTxt;
        private TextView praiseTxt;
        private TextView viewTxt;

        public LoverStoryViewHold(View itemView) {
            super(itemView);
            containerRlt = (RelativeLayout) itemView.findViewById(R.id.container_rlt);
            titleTxt = (TextView) itemView.findViewById(R.id.title_txt);
            contextTxt = (TextView) itemView.findViewById(R.id.content_txt);
            praiseTxt = (TextView) itemView.findViewById(R.id.praise_numb);
            viewTxt = (TextView) itemView.findViewById(R.id.view_numb);
        }
    }


}
