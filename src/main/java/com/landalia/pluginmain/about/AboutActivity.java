/*
 * Shows an about page and a feedback form: the page's HTML comes from a cached string, a Bmob
 * query keyed by package name, or a bundled default, and the form uploads a UsersFeedBack record
 * to Bmob. initView wires the buttons, reads the recommend-button settings from shared preferences
 * and calls initData, which picks the content source. Bmob callbacks post message codes to the
 * handler, which cancels the progress dialog, updates the form or caches fetched text, then calls
 * showContent. webContent is the state shared by the query callback, the handler and showContent.
 */
package com.landalia.pluginmain.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.landalia.pluginbasedb.bmobdb.bean.AboutContentByPkg;
import com.landalia.pluginbasedb.bmobdb.bean.UsersFeedBack;
import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.config.Config;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.R;
import com.landalia.pluginmain.commonui.dialog.SpotsDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";
    /**
     * Message codes for the handler; feedback results use the plain codes 1 (saved) and 2 (failed)
     * beside these.
     */
    private static final int MSG_MAX_VERSION_SUCCESS = 3;
    private static final int MSG_MAX_VERSION_FAIL = 5;
    private static final int MSG_ABOUT_CONTENT_SUCCESS = 6;
    private static final int MSG_ABOUT_CONTENT_FAIL = 7;
    private static final int MSG_SHOW_DIALOG = 8;
    private static final int MSG_CANCEL_DIALOG = 9;
    private Activity activity;

    private EditText edtFeedBack;
    private View btnSend;
    private View btnBack;
    private View btnSupport;

    /**
     * Shown only when feedback is sent, but every result branch of the handler cancels it,
     * including the content branches.
     */
    private SpotsDialog progressDialog;

    private WebView webView;

    /**
     * Starts empty, which showContent treats as no content and replaces with the bundled
     * about_content string.
     */
    private String webContent = "";
    private int maxVersion = -1;

    private Button btnRecommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        activity = this;
        edtFeedBack = (EditText) findViewById(R.id.edt_feedback);
        progressDialog = new SpotsDialog(this);
        btnBack = findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSupport = findViewById(R.id.btn_support);

        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows market_not_found on a device without an app store.
                Utils.goToMarketPage(activity, getPackageName());
            }
        });

        btnSend = findViewById(R.id.btn_send);
        // The activity itself handles the send and recommend clicks in onClick.
        btnSend.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web_view_content);

        btnRecommend = (Button)findViewById(R.id.btn_isOpenRecommendFuction);

        String isOpenrecommend = Utils.readSharedPreferences(this, Config.isOpenRecommendFunctionKey);
        // The recommend button is made visible only when the stored flag is non-empty and
        // Utils.isChina() holds; otherwise its layout visibility stands.
        if (!TextUtils.isEmpty(isOpenrecommend) && Utils.isChina()){
            btnRecommend.setVisibility(View.VISIBLE);
        }

        String btnRecommendString = Utils.readSharedPreferences(this,Config.recommondButtonStringKey);
        // A non-empty stored label replaces the layout text; an empty one keeps it.
        if (!TextUtils.isEmpty(btnRecommendString)){
            btnRecommend.setText(btnRecommendString);
        }

        btnRecommend.setOnClickListener(this);
        initData();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first for every click routed here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_send) {
            // Trimming makes whitespace-only input empty; for example "   " becomes "" and only
            // the prompt toast appears, with nothing uploaded.
            String feedBackContent = edtFeedBack.getText().toString().trim();

            if (!TextUtils.isEmpty(feedBackContent)) {
                // A failure to show the dialog is logged and does not stop the upload.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: e is " + e.toString());
                }

                UsersFeedBack feedBack = new UsersFeedBack();
                sendUserFeedBack(activity, feedBack, handler, feedBackContent);
                // The analytics event is recorded when sending starts, before the save result is
                // known.
                MobclickAgent.onEvent(this, Config.FIVE_STAR);
            } else {
                Toast.makeText(activity, getString(R.string.please_give_your_views), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_isOpenRecommendFuction) {
            Intent intent = new Intent(this, RecommendAppActivity.class);
            startActivity(intent);
            MobclickAgent.onEvent(this, Config.MORE_APP_MINE);
        }
    }

    private void initData() {
        // Offline, or when isOpenAdByCompareDateXiaoMiMarket() is false, the bundled default is
        // shown without reading the cache or querying Bmob.
        boolean isNetWork = Utils.isNetworkAvailable(activity);
        Log.d(TAG, "isNetWork = " + isNetWork);
        if (!isNetWork) {
            showContent();
        } else {
            boolean isOpenAd = Utils.isOpenAdByCompareDateXiaoMiMarket();
            if (!isOpenAd) {
                showContent();
            } else {
                String sharedContent = Utils.readSharedPreferences(activity, Config.Shared_About_Content);
                Log.d(TAG, "sharedContent = " + sharedContent);
                // Any cached value other than the empty string wins, so once content is cached the
                // Bmob query is skipped on later visits.
                if (!"".equals(sharedContent)) {
                    webContent = sharedContent;
                    showContent();
                } else {
                    queryBmobAboutContent();
                }
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages posted from Bmob
     * listeners are handled there, where the views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    progressDialog.cancel();
                    // Only a successful save clears the text box; on failure (code 2) the typed
                    // feedback stays for another try.
                    edtFeedBack.setText("");
                    Toast.makeText(activity, getString(R.string.thanks_your_views), Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    progressDialog.cancel();
                    Toast.makeText(activity, getString(R.string.send_fail_send_again), Toast.LENGTH_LONG).show();
                    break;
                case MSG_MAX_VERSION_SUCCESS:
                    break;
                case MSG_MAX_VERSION_FAIL:
                    progressDialog.cancel();
                    Log.d(TAG, "MSG_MAX_VERSION_FAIL");
                    showContent();
                    break;
                case MSG_ABOUT_CONTENT_SUCCESS:
                    progressDialog.cancel();
                    Log.d(TAG, "MSG_ABOUT_CONTENT_SUCCESS");
                    // The fetched text is cached before showContent runs, because showContent may
                    // overwrite webContent with the default when Utils.isChina() is false, and the
                    // default must not be cached in its place.
                    Utils.writeSharedPreferences(activity, Config.Shared_About_Content, webContent);
                    showContent();
                    break;
                case MSG_ABOUT_CONTENT_FAIL:
                    progressDialog.cancel();
                    Log.d(TAG, "MSG_ABOUT_CONTENT_FAIL");
                    showContent();
                    break;
                case MSG_SHOW_DIALOG:
                    break;
                case MSG_CANCEL_DIALOG:
                    break;
            }
        }
    };

    private void showContent() {
        Log.d(TAG, "showContent() webContent = " + webContent);
        // Falls back to the bundled string when there is no content or Utils.isChina() is false;
        // for example cached HTML on a device where isChina() returns false is replaced by
        // about_content.
        if ("".equals(webContent) || !Utils.isChina()) {
            webContent = getString(R.string.about_content);
            Log.d(TAG, "showContent: default is " + webContent);
        }

        Log.d(TAG, "showContent() " + webContent);
        // Loaded as UTF-8 HTML text with no base URL.
        webView.loadDataWithBaseURL(null, webContent, "text/html", "UTF-8", null);
    }

    private void queryBmobAboutContent() {
        Log.d(TAG, "getBmobAboutContent() ");
        BmobQuery<AboutContentByPkg> query = new BmobQuery<>();
        // Matches rows whose appPkg equals this app's package name.
        query.addWhereEqualTo("appPkg", Utils.getPkgName(this));
        query.findObjects(new FindListener<AboutContentByPkg>() {
            @Override
            public void done(List<AboutContentByPkg> list, BmobException e) {
                if (e == null) {
                    Log.d(TAG, "getBmobAboutContent() done e == null");
                    // When several rows match only the first is used; an empty result or an
                    // exception both end in the default content.
                    if (list.size() >= 1) {
                        Log.d(TAG, "getBmobAboutContent() done list.size >= 1");
                        webContent = list.get(0).getContent();
                        Message message = new Message();
                        message.what = MSG_ABOUT_CONTENT_SUCCESS;
                        // The handler reads webContent, set just above, not this obj.
                        message.obj = webContent;
                        handler.sendMessage(message);
                    } else {
                        Log.d(TAG, "getBmobAboutContent() done list.size < 1");
                        handler.sendEmptyMessage(MSG_ABOUT_CONTENT_FAIL);
                    }
                } else {
                    Log.d(TAG, "getBmobAboutContent() done e != null BmobException = " + e.getMessage());
                    handler.sendEmptyMessage(MSG_ABOUT_CONTENT_FAIL);
                }
            }
        });
    }

    /**
     * The activity and handler parameters shadow the fields of the same name; onClick passes those
     * same fields.
     */
    public void sendUserFeedBack(final Activity activity, UsersFeedBack usersFeedBack, final Handler handler, String feedBackcontent) {
        // A null text returns without saving or posting any message.
        if (feedBackcontent != null) {
            /** User's feedback content */
            usersFeedBack.setFeedBackContent(feedBackcontent);
            /** User operation Time */
            String formatDate = Utils.getCurrentDate();
            usersFeedBack.setData(formatDate);
            usersFeedBack.setAppName(activity.getString(R.string.app_name));
            usersFeedBack.setPkgName(activity.getPackageName());
            /** User's phone model information*/
            String phoneModel = Build.MODEL;
            usersFeedBack.setModel(phoneModel);
            // The device manufacturer is what fills the record's carrier field.
            String phoneCarrier = Build.MANUFACTURER;
            usersFeedBack.setCarrier(phoneCarrier);
            String versionName = Utils.getAppVersion(activity);
            usersFeedBack.setVersion(versionName);
            //channel
            String channel = Utils.getMetaData(activity, "UMENG_CHANNEL");
            usersFeedBack.setUmeng_channel(channel);

            // The result reaches the handler only as message 1 or 2; the returned object id and
            // the exception detail are dropped.
            usersFeedBack.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    if (e == null) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }
}
