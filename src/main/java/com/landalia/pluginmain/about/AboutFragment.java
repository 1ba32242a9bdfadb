/*
 * Provides the same about page and feedback form as a support-library Fragment, inflating the
 * activity_about layout into a host activity. onCreateView calls initView, which wires the
 * buttons, reads the recommend-button settings from shared preferences and starts initData;
 * content comes from a cached string, a Bmob query keyed by package name, or the bundled default.
 * Bmob callbacks post codes to the handler, which updates the form or caches fetched text and then
 * calls showContent. Work goes through the activity field captured in initView, and showContent
 * does nothing once getActivity() is null.
 */
package com.landalia.pluginmain.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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
import com.landalia.plugincommonbase.config.Config;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.R;
import com.landalia.pluginmain.commonui.dialog.SpotsDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Is its own click listener for the send and recommend buttons.
 */
public class AboutFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "AboutActivity";
    private static final int MSG_MAX_VERSION_SUCCESS = 3;
    private static final int MSG_MAX_VERSION_FAIL = 5;
    private static final int MSG_ABOUT_CONTENT_SUCCESS = 6;
    private static final int MSG_ABOUT_CONTENT_FAIL = 7;
    private static final int MSG_SHOW_DIALOG = 8;
    private static final int MSG_CANCEL_DIALOG = 9;
    /**
     * Captured once in initView and kept after detachment, so late Bmob results still have a
     * Context for toasts, strings and preferences.
     */
    private Activity activity;

    private EditText edtFeedBack;
    private View btnSend;
    private View btnBack;
    private View btnSupport;

    private SpotsDialog progressDialog;

    private WebView webView;

    /**
     * Empty until the cache or the query fills it; showContent swaps an empty value for the
     * bundled default.
     */
    private String webContent = "";
    private int maxVersion = -1;

    private Button btnRecommend;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, as the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.activity_about,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        activity = getActivity();
        edtFeedBack = (EditText)view.findViewById(R.id.edt_feedback);
        // Built on the host activity, which getActivity() returns during onCreateView.
        progressDialog = new SpotsDialog(activity);

        btnBack = view.findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        // The back button is hidden inside the fragment; its listener, which would finish the
        // whole host activity, stays unreachable while it is GONE.
        btnBack.setVisibility(View.GONE);

        btnSupport = view.findViewById(R.id.btn_support);

        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows market_not_found on a device without an app store.
                Utils.goToMarketPage(activity, activity.getPackageName());
            }
        });

        btnSend = view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        webView = (WebView) view.findViewById(R.id.web_view_content);

        btnRecommend = (Button)view.findViewById(R.id.btn_isOpenRecommendFuction);

        String isOpenrecommend = Utils.readSharedPreferences(activity, Config.isOpenRecommendFunctionKey);
        // Shown only for a non-empty stored flag together with Utils.isChina(); otherwise the
        // layout's own visibility stays.
        if (!TextUtils.isEmpty(isOpenrecommend) && Utils.isChina()){
            btnRecommend.setVisibility(View.VISIBLE);
        }

        String btnRecommendString = Utils.readSharedPreferences(activity,Config.recommondButtonStringKey);
        if (!TextUtils.isEmpty(btnRecommendString)){
            btnRecommend.setText(btnRecommendString);
        }

        btnRecommend.setOnClickListener(this);
        initData();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            // Whitespace-only text trims to empty, so it gets the prompt toast and nothing is
            // sent.
            String feedBackContent = edtFeedBack.getText().toString().trim();

            if (!TextUtils.isEmpty(feedBackContent)) {
                // If the dialog cannot be shown the error is logged and the upload still goes
                // ahead.
                try{
                    progressDialog.show();
                } catch (Exception e) {
                    Log.d(TAG, "onClick: e is " + e.toString());
                }

                UsersFeedBack feedBack = new UsersFeedBack();
                sendUserFeedBack(activity, feedBack, handler, feedBackContent);
                // The event is logged as soon as sending starts, whatever the later save result.
                MobclickAgent.onEvent(activity, Config.FIVE_STAR);
            } else {
                Toast.makeText(activity, getString(R.string.please_give_your_views), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_isOpenRecommendFuction) {
            Intent intent = new Intent(activity, RecommendAppActivity.class);
            startActivity(intent);
            MobclickAgent.onEvent(activity, Config.MORE_APP_MINE);
        }
    }

    private void initData() {
        boolean isNetWork = Utils.isNetworkAvailable(activity);
        Log.d(TAG, "isNetWork = " + isNetWork);
        // Offline, or when isOpenAdByCompareDateXiaoMiMarket() is false, the bundled default is
        // shown with no cache read or query.
        if (!isNetWork) {
            showContent();
        } else {
            boolean isOpenAd = Utils.isOpenAdByCompareDateXiaoMiMarket();
            if (!isOpenAd) {
                showContent();
            }else {
                String sharedContent = Utils.readSharedPreferences(activity, Config.Shared_About_Content);
                Log.d(TAG, "sharedContent = " + sharedContent);
                // Only the exact empty string counts as missing, so any cached text, once written,
                // keeps the Bmob query from running again.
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
     * Receives Bmob callbacks on this handler's thread. The feedback branches read their strings
     * through the activity, as the answer may come after the fragment is detached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    progressDialog.cancel();
                    // The box is cleared on success only; a failed save (code 2) leaves the text
                    // for another attempt.
                    edtFeedBack.setText("");
                    Toast.makeText(activity, activity.getString(R.string.thanks_your_views), Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    progressDialog.cancel();
                    Toast.makeText(activity, activity.getString(R.string.send_fail_send_again), Toast.LENGTH_LONG).show();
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
                    // Writing before showContent caches the server text, since showContent may
                    // replace webContent with the default, which would otherwise be stored
                    // instead. This uses the kept activity, so it happens even if the fragment was
                    // detached.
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
        // Once detached nothing is displayed, but webContent keeps whatever the query set.
        if (getActivity() != null) {
            // Example: content "<p>a</p>" with Utils.isChina() false becomes the about_content
            // string; with isChina() true it loads as is.
            if ("".equals(webContent) || !Utils.isChina()) {
                webContent = activity.getString(R.string.about_content);
                Log.d(TAG, "showContent: default is " + webContent);
            }

            Log.d(TAG, "showContent() " + webContent);
            // Loaded as UTF-8 HTML text with no base URL.
            webView.loadDataWithBaseURL(null, webContent, "text/html", "UTF-8", null);
        }
    }

    private void queryBmobAboutContent() {
        Log.d(TAG, "getBmobAboutContent() ");
        BmobQuery<AboutContentByPkg> query = new BmobQuery<>();
        // Looks up rows whose appPkg equals the host's package name, read through the kept
        // activity.
        query.addWhereEqualTo("appPkg", Utils.getPkgName(activity));
        query.findObjects(new FindListener<AboutContentByPkg>() {
            @Override
            public void done(List<AboutContentByPkg> list, BmobException e) {
                if (e == null) {
                    Log.d(TAG, "getBmobAboutContent() done e == null");
                    // Several matches use only the first row; no rows or a Bmob exception both
                    // lead to the default content through MSG_ABOUT_CONTENT_FAIL.
                    if (list.size() >= 1) {
                        Log.d(TAG, "getBmobAboutContent() done list.size >= 1");
                        // The field is set here in the callback and the handler reads it; obj
                        // below is carried but not read.
                        webContent = list.get(0).getContent();
                        Message message = new Message();
                        message.what = MSG_ABOUT_CONTENT_SUCCESS;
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
     * The parameters shadow the activity and handler fields; onClick passes exactly those fields.
     */
    public void sendUserFeedBack(final Activity activity, UsersFeedBack usersFeedBack, final Handler handler, String feedBackcontent) {
        // A null text makes the call do nothing, with no save and no message; onClick always
        // passes a non-null trimmed string.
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
            // Build.MANUFACTURER is what goes into the carrier field.
            String phoneCarrier = Build.MANUFACTURER;
            usersFeedBack.setCarrier(phoneCarrier);
            String versionName = Utils.getAppVersion(activity);
            usersFeedBack.setVersion(versionName);
            //channel
            String channel = Utils.getMetaData(activity, "UMENG_CHANNEL");
            usersFeedBack.setUmeng_channel(channel);

            // The result reaches the handler only as code 1 on success or 2 on any error; the
            // object id and error text are not used.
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
