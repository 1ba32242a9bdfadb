/*
 * Shows a two-column grid of QR H5 types to pick from and returns the chosen one to the calling
 * activity. Types are loaded first from the local LitePal table and sorted by weight. A cloud
 * query refreshes them when no query date is stored or when Utils.isDateOneBigger(current date,
 * stored date) returns true, and the date is saved after a successful response. The response is
 * parsed on the handler, replaces both the table and the shared qrTypeBeans list, and triggers an
 * adapter refresh. The title's left button and OK both finish with RESULT_OK and the adapter's
 * current selection under extra_h5_type.
 */
package com.example.project2.activity.loveregionactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.baseinterface.IBaseCallBack;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.beans.QrTypeBean;
import com.landalia.pluginmain.cloudmodule.CloudRequestUtils;
import com.landalia.pluginmain.commonui.dialog.LoadingDailog;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;
import com.example.project2.adapter.LoveRegionQrTypeAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class LoveQRH5TypeSelectActivity extends BaseActivity {
    private static final String TAG = "LOG_LoveQRH5TypeSelect";
    //设置查询请求更新键，二维码的h5类型查询每天请求一次
    private static final String QUERY_DATE_KEY = "TWO_DEMENSION_CODE_LoveQRH5TypeSelectActivity";
    /**
     * Message codes for mHandler: an error tip, an adapter refresh, or parsing a cloud response
     * carried in msg.obj.
     */
    private static final int MSG_NET_WORK_ERRO = 0x10001;
    private static final int MSG_REFRESH_DATA_VIEW = 0x10002;
    private static final int MSG_PARES_CLOUD_DATA = 0x10003;

    private Activity activity;
    private LoveRegionQrTypeAdapter loveRegionQrTypeAdapter;
    private RecyclerView qrTypeRecyclerView;
    private CustomTitle customTitle;
    private View btnOK;

    /**
     * The list the adapter was built with; later code clears and refills this same list rather
     * than replacing it, so the adapter keeps seeing the current data.
     */
    private List<QrTypeBean> qrTypeBeans;

    private LoadingDailog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_love_qrh5_type_select);
        initView();

    }

    private void initView(){
        customTitle = (CustomTitle)findViewById(R.id.custom_title);
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectResult();
            }
        });
        customTitle.setLeftBtnText(getString(R.string.love_h5_model));
        qrTypeBeans = new ArrayList<>();
        qrTypeRecyclerView = (RecyclerView)findViewById(R.id.recycler_view_qr_type);
        loveRegionQrTypeAdapter = new LoveRegionQrTypeAdapter(activity,qrTypeBeans);
        btnOK = findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,2);
        qrTypeRecyclerView.setLayoutManager(gridLayoutManager);
        qrTypeRecyclerView.setAdapter(loveRegionQrTypeAdapter);

        // The loading dialog can be dismissed by the back key or by touching outside it, and the
        // query still continues.
        LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder(this)
                .setMessage(getString(R.string.tabs_home_love_region_steps_one_request_data))
                .setCancelable(true)
                .setCancelOutside(true);
        progressDialog = loadBuilder.create();
        // initQrTypeDate may start the cloud query, which shows progressDialog, so the dialog has
        // to be created before this call.
        initQrTypeDate();
        AdManager.showBannerAd(this,R.id.ad_relativeLayout);
    }

    private void refreshView(){
        loveRegionQrTypeAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化二维码类型数据，优先从本地数据库获取保存的数据，然后根据上次查询日期判断是否更新数据
     */
    private void initQrTypeDate(){
        // Cached rows are shown at once, before any network result arrives.
        qrTypeBeans.addAll(DataSupport.findAll(QrTypeBean.class));
        Collections.sort(qrTypeBeans,new QrTypeBeanComparator());
        if (qrTypeBeans != null && qrTypeBeans.size() > 0 ){
            mHandler.sendEmptyMessage(MSG_REFRESH_DATA_VIEW);
        }
        if (TextUtils.isEmpty(getQueryDate())){
            Log.i(TAG,"getQueryDate isEmpty");
            queryH5Type();
        }
        if(Utils.isDateOneBigger(Utils.getCurrentDate(),getQueryDate())){
            Log.i(TAG,"isDateOneBigger");
            queryH5Type();
        }
    }

    private void saveQueryDate(){
        Utils.writeSharedPreferences(activity,QUERY_DATE_KEY,Utils.getCurrentDate());
    }
    private String getQueryDate(){
       return Utils.readSharedPreferences(activity,QUERY_DATE_KEY);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_ok:
                sendSelectResult();
                break;
        }
    }
    private void queryH5Type(){
        progressDialog.show();
        // A non-zero err_code in onSuccess is treated the same as onFailuer. On success the query
        // date is saved just after the parse message is posted, before parsing runs, so a response
        // that then fails to parse does not trigger a new query until the date check passes again.
        CloudRequestUtils.queryH5Type(new IBaseCallBack() {
            @Override
            public void onSuccess(int err_code, Object object) {
                if (err_code == 0){
                    String result = (String) object;
                    Log.i(TAG,"onSuccess: err_code : " + err_code);
                    Message msg = new Message();
                    msg.what = MSG_PARES_CLOUD_DATA;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    saveQueryDate();
                }else{
                    mHandler.sendEmptyMessage(MSG_NET_WORK_ERRO);
                }
            }

            @Override
            public void onFailuer(int err_code, Object object) {
                mHandler.sendEmptyMessage(MSG_NET_WORK_ERRO);
            }
        });
    }

    private void parseCloudData(String result){
        // Closes the loading dialog opened by queryH5Type before parsing, whether parsing then
        // succeeds or fails.
        if (progressDialog!= null)
            progressDialog.dismiss();
        JSONArray qrH5List ;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Expects {"data":{"qrTypes":[...]}}; getJSONObject and getJSONArray throw
            // JSONException when a key is missing, which leads to the error message below.
            qrH5List = jsonObject.getJSONObject("data").getJSONArray("qrTypes");
          if(qrH5List == null){
              mHandler.sendEmptyMessage(MSG_NET_WORK_ERRO);
          }else{
              ArrayList<QrTypeBean> qrTypeBeanArrayList = new ArrayList<>();
              // The whole table is cleared before the new rows are saved, so the cache holds only
              // the latest response. If an element fails part way through, the rows saved so far
              // stay in the table and the in-memory list keeps its old contents, because it is
              // only replaced after the loop.
              DataSupport.deleteAll(QrTypeBean.class);
              for (int i=0; i<qrH5List.length(); i++) {
                  JSONObject qrType = (JSONObject) qrH5List.get(i);
                  Gson gson = new Gson();
                  QrTypeBean qrTypeBean = gson.fromJson(qrType.toString(),QrTypeBean.class);
                  qrTypeBean.save();
                  qrTypeBeanArrayList.add(qrTypeBean);
              }
              // Sorted before being copied into the shared list, so the adapter never shows the
              // unsorted order.
              Collections.sort(qrTypeBeanArrayList,new QrTypeBeanComparator());
              qrTypeBeans.clear();
              qrTypeBeans.addAll(qrTypeBeanArrayList);
              Message msg = new Message();
              msg.what = MSG_REFRESH_DATA_VIEW;
              mHandler.sendMessage(msg);
          }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_NET_WORK_ERRO);
        } catch (Exception e){
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_NET_WORK_ERRO);
        }

    }

    private static class QrTypeBeanComparator implements Comparator<QrTypeBean> {
        @Override
        public int compare(QrTypeBean o1, QrTypeBean o2) {
            // 按权重降序排序
            return o1==null||o2==null?0:-(o1.getWeight()-o2.getWeight());
        }
    }

    /**
     * Runs on the main thread, so parseCloudData and its database writes also run there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_NET_WORK_ERRO:
                    handleErrorTips();
                    break;
                case MSG_REFRESH_DATA_VIEW:
                    refreshView();
                    break;
                case MSG_PARES_CLOUD_DATA:
                    String result = (String) msg.obj;
                    parseCloudData(result);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private void sendSelectResult() {
        Intent intent = new Intent();
        // The title's left button and OK both end here, so leaving through either one reports
        // RESULT_OK with whatever the adapter currently holds as selected.
        intent.putExtra("extra_h5_type",loveRegionQrTypeAdapter.getSelectQrTypeBean());
        setResult(RESULT_OK,intent);
        activity.finish();
    }

    private void handleErrorTips(){
        // The dialog is dismissed before the toast, so a failure both closes the loading state and
        // tells the user.
        if (progressDialog!= null)
            progressDialog.dismiss();
        Toast.makeText(activity,getString(R.string.tabs_home_love_region_steps_one_tips_error_tips),Toast.LENGTH_SHORT).show();
    }

}
