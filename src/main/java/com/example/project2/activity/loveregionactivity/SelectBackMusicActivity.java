/*
 * Lets the user pick a background music and returns the choice to the caller. The list first shows
 * rows saved in the LitePal database, then asks the server through CloudRequestUtils for the
 * current list. Callbacks post messages to a main-thread Handler, which parses the JSON, replaces
 * the saved rows and the in-memory list, and refreshes the adapter. Either title-bar or OK button
 * returns the adapter's selection under "extra_db". The MediaUtil shared with the adapter is
 * released when the screen is destroyed.
 */
package com.example.project2.activity.loveregionactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.baseinterface.IBaseCallBack;
import com.landalia.plugincommonbase.utils.MediaUtil;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.beans.MusicSelectDB;
import com.landalia.pluginmain.cloudmodule.CloudRequestUtils;
import com.landalia.pluginmain.commonui.dialog.LoadingDailog;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;
import com.example.project2.adapter.SelectMusicAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class SelectBackMusicActivity extends BaseActivity{
    private static final String TAG = "SelectBackMusicActivity";
    private CustomTitle customTitle ;
    private Activity activity ;

    private RecyclerView recyclerView ;

    private List<MusicSelectDB> musicSelectDBList ;
    private LoadingDailog progressDialog ;

    private MediaUtil mediaUtil ;
    private SelectMusicAdapter selectMusicAdapter ;
    private View btnOk ;

    /**
     * Three message codes: refresh the list, show the error toast, and parse a server response
     * carried in msg.obj.
     */
    private static final int MSG_REFRESH_DATA_VIEW = 0x10001 ;
    private static final int MSG_NO_DATA_TIPS = 0x10002 ;
    private static final int MSG_PARES_CLOUD_DATA = 0x10003 ;

    /**
     *
     * 主线程Handler对接收的MSG进行处理
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The handler is created while the activity is built on the main thread, so parsing,
            // database writes and view updates all run there.
            switch (msg.what){
                case MSG_REFRESH_DATA_VIEW:
                    //刷新View
                    refreshView();
                    break;
                case MSG_NO_DATA_TIPS:
                    //显示服务器响应错误
                    handleErrorTips() ;
                    break;
                case MSG_PARES_CLOUD_DATA:
                    //去解析后台返回的数据
                    String result = (String) msg.obj ;
                    parseCloudData(result) ;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_back_music);
        activity = this ;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView(){
        // The list must exist before the adapter is built; initData later swaps in another list,
        // which refreshView hands to the adapter.
        musicSelectDBList = new ArrayList<>() ;
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        customTitle.setLeftBtnText(getString(R.string.ok));
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //左侧按钮按下，首先判断选中的内容，然后再退出
                setResultBack() ;
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mediaUtil = new MediaUtil(activity) ;
        // The same MediaUtil is given to the adapter so onDestroy can release its player.
        selectMusicAdapter = new SelectMusicAdapter(activity,musicSelectDBList,mediaUtil);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(selectMusicAdapter);

        // The dialog can be cancelled by the user, but cancelling it does not stop the request.
        LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder(this)
                .setMessage(getString(R.string.tabs_home_love_region_steps_one_request_data))
                .setCancelable(true)
                .setCancelOutside(true);
        progressDialog = loadBuilder.create();

        //初始化按钮
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResultBack() ;
            }
        });

        initData();
        AdManager.showBannerAd(this,R.id.ad_relativeLayout);
    }

    /**
     * 设置返回参数
     */
    private void setResultBack(){
        // With an empty list no result is set, so the caller gets null data and keeps its earlier
        // music.
        if(selectMusicAdapter!=null&&musicSelectDBList.size()>0){
            Intent intent = new Intent();
            MusicSelectDB musicSelectDB = selectMusicAdapter.getSelecedtMusic();
            intent.putExtra("extra_db",musicSelectDB);
            setResult(RESULT_OK,intent);
        }
        activity.finish();
    }

    /**
     * 第一步
     * 加载数据库中的背景音乐数据
     */
    private void initData(){
        //读取数据库中已保存的数据
        musicSelectDBList = DataSupport.findAll(MusicSelectDB.class);

        //判断数据库中，有数据
        if(musicSelectDBList!=null&&musicSelectDBList.size()>0){
            //去展示View
            mHandler.sendEmptyMessage(MSG_REFRESH_DATA_VIEW);
        }
        // The request is always made, even when cached rows exist, so the cached list is shown
        // first and then replaced.
        requestCloudMusicData() ;
    }

    /**
     * 刷新View
     */
    private void refreshView(){
        Log.i(TAG,"refreshView musicSelectDBList size is : "+musicSelectDBList.size());
        selectMusicAdapter.setMusicSelectDBList(musicSelectDBList);
        selectMusicAdapter.notifyDataSetChanged();
    }

    /**
     * 第二步
     * 从后台获取选择音乐数据
     */
    private void requestCloudMusicData(){
        // The dialog is dismissed only in parseCloudData or handleErrorTips, that is, after either
        // callback has gone through the handler.
        progressDialog.show();
        CloudRequestUtils.queryChooseMusic(new IBaseCallBack() {
            @Override
            public void onSuccess(int err_code, Object object) {
                //成功获取到服务器响应数据
                Log.i(TAG,"onSuccess: err_code : "+err_code);
                String cloudResult = (String) object ;
                Message msg = new Message();
                msg.what = MSG_PARES_CLOUD_DATA ;
                msg.obj = cloudResult ;
                // The raw response is handed to the handler, so parsing and database writes happen
                // on the main thread.
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailuer(int err_code, Object object) {
                //请求失败
                mHandler.sendEmptyMessage(MSG_NO_DATA_TIPS);
            }
        });
    }

    /**
     * 第三步
     * 解析之后
     * 刷新界面
     * @param cloudResult
     */
    private void parseCloudData(String cloudResult){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        try {
            // The expected shape is an object whose "data" object holds a "musics" array; a
            // missing key throws JSONException, which is caught below.
            JSONObject jsonObject = new JSONObject(cloudResult);
            //判断服务器的响应返回,首先按照List数据进行保存
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray jsonLists = dataObject.getJSONArray("musics");
            if(jsonLists==null){
                //显示错误提示
                mHandler.sendEmptyMessage(MSG_NO_DATA_TIPS);
            }else{
                // Every entry is parsed before the cached rows are dropped from the list, so a bad
                // response keeps the database entries on screen.
                List<MusicSelectDB> cloudList = new ArrayList<>();
                for(int i=0;i<jsonLists.length();i++){
                    JSONObject musicObject = (JSONObject) jsonLists.get(i);
                    Gson gson = new Gson() ;
                    // Gson copies the JSON fields onto MusicSelectDB's fields by matching names.
                    MusicSelectDB musicSelectDB = gson.fromJson(musicObject.toString(),MusicSelectDB.class);
                    cloudList.add(musicSelectDB) ;
                }
                // The cloud list replaces the saved rows, so repeated downloads store each entry once.
                DataSupport.deleteAll(MusicSelectDB.class);
                musicSelectDBList.clear();
                for (MusicSelectDB musicSelectDB : cloudList) {
                    // Each entry is written to the database before it is added to the list, so the
                    // list and the saved rows stay in step.
                    musicSelectDB.save();
                    musicSelectDBList.add(musicSelectDB);
                }
                //刷新View的操作方案
                Message msg = new Message() ;
                msg.what = MSG_REFRESH_DATA_VIEW ;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_NO_DATA_TIPS);
        } catch (Exception e) {
            // This catch also covers failures outside JSON parsing, such as an array element that
            // is not an object, and shows the same error toast.
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_NO_DATA_TIPS);
        }
    }

    /**
     * 显示错误信息
     */
    private void handleErrorTips(){
        // The dialog is dismissed here as well, so it closes on a failed request or a bad
        // response.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        Toast.makeText(activity, getString(R.string.tabs_home_love_region_steps_one_tips_error_tips), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在界面销毁的时候释放播放器
        mediaUtil.releaseMediaPlayer();
    }
}
