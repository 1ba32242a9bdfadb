/*
 * Shows a list of QR style beans as cards with a Picasso-loaded image and a description, and
 * tracks at most one chosen card in selectPosition. Tapping the image or the preview button opens
 * WebViewActivity on that bean's preview URL and also marks the card as chosen; the select button
 * only marks it. Each of these taps calls notifyDataSetChanged, so every visible row is rebound
 * and onBindViewHolder redraws its tick from selectPosition. Callers read the choice back through
 * getSelectQrTypeBean.
 */
package com.example.project2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.pluginmain.beans.QrTypeBean;
import com.landalia.pluginmain.commonui.WebViewActivity;
import com.example.project2.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LoveRegionQrTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "LOG_LoveRegionQr";
    private Context mContext;
    private List<QrTypeBean> qrTypeBeans;
    private LayoutInflater layoutInflater;
    /**
     * Index of the chosen bean in qrTypeBeans; -1 means nothing has been chosen yet, which is the
     * state a new adapter starts in.
     */
    private int selectPosition = -1;

    public LoveRegionQrTypeAdapter(Context context, List<QrTypeBean> qrTypeBeanList){
        mContext = context;
        qrTypeBeans = qrTypeBeanList;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public QrTypeBean getSelectQrTypeBean(){
        // Returns null while nothing is chosen; otherwise the bean at the stored index, e.g. after
        // tapping the third card it returns qrTypeBeans.get(2).
        return selectPosition > -1 ? qrTypeBeans.get(selectPosition) : null;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QrTypeViewHolder qrTypeViewHolder = new QrTypeViewHolder(layoutInflater.inflate(R.layout.item_love_region_qr_type_adapter,parent,false));
        return qrTypeViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.i(TAG, "onBindViewHolder  position is : " + position);
        // Captured so each listener records the row it was bound for when it later fires.
        final int currentPosition = position;
        if(holder instanceof QrTypeViewHolder){
            QrTypeViewHolder qrTypeViewHolder = (QrTypeViewHolder) holder;
            qrTypeViewHolder.imgQrType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "qrTypeViewHolder clicked currentPosition is : " + currentPosition);
                    Intent i = new Intent(mContext,WebViewActivity.class);
                    i.putExtra(WebViewActivity.EXTRAS_URL,qrTypeBeans.get(position).getPre_url());
                    mContext.startActivity(i);
                    // The choice is recorded after the activity is started; notifyDataSetChanged
                    // then rebinds all rows so the old tick is cleared and the new one drawn.
                    selectPosition = currentPosition;
                    notifyDataSetChanged();
                }
            });
            qrTypeViewHolder.btnPreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "qrTypeViewHolder clicked currentPosition is : " + currentPosition);
                    Intent i = new Intent(mContext,WebViewActivity.class);
                    i.putExtra(WebViewActivity.EXTRAS_URL,qrTypeBeans.get(position).getPre_url());
                    mContext.startActivity(i);
                    selectPosition = currentPosition;
                    notifyDataSetChanged();
                }
            });
            qrTypeViewHolder.btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPosition = currentPosition;
                    notifyDataSetChanged();
                }
            });
            // Reset to the unselected drawable first because holders are recycled: a holder last
            // bound to the chosen row would otherwise keep its green tick when reused for another
            // row.
            qrTypeViewHolder.imgSelect.setBackgroundResource(R.drawable.un_selected_gray_01);
            if(selectPosition == currentPosition){
                qrTypeViewHolder.imgSelect.setBackgroundResource(R.drawable.selected_green);
            }

            Picasso.with(mContext)
                    .load(qrTypeBeans.get(position).getPre_img_url())
                    .into(qrTypeViewHolder.imgQrType);
            qrTypeViewHolder.txtQrDesc.setText(qrTypeBeans.get(position).getType_desc());
        }

    }

    @Override
    public int getItemCount() {
        return qrTypeBeans.size();
    }

    public static class QrTypeViewHolder extends RecyclerView.ViewHolder{
        private View rootView;
        private View btnPreView;
        private View btnSelect;
        private ImageView imgQrType;
        private TextView txtQrDesc;
        private ImageView imgSelect;

        public QrTypeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_container);
            btnPreView = itemView.findViewById(R.id.btn_preview);
            btnSelect = itemView.findViewById(R.id.btn_select);
            imgQrType = itemView.findViewById(R.id.img_type);
            txtQrDesc = itemView.findViewById(R.id.txt_desc);
            imgSelect = itemView.findViewById(R.id.img_select);
        }
    }
}
