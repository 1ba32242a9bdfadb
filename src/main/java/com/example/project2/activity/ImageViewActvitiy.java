/*
 * Full-screen viewer for one image passed in as a serialized QrCodeSayBean, with like, download
 * and share actions. onCreate reads the extra first, then builds the views; if the extra is
 * missing the screen finishes without binding anything. Opening the screen sends a view-count
 * update to the cloud. Liking sends a like update, marks the button liked and stores the image
 * locally as a favourite. Downloading saves the image to the public folder and reports back
 * through mHandler, which closes the loading dialog and shows a toast on the main thread.
 */
package com.example.project2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.baseinterface.IBaseCallBack;
import com.landalia.plugincommonbase.utils.FileUtil;
import com.landalia.plugincommonbase.utils.StatusBarUtil;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.cloudmodule.CloudRequestUtils;
import com.landalia.pluginmain.cloudmodule.qrcodesay.QrCodeSayUpdateDataRequest;
import com.landalia.pluginmain.commonui.dialog.LoadingDailog;
import com.landalia.pluginmain.utils.EncourageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.project2.R;
import com.example.project2.beans.FavoritePictureDB;
import com.example.project2.beans.QrCodeSayBean;
import com.github.chrisbanes.photoview.PhotoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class ImageViewActvitiy extends BaseActivity {
    private static final String TAG = "LOG_ImageViewActvitiy";
    /**
     * Intent extra key; the value must be a Serializable QrCodeSayBean.
     */
    public static final String EXTRA_QRCODESAYBEAN = "EXTRA_QRCODESAYBEAN";

    /**
     * The two what codes mHandler tells apart; any other code is ignored.
     */
    private static final int MSG_DOWNLOD_SUCCESS = 10003;
    private static final int MSG_DOWNLOAD_FAILED = 10004;
    private Activity activity;
    private QrCodeSayBean qrCodeSayBean;
    private PhotoView photoView;
    /**
     * button area
     */
    private View btnTapLike;
    private View btnDownLoad;
    private View btnShare;
    /**
     * TextView area
     */
    private TextView txtViewNumbs;
    private TextView txtTapLikedNumbs;
    private ImageView imageTap;
    /**
     * loading dialog
     */
    private LoadingDailog loadingDailog;
    /**
     * love collection list
     */
    private ArrayList<FavoritePictureDB> favoritePictureDBs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        activity = this;
        // Must come before initView, which finishes the screen when qrCodeSayBean is still null.
        initData();
        initView();
        StatusBarUtil.setColor(activity, Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        // Runs the base class handling first, then picks an action by the clicked view's id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tap_btn:
                responseTapBtn();
                break;
            case R.id.download_btn:
                responseDownLoadBtn();
                break;
            case R.id.share_btn:
                responseShareBtn();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is requested again each time the user returns.
        AdManager.showBannerAd(activity, R.id.ad_relativeLayout);
    }

    @Override
    protected void onDestroy() {
        // A download that ends later then finds the dialog already closed.
        if (loadingDailog != null) {
            loadingDailog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * get bundle data
     */
    private void initData() {
        Intent intent = getIntent();

        // Without the extra qrCodeSayBean stays null, and initView then closes the screen.
        if (intent.hasExtra(EXTRA_QRCODESAYBEAN)) {
            qrCodeSayBean = (QrCodeSayBean) intent.getSerializableExtra(EXTRA_QRCODESAYBEAN);
        }

    }

    /**
     * init view and bind data
     */
    private void initView() {
        if (qrCodeSayBean == null) {
            Log.i(TAG, "initView: qrCodeSayBean == null");
            // finish() does not return early from onCreate, so the status bar colour is still
            // applied afterwards.
            finish();
        } else {
            photoView = (PhotoView) findViewById(R.id.photo_view);
            btnTapLike = findViewById(R.id.tap_btn);
            btnDownLoad  = findViewById(R.id.download_btn);
            btnShare  = findViewById(R.id.share_btn);
            btnTapLike.setOnClickListener(this);
            btnDownLoad.setOnClickListener(this);
            btnShare.setOnClickListener(this);
            txtViewNumbs = (TextView) findViewById(R.id.txt_view_numbs);
            txtTapLikedNumbs = (TextView) findViewById(R.id.txt_tap_liked_numbs);
            imageTap = (ImageView) findViewById(R.id.image_tap);
            // Loads the image from its URL into the zoomable PhotoView, caching the source data on
            // disk.
            Glide.with(activity)
                    .load(qrCodeSayBean.getImg_url())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(photoView);
            // Both counters show the values stored in the bean, filled into the format strings.
            txtViewNumbs.setText(String.format(getString(R.string.common_view_numbs),String.valueOf(qrCodeSayBean.getView_numbs())));
            txtTapLikedNumbs.setText(String.format(getString(R.string.common_tap_liked_numbs),String.valueOf(qrCodeSayBean.getTap_liked_numbs())));
            // Sent once each time the screen is built, so every opening counts as a view.
            updateViewNumbs();
            favoritePictureDBs = new ArrayList<>();
            // Loads every stored favourite with its linked bean, to decide whether this image was
            // liked before.
            favoritePictureDBs.addAll(DataSupport.findAll(FavoritePictureDB.class, true));
            for (int i=0;i<favoritePictureDBs.size();i++) {
                FavoritePictureDB temp = favoritePictureDBs.get(i);
                if (temp != null && temp.getQrCodeSayBean() != null) {
                    QrCodeSayBean qrCodeSayBeanTemp = temp.getQrCodeSayBean();
                    String temUrl = qrCodeSayBeanTemp.getImg_url();
                    String qrcodeSayBeanUrl = qrCodeSayBean.getImg_url();
                    // Two images match only when both URLs are non-empty and equal; a match shows
                    // the liked icon and disables the like button.
                    if (!TextUtils.isEmpty(temUrl) && !TextUtils.isEmpty(qrcodeSayBeanUrl)) {
                        if (temUrl.equals(qrcodeSayBeanUrl)) {
                            imageTap.setBackgroundResource(R.drawable.tap_liked);
                            btnTapLike.setClickable(false);
                        }
                    }
                }
            }

            // Built once here, then shown by responseDownLoadBtn and closed by mHandler or
            // onDestroy; the user can also cancel it by tapping outside.
            LoadingDailog.Builder loadBuilder=new LoadingDailog.Builder(this)
                    .setMessage(getString(R.string.tabs_home_love_region_steps_one_request_data))
                    .setCancelable(true)
                    .setCancelOutside(true);
            loadingDailog=loadBuilder.create();
        }
    }

    /**
     * 更新图片浏览量
     */
    private void updateViewNumbs() {
        QrCodeSayUpdateDataRequest qrCodeSayUpdateDataRequest = new QrCodeSayUpdateDataRequest();
        qrCodeSayUpdateDataRequest.setId(qrCodeSayBean.getCloudId());
        qrCodeSayUpdateDataRequest.setUpdateType(0);
        CloudRequestUtils.qrCodeSayUpdateData(qrCodeSayUpdateDataRequest, new IBaseCallBack() {
            @Override
            public void onSuccess(int err_code, Object object) {
                String result = (String) object;
                Log.i(TAG, "onSuccess err_code = " + err_code + " result = " + result);
            }

            @Override
            public void onFailuer(int err_code, Object object) {
                String result = (String) object;
                Log.i(TAG, "onFailuer err_code = " + err_code + " result = " + result);
            }
        });
    }
    /**
     * Sends the like update (type 1), then updates the screen and local storage without waiting
     * for the server reply.
     */
    private void responseTapBtn() {
        QrCodeSayUpdateDataRequest qrCodeSayUpdateDataRequest = new QrCodeSayUpdateDataRequest();
        qrCodeSayUpdateDataRequest.setId(qrCodeSayBean.getCloudId());
        qrCodeSayUpdateDataRequest.setUpdateType(1);
        CloudRequestUtils.qrCodeSayUpdateData(qrCodeSayUpdateDataRequest, new IBaseCallBack() {
            @Override
            public void onSuccess(int err_code, Object object) {
                String result = (String) object;
                Log.i(TAG, "onSuccess err_code = " + err_code + " result = " + result);
            }

            @Override
            public void onFailuer(int err_code, Object object) {
                String result = (String) object;
                Log.i(TAG, "onFailuer err_code = " + err_code + " result = " + result);
            }
        });

        imageTap.setBackgroundResource(R.drawable.tap_liked);
        // Liked once per device, as a reopened screen shows it.
        btnTapLike.setClickable(false);

        // The bean's own count is not changed; the text shows it plus one, so 41 stored displays
        // as 42.
        txtTapLikedNumbs.setText(String.format(getString(R.string.common_tap_liked_numbs),String.valueOf(qrCodeSayBean.getTap_liked_numbs()+1)));
        Toast.makeText(activity, getString(R.string.common_has_tap_liked),Toast.LENGTH_SHORT).show();

        FavoritePictureDB favoritePictureDB = new FavoritePictureDB();
        // The bean is saved before the FavoritePictureDB that points to it, as LitePal only stores
        // a link to an object that is already saved.
        qrCodeSayBean.setIsFavorite(1);
        qrCodeSayBean.save();
        favoritePictureDB.setQrCodeSayBean(qrCodeSayBean);
        favoritePictureDB.save();
    }

    /**
     * download image by okhttp and save it to the public container
     */
    private void responseDownLoadBtn() {
        String imageName;
        if (qrCodeSayBean.getImg_url().endsWith(".gif")) {
            imageName = System.currentTimeMillis() + ".gif";
        } else {
            imageName = System.currentTimeMillis() + ".png";
        }
        // Shown before the request starts and closed by mHandler whichever way the download ends.
        loadingDailog.show();
        CloudRequestUtils.downloadImageUrlByOKhttp(qrCodeSayBean.getImg_url(),
                FileUtil.getPublicContainer(activity).getAbsolutePath(),
                imageName, new IBaseCallBack() {
                    @Override
                    public void onSuccess(int err_code, Object object) {
                        String filePath = (String) object;
                        Log.i(TAG, "onSuccess: " + filePath);
                        Message msg = new Message();
                        msg.what = MSG_DOWNLOD_SUCCESS;
                        msg.obj = filePath;
                        // Results are posted to mHandler so the dialog and toast are handled in
                        // handleMessage.
                        mHandler.sendMessage(msg);

                        try {
                            // Asks the media scanner to index the new file so it shows up in
                            // gallery apps; any failure is only logged.
                            MediaScannerConnection.scanFile(activity,
                                    new String[]{filePath}, null, null);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailuer(int err_code, Object object) {
                        Log.i(TAG, "onFailuer: ");
                        mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                    }
                });
    }

    /**
     * 分享图片
     */
    private void responseShareBtn() {
        // Sharing opens only when shareEventHandle returns false.
        boolean isNeedShowDialog = EncourageUtil.shareEventHandle(activity);
        if (!isNeedShowDialog) {
            shareImageNet(activity, qrCodeSayBean.getImg_url(), new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {

                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }
            });
        }
    }

    /**
     * 第三方分享
     * @param activity
     * @param imageurl
     * @param shareListener
     */
    public static void shareImageNet(Activity activity, String imageurl, UMShareListener shareListener) {
        // The same URL serves as both the shared image and its thumbnail.
        UMImage umImage = new UMImage(activity, imageurl);
        umImage.setThumb(new UMImage(activity, imageurl));
        new  ShareAction(activity)
                .withMedia(umImage)
                .setDisplayList(SHARE_MEDIA.MORE)
                .setCallback(shareListener)
                .open();
    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * can touch the dialog and show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOD_SUCCESS:
                    // Closes the dialog in both the success and the failure case before showing
                    // the result.
                    loadingDailog.dismiss();
                    String filePath = (String) msg.obj;
                    // The toast shows the saved path that the download callback put in msg.obj.
                    Toast.makeText(activity, activity.getString(R.string.image_save_to) + filePath,Toast.LENGTH_LONG).show();
                    break;
                case MSG_DOWNLOAD_FAILED:
                    loadingDailog.dismiss();
                    Toast.makeText(activity, activity.getString(R.string.failed_save_image),Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
