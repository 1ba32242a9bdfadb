/*
 * Shows every saved scan record in a vertical list. The list object is created once, handed to
 * ScanHistoryRcyAdapter, and then filled in place from the LitePal database through
 * DataSupport.findAll. Because the adapter and the activity share that one list, it is refilled
 * without being replaced, and the adapter is told to redraw afterwards. The records are loaded
 * only once, in onCreate, so records saved while this screen is open appear only after it is
 * reopened.
 */
package com.example.project2;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.adapter.ScanHistoryRcyAdapter;
import com.example.project2.beans.ScanDBBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 扫一扫 历史记录 activity
 */

public class ScanHistoryActivity extends BaseActivity {
    private Context mContext;
    private CustomTitle mCustomTitle;
    private RecyclerView histroyRcy;
    /**
     * The adapter gets this same instance, so it must be filled in place rather than reassigned.
     */
    private List<ScanDBBean> scanDBBeanList;
    private ScanHistoryRcyAdapter historyRcyAdapter;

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
        mCustomTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        histroyRcy = (RecyclerView) findViewById(R.id.scan_histroy_rcy);
        scanDBBeanList = new ArrayList<ScanDBBean>();
        // Built before the data is loaded, so it starts on an empty list.
        historyRcyAdapter = new ScanHistoryRcyAdapter(mContext, scanDBBeanList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        //设置排布方向为垂直
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //列表从底部开始填充
        linearLayoutManager.setStackFromEnd(true);
        //下一列数据将显示在其它列的顶部
        linearLayoutManager.setReverseLayout(true);
        histroyRcy.setAdapter(historyRcyAdapter);
        histroyRcy.setLayoutManager(linearLayoutManager);
        //清空列表
        scanDBBeanList.clear();
        //从数据库中获取所有保存的记录
        scanDBBeanList.addAll(DataSupport.findAll(ScanDBBean.class));
        //通知刷新数据
        historyRcyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is requested again each time the user returns to
        // this screen.
        AdManager.showBannerAd(this, R.id.ad_relativeLayout);
    }
}
