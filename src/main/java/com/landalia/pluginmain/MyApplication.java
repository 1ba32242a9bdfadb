/*
 * Sets up the process-wide libraries once at start-up, in the order onCreate calls them: LitePal
 * through the superclass, Universal Image Loader with its default configuration, the Umeng share
 * platforms and SDK, Umeng push registration, then Fresco. Share keys and the push secret are read
 * from APPManager. The application context is kept in a static field so code without a Context can
 * reach it through getContext.
 */
package com.landalia.pluginmain;

import android.content.Context;
import android.util.Log;

import com.landalia.plugincommonbase.config.APPManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {
    private static final String TAG = "LOG_MyApplication";

    /**
     * Set in onCreate and never cleared, so getContext returns null only if called before the
     * application's onCreate has run.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);
        context = getApplicationContext();
        //初始化友盟分享
        //微信
        PlatformConfig.setWeixin(APPManager.getShareKey(getApplicationContext(),APPManager.SHARE_WEIXIN), APPManager.getShareValue(getApplicationContext(),APPManager.SHARE_WEIXIN));
        //QQ登录
        PlatformConfig.setQQZone(APPManager.getShareKey(getApplicationContext(),APPManager.SHARE_QQ), APPManager.getShareValue(getApplicationContext(),APPManager.SHARE_QQ));
        //微博登录
        PlatformConfig.setSinaWeibo(APPManager.getShareKey(getApplicationContext(),APPManager.SHARE_WEIBO), APPManager.getShareValue(getApplicationContext(),APPManager.SHARE_WEIBO),"http://sns.whalecloud.com");

        // No app key or channel is passed here; the last argument is the push secret from
        // APPManager, and the device type is fixed to phone.
        UMConfigure.init(this,null,null, UMConfigure.DEVICE_TYPE_PHONE, APPManager.getUmengPushSecretKey(context));
        UMConfigure.setLogEnabled(true);

        UMShareAPI.get(this);

        // Runs after UMConfigure.init, so the push agent registers once the Umeng SDK has been
        // configured.
        initPush();

        Fresco.initialize(this);//此处this代表上下文Context
    }

    private void initPush() {
        Log.i(TAG, "initPush");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Registration answers asynchronously; both outcomes are only logged, and this class does
        // not store the device token.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.d(TAG, "initPush deviceToken is = " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i(TAG, "initPush onFailure s  " + s + " s1 = " + s1);
            }
        });
    }

    //返回上下文
    public static Context getContext(){
        return context;
    }
}
