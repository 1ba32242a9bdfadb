/*
 * Shows the profile tab: counts of made codes, scans and the love-letter balance, plus buttons to
 * history, favorites, business card, sharing, help and settings. Each onResume, queryHistoryNumb
 * counts LitePal tables on a new thread, stores the numbers in three int fields, and posts
 * MSG_UPDATE_HISTORY_NUMB. mHandler then writes the numbers into the TextViews. onClick routes
 * each button to a small method that starts one activity or opens the system share sheet.
 */
package com.example.project2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.pluginmain.beans.LoveLetterDBBean;
import com.landalia.pluginmain.beans.QRDBBean;
import com.landalia.pluginmain.commonui.WebViewActivity;
import com.landalia.pluginshare.shareutils.ShareUtils;
import com.example.project2.AppSettingActivity;
import com.example.project2.HistoryActivity;
import com.example.project2.R;
import com.example.project2.ScanHistoryActivity;
import com.example.project2.activity.FavoriteActivity;
import com.example.project2.activity.MyBusinessCardActivity;
import com.example.project2.activity.MyRecommendedActivity;
import com.example.project2.beans.ScanDBBean;

import org.litepal.crud.DataSupport;

public class MeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MeFragment";
    private Activity activity;

    private View btnScanHistory;
    private View btnMakeHistory;
    private View btnMyBusinessCard;
    private View btnShareFriends;
    private View btnRecommended;
    private View btnFavoriteHistory;
    private View btnHelp;
    private View btnSetting;

    private TextView txtMakeTimes;
    private TextView txtScanTimes;
    private TextView txtLoveLetterNum;
    /**
     * Written by the worker thread in queryHistoryNumb and read only by updateHistoryNumView after
     * the update message arrives.
     */
    private int makeTimeNumb = 0;
    private int scanTimeNum = 0;
    private int loveLetterNum = 0;

    /**
     * Message code 0x10001 (65537) tells mHandler to copy the three counters into their TextViews.
     */
    private static final int MSG_UPDATE_HISTORY_NUMB = 0x10001;

    /**
     * Text passed to ShareUtils.shareTextBySystem when the share-friends button is tapped.
     */
    private static final String TECENT_DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.project2";
    /**
     * Page loaded in WebViewActivity by go2HelpPage.
     */
    private static final String HELP_URL = "http://www.app-help.example/common/help/index";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        activity = getActivity();
        initView(view);

        return view;
    }

    /**
     * Runs on the thread that created the fragment, so updateHistoryNumView changes the TextViews
     * there rather than on the worker thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UPDATE_HISTORY_NUMB:
                    updateHistoryNumView();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private void initView(View view) {
        btnScanHistory = view.findViewById(R.id.btn_scan_history);
        btnScanHistory.setOnClickListener(this);
        btnMakeHistory = view.findViewById(R.id.btn_make_history);
        btnMakeHistory.setOnClickListener(this);
        btnMyBusinessCard = view.findViewById(R.id.btn_my_business_card);
        btnMyBusinessCard.setOnClickListener(this);
        btnShareFriends = view.findViewById(R.id.btn_share_friends);
        btnShareFriends.setOnClickListener(this);
        btnRecommended = view.findViewById(R.id.btn_recommended);
        btnRecommended.setOnClickListener(this);
        // The recommended entry is hidden, but its listener stays registered and onClick still
        // routes its ID.
        btnRecommended.setVisibility(View.GONE);
        btnFavoriteHistory = view.findViewById(R.id.btn_favorite_history);
        btnFavoriteHistory.setOnClickListener(this);
        btnHelp = view.findViewById(R.id.btn_help);
        btnHelp.setOnClickListener(this);
        btnSetting = view.findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);

        // The count TextViews are registered for clicks, but onClick has no case for their IDs, so
        // tapping them does nothing.
        txtMakeTimes = (TextView) view.findViewById(R.id.txt_make_times_number);
        txtMakeTimes.setOnClickListener(this);
        txtScanTimes = (TextView) view.findViewById(R.id.txt_scan_times_number);
        txtScanTimes.setOnClickListener(this);
        txtLoveLetterNum = (TextView) view.findViewById(R.id.txt_love_times_number);
        txtLoveLetterNum.setOnClickListener(this);
    }

    /**
     * The counts are queried again every time the fragment resumes, so records added on other
     * screens show when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryHistoryNumb();
    }

    private void queryHistoryNumb() {
        // The try block covers only creating and starting the thread; exceptions thrown inside
        // run() are not caught here.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //查询制作历史
                    makeTimeNumb = DataSupport.count(QRDBBean.class);
                    //查询扫描历史
                    scanTimeNum = DataSupport.count(ScanDBBean.class);
                    //查询情书数量
                    LoveLetterDBBean loveLetterDBBean = DataSupport.findFirst(LoveLetterDBBean.class);
                    // No row yet (nothing writes one) reads as a balance of 0.
                    int balance = loveLetterDBBean == null ? 0 : loveLetterDBBean.getBalance();
                    // A negative stored balance is shown as 0; for example, -3 displays as 0.
                    if(balance < 0){
                        balance = 0;
                    }
                    loveLetterNum = balance;
                    // The numbers reach the views only through this message, so the worker thread
                    // never touches the TextViews.
                    mHandler.sendEmptyMessage(MSG_UPDATE_HISTORY_NUMB);
                }
            }).start();
        } catch (Exception e){
            Log.i(TAG,e.getMessage());
        }
    }

    private void updateHistoryNumView(){
        txtScanTimes.setText(String.valueOf(scanTimeNum));
        txtMakeTimes.setText(String.valueOf(makeTimeNumb));
        txtLoveLetterNum.setText(String.valueOf(loveLetterNum));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_setting:
                go2SettingPage();
                break;
            case R.id.btn_scan_history:
                go2ScanHistoryPage();
                break;
            case R.id.btn_make_history:
                go2MakeHistoryPage();
                break;
            case R.id.btn_favorite_history:
                go2FavoriteHistoryPage();
                break;
            case R.id.btn_my_business_card:
                go2MyBusinessCardPage();
                break;
            case R.id.btn_share_friends:
                handleBtnShareFriends();
                break;
            case R.id.btn_recommended:
                go2MyRecommendedPage();
                break;
            case R.id.btn_help:
                go2HelpPage();
                break;

        }
    }

    private void go2FavoriteHistoryPage() {
        //go to favorite page
        Intent intent = new Intent(activity,FavoriteActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Shares the download link as plain text through the system share sheet via ShareUtils.
     */
    private void handleBtnShareFriends() {
        String shareMsg = TECENT_DOWNLOAD_URL;
        ShareUtils.shareTextBySystem(activity,shareMsg);
    }

    private void go2MakeHistoryPage() {
        Intent intent = new Intent(activity,HistoryActivity.class);
        activity.startActivity(intent);
    }

    private void go2SettingPage() {
        Intent intent = new Intent(activity,AppSettingActivity.class);
        activity.startActivity(intent);
    }

    private void go2MyBusinessCardPage() {
        Intent intent = new Intent(activity,MyBusinessCardActivity.class);
        startActivity(intent);
    }

    private void go2ScanHistoryPage() {
        Intent intent = new Intent(activity,ScanHistoryActivity.class);
        activity.startActivity(intent);
    }

    private void go2MyRecommendedPage(){
        Intent intent = new Intent(activity,MyRecommendedActivity.class);
        startActivity(intent);
    }

    private void go2HelpPage(){
        Intent intent = new Intent(activity,WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRAS_URL,HELP_URL);
        startActivity(intent);
    }
}
