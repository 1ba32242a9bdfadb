/*
 * Shows one love story passed in the intent: its title in the title bar, its text, and the
 * writer's nickname. The right title button shares the text with the system share sheet, and the
 * copy button puts it on the clipboard. Each time the screen resumes with a network available, the
 * story's cloud record is fetched by its Bmob id and its view counter is raised by one.
 */
package com.example.project2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.landalia.pluginshare.shareutils.ShareUtils;
import com.example.project2.R;
import com.example.project2.beans.LoveStoryBmobBean;
import com.example.project2.beans.LoveStoryDBBean;

public class LoveStoryShowActivity extends BaseActivity {
    private static final String TAG = "LOG_LoveStoryShow";
    /**
     * Intent extra key; the value must be a Serializable LoveStoryDBBean.
     */
    public static final String EXTRAL_ATICAL = "EXTRAL_ATICAL";
    private CustomTitle customTitle;

    private Activity activity;
    private String title;
    private String content;
    private String writeName;
    private Button btnCopy;
    /**
     * story passed in by the intent
     */
    private LoveStoryDBBean loveStoryDBBean = null;
    private TextView contentTxt;
    private TextView writeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_love_story_show);
        Intent intent = getIntent();
        if (intent != null) {
            loveStoryDBBean = (LoveStoryDBBean) intent.getSerializableExtra(EXTRAL_ATICAL);

            if (loveStoryDBBean != null) {
                title = loveStoryDBBean.getTitle();
                content = loveStoryDBBean.getContent();
                writeName = loveStoryDBBean.getWriterNickName();

                customTitle = (CustomTitle) findViewById(R.id.custom_title);
                customTitle.setTitleText(title);
                customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });


                customTitle.setRightBtnVisible(View.VISIBLE);
                customTitle.setRightBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares only the story text, not its title or writer.
                        ShareUtils.shareTextBySystem(activity, content);
                    }
                });

                contentTxt = (TextView) findViewById(R.id.content_txt);
                writeTxt = (TextView) findViewById(R.id.writer_txt);
                contentTxt.setText(content);
                // The nickname is shown after a leading pair of dashes, so "Ann" becomes "——Ann".
                writeTxt.setText("——" + writeName);

                btnCopy = (Button) findViewById(R.id.btn_copy);
                btnCopy.setOnClickListener(this);

            }

        }



    }


    @Override
    protected void onResume() {
        super.onResume();
        AdManager.showBannerAd(this, R.id.ad_relativeLayout);
        // Called on every resume, so returning to the screen counts another view.
        uploadBmobView();

    }

    /**
     * 每进入一次页面则浏览加一
     */
    private void uploadBmobView() {
        // Does nothing offline; the view is not queued for later.
        if (Utils.isNetworkAvailable(this)) {
            BmobQuery<LoveStoryBmobBean> query = new BmobQuery<>();
            // Fetches the current record first; a failed fetch or a missing record ends here
            // without an update.
            query.getObject(loveStoryDBBean.getBmobId(), new QueryListener<LoveStoryBmobBean>() {
                @Override
                public void done(LoveStoryBmobBean loveStoryBmobBean, BmobException e) {
                    if (e != null || loveStoryBmobBean == null) {
                        return;
                    }
                    // Raises viewNumber by one on the server rather than writing a local total, so
                    // views from several devices are not lost.
                    loveStoryBmobBean.increment("viewNumber");
                    loveStoryBmobBean.update(loveStoryDBBean.getBmobId(), new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            if(e==null){
                                Log.i(TAG, "success update.");
                            }else{
                                Log.i(TAG, "failed update.");
                            }
                        }
                    });
                }
            });


        }
    }


    @Override
    public void onClick(View v) {
        // Runs the base class handling first; only the copy button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_copy:
                // Copies the same story text that the share button sends.
                Utils.copyToClipboard(activity, content);
                Toast.makeText(activity, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();

                break;
        }
    }
}
