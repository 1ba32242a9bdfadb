/*
 * Lists saved scan records with their content and time. A tap opens ScanHistoryShowActivity with
 * the record's content; a long press asks for confirmation and, on OK, deletes the matching rows
 * through LitePal and then removes the record from the list with removeItem, which notifies only
 * that row's removal. The list given to the constructor is the one being changed, so the caller's
 * list shrinks too.
 */
package com.example.project2.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.project2.R;
import com.example.project2.activity.ScanHistoryShowActivity;
import com.example.project2.beans.ScanDBBean;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ScanHistoryRcyAdapter extends RecyclerView.Adapter<ScanHistoryRcyAdapter.ScanHistroyRcyViewHold> {

    private static final String TAG = "ScanHistoryRcyAdapter";
    private Context mContext;
    private List<ScanDBBean> scanDBBeanList;
    private LayoutInflater layoutInflater;

    public ScanHistoryRcyAdapter(Context context, List<ScanDBBean> datas){
        mContext = context;
        scanDBBeanList = datas;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ScanHistroyRcyViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        ScanHistroyRcyViewHold scanHistroyRcyViewHold = new ScanHistroyRcyViewHold(layoutInflater.inflate
                (R.layout.item_scan_history_recycler,parent,false));
        return scanHistroyRcyViewHold;
    }

    @Override
    public void onBindViewHolder(final ScanHistroyRcyViewHold  holder, int position) {
        final ScanDBBean scanDBBean = scanDBBeanList.get(position);
        // A null entry is only logged, leaving the holder with the text and listeners from its
        // previous bind.
        if(scanDBBean == null){
            Log.i(TAG, "onBindViewHolder scanDBBean == null");
        }else{
            holder.contentTxt.setText(scanDBBean.getContent());
            holder.timeTxt.setText(scanDBBean.getTime());
            holder.containerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    new AlertDialog.Builder(holder.containerLayout.getContext())
                            .setTitle(holder.itemView.getContext().getResources().getString(R.string.delete))
                            .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Deletes every stored row whose scanTimeStamp equals this
                                    // record's, so records sharing a timestamp all leave the
                                    // database while only this one leaves the list.
                                    DataSupport.deleteAll(ScanDBBean.class,"scanTimeStamp = ?",scanDBBean.getScanTimeStamp());
                                    removeItem(scanDBBean);
                                }
                            })
                            .setNegativeButton(mContext.getString(R.string.cancel),null)
                            .create().show();
                    // Returning true marks the long press as handled, so the click listener does
                    // not also fire.
                    return true;
                }
            });

            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ScanHistoryShowActivity.class);
                    intent.putExtra("EXTRA_CONTENT",scanDBBean.getContent());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public void removeItem(ScanDBBean scanDBBean){
        // The index is taken before removal because notifyItemRemoved needs it; indexOf and remove
        // both match by equals, so the first equal entry is the one removed.
        int postion = scanDBBeanList.indexOf(scanDBBean);
        // If the bean is no longer in the list, remove returns false and nothing is notified.
        if(scanDBBeanList.remove(scanDBBean)){
            notifyItemRemoved(postion);
        }
    }

    @Override
    public int getItemCount() {
        return scanDBBeanList.size();
    }

    public static class ScanHistroyRcyViewHold extends RecyclerView.ViewHolder{

        private RelativeLayout containerLayout;
        private TextView contentTxt;
        private TextView timeTxt;

        public ScanHistroyRcyViewHold(View itemView) {
            super(itemView);
            containerLayout = (RelativeLayout) itemView.findViewById(R.id.container_rlt);
            contentTxt = (TextView) itemView.findViewById(R.id.txt_content);
            timeTxt = (TextView) itemView.findViewById(R.id.txt_time);
        }
    }
}
