/*
 * Lists GIF types in a two-column grid, showing types saved locally with LitePal at once and then
 * paging more from the cloud as the user scrolls to the bottom. Each reply is posted to mHandler,
 * parsed on the main thread, and each item is saved locally and appended to the list given to the
 * adapter. Paging uses pageNo for the last page asked for, totalPages from the latest reply,
 * isRequesting to allow one request at a time, and isFirstLoad so the first good reply replaces
 * the cached types. The adapter's loading state is started at each request attempt and stopped
 * when that attempt ends or is refused.
 */
package com.example.project2.gifmake;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.baseinterface.IBaseCallBack;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.cloudmodule.CloudRequestUtils;
import com.landalia.pluginmain.cloudmodule.gifmake.GifMakeTypeRequest;
import com.landalia.pluginmain.cloudmodule.gifmake.GifMakeTypeResponse;
import com.landalia.pluginmain.commonui.dialog.LoadingDailog;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;
import com.example.project2.adapter.GifMakeAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class GifMakeTypeActivity extends BaseActivity {

    private static final String TAG = "LOG_GifMakeType";

    private Activity activity;


    private CustomTitle customPanel;

    private RecyclerView recyclerView; //列表

    private GifMakeAdapter gifMakeAdapter;

    private LoadingDailog progressDialog; //等待加载框

    private static final int MSG_REFRESH_VIEW = 10001;
    private static final int MSG_REQUEST_ERROR  = 10002;

    private static final int MSG_PARES_CLOUD_DATA = 1003;
    private static final int MSG_NO_DATA_TIPS = 1004; //没有数据

    /**
     * Bound to the main looper as a field of the activity, so the network callbacks post here
     * instead of touching views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_PARES_CLOUD_DATA:
                    String result = (String) msg.obj;
                    parseCloudData(result);
                    break;
                case MSG_REFRESH_VIEW:
                    refreshView(msg);
                    break;
                case MSG_NO_DATA_TIPS:
                case MSG_REQUEST_ERROR:
                    handleErrorTips(msg);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Clearing isRequesting lets the next bottom scroll ask for the following page.
     */
    private void refreshView(Message msg) {
        isRequesting = false;
        gifMakeAdapter.stopLoading();
    }

    /**
     * Both failure codes clear the in-flight flag and close the dialog; only MSG_REQUEST_ERROR
     * rolls the page back and shows a toast.
     */
    private void handleErrorTips(Message msg) {
        isRequesting = false;
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        switch (msg.what){
            case MSG_REQUEST_ERROR:
                // The failed page is asked for again on the next scroll to the bottom.
                pageNo --;
                Toast.makeText(activity,getString(R.string.tabs_home_love_region_steps_one_tips_error_tips),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_gif_make_type);
        initView();
        initData();
    }

    private void initView() {
        customPanel = (CustomTitle) findViewById(R.id.custom_panel);
        customPanel.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        customPanel.setTitleText(getString(R.string.make_gif));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event at the bottom triggers a request; the in-flight and paging
                // guards in requestCloudGifTyps decide whether one is really sent.
                if(isSlideToBottom(recyclerView)){
                    requestCloudGifTyps();
                }
            }
        });

        LoadingDailog.Builder loadBuilder= new LoadingDailog.Builder(this)
                .setMessage(getString(R.string.tabs_home_love_region_steps_one_request_data))
                .setCancelable(true)
                .setCancelOutside(true);
        progressDialog = loadBuilder.create();
    }

    /**
     * Saved types appear at once, and page 1 is then requested to replace them.
     */
    private void initData() {
        gifMakeTypeResponseList = new ArrayList<>();
        gifMakeTypeResponseList.addAll(DataSupport.findAll(GifMakeTypeResponse.class));
        gifMakeAdapter = new GifMakeAdapter(activity,gifMakeTypeResponseList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(gifMakeAdapter);
        requestCloudGifTyps();
    }

    /**
     * 计算滚动条是否到了最底部
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        // Example: extent 800 plus offset 1200 reaches range 2000, so the list counts as at the
        // bottom.
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }
    /**
     * Starts at 1 so the first request passes the paging check before any reply has given the real
     * count.
     */
    private int totalPages = 1;
    /**
     * Last page asked for; 0 means none yet, so the first request asks for page 1.
     */
    private int pageNo = 0;
    /**
     * Cleared after the first successful reply, so later pages append instead of replacing.
     */
    private boolean isFirstLoad = true;
    /**
     * Set while a page request waits for its reply, so a page is asked for only once at a time.
     */
    private boolean isRequesting = false;
    private List<GifMakeTypeResponse> gifMakeTypeResponseList;
    /**
     * 请求云数据
     */
    private void requestCloudGifTyps() {
        if(isRequesting){
            return;
        }
        // Loading starts before the checks, so every early return below stops it again.
        gifMakeAdapter.startLoading();
        GifMakeTypeRequest request = new GifMakeTypeRequest();
        // Example: with pageNo 3 and totalPages 3, page 4 would exceed the total, so nothing is
        // sent.
        if((pageNo+1) > totalPages){
            gifMakeAdapter.stopLoading();
            return;
        }
        // When offline, pageNo is not advanced, so the same page is retried on the next scroll.
        if(!Utils.isNetworkAvailable(activity)){
            Toast.makeText(activity, getString(R.string.common_no_net_work),Toast.LENGTH_LONG).show();
            gifMakeAdapter.stopLoading();
            return;
        }
        // Page number is advanced before the reply arrives; a failed request steps it back.
        pageNo ++;
        isRequesting = true;
        progressDialog.show();
        request.setPageNo(pageNo);
        // Pages hold 10 types each.
        request.setPageSize(10);
        CloudRequestUtils.queryGifType(request, new IBaseCallBack() {
            @Override
            public void onSuccess(int err_code, Object object) {
                // The reply string is passed on unparsed; parsing happens in parseCloudData on the
                // main thread.
                Log.i(TAG,"err_code "+err_code+",msg : "+object.toString());
                String cloudResult = (String) object;
                Message msg = new Message();
                msg.what = MSG_PARES_CLOUD_DATA;
                msg.obj = cloudResult;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailuer(int err_code, Object object) {
                Log.i(TAG,"err_code "+err_code+",msg : "+object.toString());
                mHandler.sendEmptyMessage(MSG_REQUEST_ERROR);
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        AdManager.showBannerAd(activity,R.id.ad_relativeLayout);
    }


    /***
     * 解析云端数据
     */
    private void parseCloudData(String cloudResult) {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        Log.i(TAG,"pareCloudData = "+cloudResult);
        try {
            JSONObject jsonObject = new JSONObject(cloudResult);
            totalPages = jsonObject.getInt("totalPages");
            JSONArray data = jsonObject.getJSONArray("data");
            if(data == null){
                //没有数据
                mHandler.sendEmptyMessage(MSG_NO_DATA_TIPS);
                return;
            }
            // The cached list is cleared only once the first page has parsed, so a failed first
            // request leaves the saved types showing.
            if(isFirstLoad){
                gifMakeTypeResponseList.clear();
                // The saved types are replaced too, so the next start does not list them twice.
                DataSupport.deleteAll(GifMakeTypeResponse.class);
                isFirstLoad = false;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject object  = (JSONObject) data.get(i);
                Gson gson = new Gson();
                // Each element is converted with Gson, saved to the local store and appended, so
                // the list and the store stay in step.
                GifMakeTypeResponse gifMakeTypeResponse = gson.fromJson(object.toString(), GifMakeTypeResponse.class);
                gifMakeTypeResponse.save();
                gifMakeTypeResponseList.add(gifMakeTypeResponse);
            }
            Message msg = new Message();
            msg.what = MSG_REFRESH_VIEW;
            mHandler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_REQUEST_ERROR);
        }catch (Exception e){
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_REQUEST_ERROR);
        }
    }

}
