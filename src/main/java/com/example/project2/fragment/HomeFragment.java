/*
 * Builds the home screen: it inflates the layout, routes every feature button to onClick, and sets
 * up an auto-playing image banner. Banner content is read first from rows cached in a local
 * LitePal table, then fetched from the cloud when no fetch date is stored or Utils.isDateOneBigger
 * reports the current date ahead of it. A successful fetch replaces the cache and records the date
 * in shared preferences. Both paths refill the shared images, titles and articUrls lists, which
 * must stay index-aligned, and post MSG_UPATA_BANNER so mHandler pushes copies into the banner.
 */
package com.example.project2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.landalia.plugincommonbase.analyseutils.AnalyseUtils;
import com.landalia.plugincommonbase.config.Config;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.about.AboutActivity;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.commonui.WebViewActivity;
import com.example.project2.AppSettingActivity;
import com.example.project2.AweSomeQRcodeActivity;
import com.example.project2.FuctionQRcodeActivity;
import com.example.project2.GlideImageLoader;
import com.example.project2.R;
import com.example.project2.acrostic.AcrosticMakeActivity;
import com.example.project2.activity.loveregionactivity.LoveRegionStep1Activity;
import com.example.project2.beans.MainBannerBmobBean;
import com.example.project2.beans.MainBannerDBBmobBean;
import com.example.project2.gifmake.GifMakeTypeActivity;
import com.example.project2.gifqrcode.GifQrcodeActivity;
import com.example.project2.personalqr.PersonalQRActivity;
import com.example.project2.qrcode.CaptureActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LOG_HomeFragment";
    /**
     * Shared-preferences key under which saveQueryDate stores the date of the last successful
     * cloud banner fetch; refreshData reads it back through getQueryDate to decide whether to
     * query again.
     */
    private static final String QUERY_DATE_KEY = "TWO_DEMENSION_CODE_HOME_FRAGMENT";
    /**
     * Message code posted after the banner lists change; mHandler answers it by pushing the
     * current lists into the banner.
     */
    private static final int MSG_UPATA_BANNER = 10001;
    private Activity activity;

    //analysis key
    private static final String ANALY_KEY_1001 = "1001";
    private static final String ANALY_KEY_1002 = "1002";
    private static final String ANALY_KEY_1003 = "1003";
    private static final String ANALY_KEY_1004 = "1004";
    private static final String ANALY_KEY_1005 = "1005";
    private static final String ANALY_KEY_1006 = "1006";
    private static final String ANALY_KEY_1007 = "1007";
    private static final String ANALY_KEY_1008 = "1008";
    private static final String ANALY_KEY_1009 = "1009";
    private static final String ANALY_KEY_1010 = "1010";
    private static final String ANALY_KEY_1012 = "1012";
    private static final String ANALY_KEY_1013 = "1013";
    private static final String ANALY_KEY_1014 = "1014";
    private static final String ANALY_KEY_1015 = "1015";

    private View btnScan;
    private View btnNomal;
    private View btnLogo;
    private View btnFunction;
    private View btnAwesome;
    private View btnLoveRegion;
    private View btnPerson;
    private View btnGif;
    private View btnBackStory;
    private View btnGifMake;
    private View btnSetting;
    private View btnAcrostic;//藏头诗游戏
    private View btnShop;//应用商店

    /**
     * Parallel lists: index i of images, titles and articUrls describes the same slide, and the
     * click listener relies on this when it looks up articUrls at the clicked position.
     */
    private List<String> images;
    private List<String> articUrls;
    private List<String> titles;
    private long currentTime = System.currentTimeMillis();
    private Banner banner;

    private List<MainBannerDBBmobBean> mainBannerDBBmobBeanList;

    /**
     * Time of the last accepted banner click, used for the 2000 ms debounce; it starts at
     * construction time, so clicks within the first 2 s after creation are also ignored.
     */
    private long clickTime = System.currentTimeMillis();

    /**
     * Created without a Looper argument, so messages run on the thread that built the fragment;
     * this lets data loaded in refreshData or the cloud callback reach the banner through one
     * place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_UPATA_BANNER:
                    // The banner gets fresh copies, so later clear() and add() calls on the fields
                    // do not act on the lists just handed over.
                    List<String> listImages = new ArrayList<String>();
                    List<String> listTitles = new ArrayList<String>();
                    listImages.addAll(images);
                    listTitles.addAll(titles);
                    banner.update(listImages,listTitles);
                    break;

                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.framgent_home, container, false);
        // The host activity is cached before initView, since refreshData reads shared preferences
        // through it and every intent and analytics call uses it.
        activity = getActivity();
        initView(view);

        return view;
    }

    /**
     * Finds each button and registers this fragment as its listener, configures and starts the
     * banner with still-empty lists, then loads banner data and decides whether the shop button
     * shows.
     */
    private void initView(View view) {
        btnScan = view.findViewById(R.id.btn_qr_scan);
        btnNomal = view.findViewById(R.id.btn_nomal);
        btnLogo = view.findViewById(R.id.btn_logo);
        btnFunction = view.findViewById(R.id.btn_function);
        btnAwesome = view.findViewById(R.id.btn_aweqr);
        btnLoveRegion = view.findViewById(R.id.btn_love_region);
        btnPerson = view.findViewById(R.id.btn_personal);
        btnGif = view.findViewById(R.id.btn_gif);
        btnBackStory = view.findViewById(R.id.btn_back_story);
        btnGifMake = view.findViewById(R.id.btn_gif_make);
        btnSetting = view.findViewById(R.id.btn_setting);
        btnAcrostic = view.findViewById(R.id.btn_acrostic);
        btnAcrostic.setOnClickListener(this);
        btnShop = view.findViewById(R.id.btn_shop);
        btnShop.setOnClickListener(this);



        btnScan.setOnClickListener(this);
        btnNomal.setOnClickListener(this);
        btnLogo.setOnClickListener(this);
        btnFunction.setOnClickListener(this);
        btnAwesome.setOnClickListener(this);
        btnLoveRegion.setOnClickListener(this);
        btnPerson.setOnClickListener(this);
        btnGif.setOnClickListener(this);
        btnBackStory.setOnClickListener(this);
        btnGifMake.setOnClickListener(this);
        btnSetting.setOnClickListener(this);


        //banner
        images = new ArrayList<String>();
        titles = new ArrayList<String>();
        articUrls = new ArrayList<String>();

        // The setters below configure the banner before start(); setDelayTime(8000) means slides
        // advance every 8 seconds while autoplay is on.
        banner = (Banner) view.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titles);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(8000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        //banner点击
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Debounce: if clickTime is 10,000 ms, a click at 11,500 gives 1,500, which is not
                // over 2000, so it is ignored; a click at 12,100 gives 2,100, so it opens the page
                // and clickTime becomes 12,100.
                if(System.currentTimeMillis() - clickTime > 2000){
                    //banner click analysis
                    Map<String,String> map = new HashMap<String, String>();
                    // The analytics event under ANALY_KEY_1001 carries click=1 and the clicked
                    // slide's article URL.
                    map.put("click","1");
                    map.put("url",articUrls.get(position));
                    AnalyseUtils.getInstance();
                    AnalyseUtils.setEvent(activity,ANALY_KEY_1001,map);

                    // Opens the slide's article URL in WebViewActivity through its EXTRAS_URL
                    // extra.
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTRAS_URL,articUrls.get(position));
                    startActivity(intent);
                    clickTime = System.currentTimeMillis();
                }
            }
        });

        // Data loads only after the banner is configured and started; any update reaches it
        // through MSG_UPATA_BANNER.
        refreshData();
        // The shop button is hidden by default and made visible only when
        // AdManager.isOpenOthersByCompareDate() returns true.
        btnShop.setVisibility(View.GONE);
        if(AdManager.isOpenOthersByCompareDate()){
            btnShop.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows cached slides first, then starts a cloud query when the stored fetch date is empty or
     * older than today, so the banner has content before any network reply.
     */
    private void refreshData() {
        //首先获取本地banner数据
        mainBannerDBBmobBeanList = new ArrayList<MainBannerDBBmobBean>();
        // The result of findAll replaces the empty list created just above.
        mainBannerDBBmobBeanList = DataSupport.findAll(MainBannerDBBmobBean.class);

        // With cached rows, the three lists are rebuilt in row order and the banner is refreshed;
        // with none, the lists are only cleared and no update message is sent.
        if(mainBannerDBBmobBeanList != null && mainBannerDBBmobBeanList.size() > 0){
            images.clear();
            titles.clear();
            articUrls.clear();

            //添加数据至banner集合
            for (MainBannerDBBmobBean mainBannerDBBmobBean : mainBannerDBBmobBeanList){
                images.add(mainBannerDBBmobBean.getImageFileUrl());
                titles.add(mainBannerDBBmobBean.getTitle());
                articUrls.add(mainBannerDBBmobBean.getArticUrl());
            }

            mHandler.sendEmptyMessage(MSG_UPATA_BANNER);
        } else {
            images.clear();
            titles.clear();
            articUrls.clear();
        }

        // An empty stored date means no fetch has succeeded yet, so the cloud is queried.
        if(TextUtils.isEmpty(getQueryDate())){
            queryBannerData();
        }

        // A second query trigger: it fires when Utils.isDateOneBigger(current date, stored date)
        // returns true.
        if(Utils.isDateOneBigger(Utils.getCurrentDate(),getQueryDate())){
            Log.i(TAG,"isDateOneBigger");
            queryBannerData();
        }
    }

    /**
     * Asynchronous: findObjects returns at once, and results arrive later in done().
     */
    private void queryBannerData(){
        //查询云端数据
        BmobQuery<MainBannerBmobBean> query = new BmobQuery<MainBannerBmobBean>();
        // Asks for at most 5 banners, and only rows whose isOpen column equals true.
        query.setLimit(5);//最多请求5条
        query.addWhereEqualTo("isOpen",true);//只查询开放banner
        query.findObjects(new FindListener<MainBannerBmobBean>() {
            @Override
            public void done(List<MainBannerBmobBean> list, BmobException e) {
                // On an error or an empty result nothing changes: the lists, the cache and the
                // stored date keep their values, so the next refreshData call can query again.
                if(e == null){
                    Log.i(TAG,"query HomeTitleBeans success. List : " + list.toString());
                    if(list != null && list.size() > 0){
                        images.clear();
                        titles.clear();
                        articUrls.clear();
                        // The cache is emptied before the loop so the table holds only this fetch;
                        // each iteration then saves one row that mirrors the in-memory entry it
                        // just added.
                        DataSupport.deleteAll(MainBannerDBBmobBean.class);//先清空本地数据
                        //添加数据至banner集合,同时写入本地数据库
                        for (MainBannerBmobBean mainBannerBmobBean : list){
                            images.add(mainBannerBmobBean.getImageFile().getFileUrl());
                            titles.add(mainBannerBmobBean.getTitle());
                            articUrls.add(mainBannerBmobBean.getArticUrl());

                            //为本地数据库创建数据
                            MainBannerDBBmobBean mainBannerDBBmobBean = new MainBannerDBBmobBean();
                            mainBannerDBBmobBean.setArticUrl(mainBannerBmobBean.getArticUrl());
                            mainBannerDBBmobBean.setImageFileUrl(mainBannerBmobBean.getImageFile().getFileUrl());
                            mainBannerDBBmobBean.setTitle(mainBannerBmobBean.getTitle());
                            mainBannerDBBmobBean.save();
                        }
                        //保存查询日期
                        saveQueryDate();
                        // The date is saved only after every row is written, and the banner is
                        // then refreshed from the rebuilt lists.
                        mHandler.sendEmptyMessage(MSG_UPATA_BANNER);
                    }
                }
            }
        });
    }


    /**
     * Stores Utils.getCurrentDate() under QUERY_DATE_KEY; refreshData compares later dates against
     * it.
     */
    private void saveQueryDate() {
        Utils.writeSharedPreferences(activity,QUERY_DATE_KEY,Utils.getCurrentDate());
    }

    private String getQueryDate(){
        return Utils.readSharedPreferences(activity,QUERY_DATE_KEY);
    }

    /**
     * Every case sends an event with click=1 under its own analytics key and then starts one
     * screen; view IDs without a case do nothing.
     */
    @Override
    public void onClick(View view) {

        Map<String,String> map = new HashMap<>();
        map.put("click","1");

        switch (view.getId()){
            case R.id.btn_qr_scan:
                //扫描
                //analy key 1010
                AnalyseUtils.getInstance();
                AnalyseUtils.setEvent(activity,ANALY_KEY_1010,map);
                Intent intent = new Intent(activity,CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_gif_make:
                //GIF制作
                //analy key 1008
                AnalyseUtils.getInstance();
                AnalyseUtils.setEvent(activity,ANALY_KEY_1008,map);
                Intent intent5 = new Intent(activity,GifMakeTypeActivity.class);
                startActivity(intent5);
                break;
            case R.id.btn_acrostic:
                //藏头诗游戏
                //analysis key 1014
                AnalyseUtils.getInstance();
                AnalyseUtils.setEvent(activity,ANALY_KEY_1014,map);
                Intent intent7 = new Intent(activity,AcrosticMakeActivity.class);
                startActivity(intent7);
                break;
            case R.id.btn_personal:
                //名片/艺术二维码
                //analy key 1006
                AnalyseUtils.getInstance();
                AnalyseUtils.setEvent(activity,ANALY_KEY_1006,map);
                Intent intent3 = new Intent(activity,PersonalQRActivity.class);
                startActivity(intent3);
                break;
            case R.id.btn_aweqr:
                //精美二维码
                //analy key 1005
                AnalyseUtils.getInstance();
                AnalyseUtils.setEvent(activity,ANALY_KEY_1005,map);
                Intent intent2 = new Intent(activity,AweSomeQRcodeActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_love_region:
                //情侣专区
                //analy key 1012
                AnalyseUtils.getInstance();
                AnalyseUtils.setEvent(activity,ANALY_KEY_1012,map);
                Intent intent6 = new Intent(activity, LoveRegionStep1Activity.class);
                startActivity(intent6);
                break;
            case R.id.btn_gif:
                //GIF二维码
                //analy key 1013
                AnalyseUtils.getInstance();
                AnalyseUtils.setEvent(activity,ANALY_KEY_1013,map);
                Intent intent4 = new Intent(activity,GifQrcodeActivity.class);
                startActivity(intent4);
                break;
            case R.id.btn_function:
                //功能二维码
                //analy key 1004
                AnalyseUtils.getInstance();
                AnalyseUtils.setEvent(activity,ANALY_KEY_1004,map);
                Intent intent1 = new Intent(activity,FuctionQRcodeActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_back_story:
                //关于
                //analy key 1007
                AnalyseUtils.getInstance();
                AnalyseUtils.setEvent(activity,ANALY_KEY_1007,map);
                Intent intent3_3 = new Intent(activity,AboutActivity.class);
                startActivity(intent3_3);
                break;
            // The shop opens Config.APP_SHOP_URL in WebViewActivity instead of a dedicated screen.
            case R.id.btn_shop:
                //应用商店
                AnalyseUtils.getInstance();
                AnalyseUtils.setEvent(activity,ANALY_KEY_1015,map);
                Intent intent8 = new Intent(activity,WebViewActivity.class);
                intent8.putExtra(WebViewActivity.EXTRAS_URL, Config.APP_SHOP_URL);
                startActivity(intent8);
                break;
            case R.id.btn_setting:
                //analy key 1009
                AnalyseUtils.getInstance();
                AnalyseUtils.setEvent(activity,ANALY_KEY_1009,map);
                Intent intent2_2 = new Intent(activity,AppSettingActivity.class);
                startActivity(intent2_2);
                break;
        }
    }
}
