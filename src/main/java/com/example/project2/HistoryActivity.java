/*
 * Lists every QRDBBean record stored by LitePal, under a title bar with a banner ad. initView
 * connects the RecyclerView to an adapter that shares qrDBBeanList, fills that list from the
 * database once, and then notifies the adapter. Tapping a row opens ScanHistoryShowActivity with
 * that record's content. The list loads only in onCreate, so a record saved while this screen
 * exists appears only after the screen is created again.
 */
package com.example.project2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.beans.QRDBBean;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.activity.ScanHistoryShowActivity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 制作历史 activity，列表与扫描历史相同
 */
public class HistoryActivity extends BaseActivity {

    private static final String TAG = "HistoryActivity";
    private Context mContext;
    private CustomTitle mCustomTitle;
    private RecyclerView histroyRcy;
    private List<QRDBBean> qrDBBeanList;
    private MakeHistoryRcyAdapter historyRcyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_history);
        mContext = this;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mCustomTitle = (CustomTitle) findViewById(R.id.custom_title);
        mCustomTitle.setTitleText(getString(R.string.me_make_history));
        mCustomTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        histroyRcy = (RecyclerView) findViewById(R.id.scan_histroy_rcy);
        qrDBBeanList = new ArrayList<QRDBBean>();
        // The adapter keeps this same list object, so the clear and addAll below change what it
        // shows. Assigning a new list to qrDBBeanList would leave the adapter on the old one.
        historyRcyAdapter = new MakeHistoryRcyAdapter(mContext, qrDBBeanList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //最新的记录在最上面
        linearLayoutManager.setStackFromEnd(true);
        // Reverse layout draws the last list item first, so the record at the end of the findAll
        // result sits on top.
        linearLayoutManager.setReverseLayout(true);
        histroyRcy.setAdapter(historyRcyAdapter);
        histroyRcy.setLayoutManager(linearLayoutManager);
        //从数据库中获取所有制作记录
        qrDBBeanList.clear();
        // Loads every saved QRDBBean in one query on the main thread. With no records, the list
        // stays empty.
        qrDBBeanList.addAll(DataSupport.findAll(QRDBBean.class));
        historyRcyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested on every resume, including when the user returns from the detail
        // screen.
        AdManager.showBannerAd(this, R.id.ad_relativeLayout);
    }

    /**
     * 制作记录列表，点击查看内容
     */
    private static class MakeHistoryRcyAdapter extends RecyclerView.Adapter<MakeHistoryRcyAdapter.MakeHistoryViewHold> {

        private Context mContext;
        private List<QRDBBean> qrDBBeanList;
        private LayoutInflater layoutInflater;

        /**
         * Holds the caller's list, not a copy, so whoever changes that list must call a notify
         * method afterwards.
         */
        public MakeHistoryRcyAdapter(Context context, List<QRDBBean> datas) {
            mContext = context;
            qrDBBeanList = datas;
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public MakeHistoryViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MakeHistoryViewHold(layoutInflater.inflate(R.layout.item_scan_history_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(MakeHistoryViewHold holder, int position) {
            // The final local lets the click listener below capture this row's record, not
            // whatever the holder shows after it is recycled.
            final QRDBBean qrDBBean = qrDBBeanList.get(position);
            holder.contentTxt.setText(qrDBBean.getContent());
            holder.timeTxt.setText(qrDBBean.getTime());
            // Each bind sets a new listener, which replaces the one from the holder's previous
            // row.
            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ScanHistoryShowActivity.class);
                    // Only the content string is passed; the time and image path are not.
                    intent.putExtra(ScanHistoryShowActivity.EXTRA_CONTENT, qrDBBean.getContent());
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return qrDBBeanList.size();
        }

        /**
         * Looks up a row's container, content and time views once per inflated row, so each bind
         * reuses them.
         */
        static class MakeHistoryViewHold extends RecyclerView.ViewHolder {

            private RelativeLayout containerLayout;
            private TextView contentTxt;
            private TextView timeTxt;

            public MakeHistoryViewHold(View itemView) {
                super(itemView);
                containerLayout = (RelativeLayout) itemView.findViewById(R.id.container_rlt);
                contentTxt = (TextView) itemView.findViewById(R.id.txt_content);
                timeTxt = (TextView) itemView.findViewById(R.id.txt_time);
            }
        }
    }
}
