package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for Umeng share's ShareAction (com.umeng.umsdk:share-core), which is not served here;
 * no platform SDK (WeChat, QQ, Weibo) can be reached from this host. open() therefore does what
 * the panel's "more" entry does: it hands what the action carries to the system share chooser
 * (ACTION_SEND, text/plain) and reports SHARE_MEDIA.MORE to the listener.
 */
public class ShareAction {
    private static final String TAG = "ShareAction";

    private Activity activity;
    private String text;
    private String subject;
    private File file;
    private List<BaseMediaObject> medias = new ArrayList<BaseMediaObject>();
    /** 面板上的平台；这里不显示面板，只保存 */
    private List<SHARE_MEDIA> displayList = new ArrayList<SHARE_MEDIA>();
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** UMImage, UMWeb, UMusic, UMVideo, UMEmoji or UMMin */
    public ShareAction withMedia(BaseMediaObject media) {
        medias.add(media);
        return this;
    }

    public ShareAction withMedias(UMImage... images) {
        medias.addAll(Arrays.asList(images));
        return this;
    }

    public ShareAction withFile(File file) {
        this.file = file;
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = new ArrayList<SHARE_MEDIA>(Arrays.asList(list));
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts Intent.createChooser of an ACTION_SEND text/plain intent on the activity. EXTRA_TEXT
     * holds, one per line, the text, each medium's title and URL, and the file's path;
     * EXTRA_SUBJECT holds the subject, or else the first medium's title.
     */
    public void open() {
        List<String> lines = new ArrayList<String>();
        String title = subject;
        if (!TextUtils.isEmpty(text)) {
            lines.add(text);
        }
        for (BaseMediaObject media : medias) {
            if (!TextUtils.isEmpty(media.getTitle())) {
                lines.add(media.getTitle());
                if (title == null) {
                    title = media.getTitle();
                }
            }
            if (!TextUtils.isEmpty(media.toUrl())) {
                lines.add(media.toUrl());
            }
        }
        if (file != null) {
            lines.add(file.getAbsolutePath());
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", lines));
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }

        if (listener != null) {
            listener.onStart(SHARE_MEDIA.MORE);
        }
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "open: " + e);
            if (listener != null) {
                listener.onError(SHARE_MEDIA.MORE, e);
            }
            return;
        }
        // onResult comes as soon as the chooser starts, whether or not anything was shared, and
        // onCancel is never called; Umeng reports a result only when the platform answers.
        if (listener != null) {
            listener.onResult(SHARE_MEDIA.MORE);
        }
    }
}
