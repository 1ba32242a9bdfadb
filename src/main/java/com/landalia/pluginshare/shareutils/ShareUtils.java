/*
 * Wraps content sharing in static helpers. Most of them build one com.umeng.socialize media object
 * (image, web page, music, video, emoji, mini program), attach a thumbnail built from a drawable
 * resource id, a URL or a file, and open a ShareAction panel over the given Activity with a fixed
 * target list and the caller's listener. Text-only and file shares attach text or a file in place
 * of a media object. Two methods skip the SDK and start an Android ACTION_SEND chooser instead.
 * The class keeps no state, so each call is independent, and results reach the caller only through
 * the listener passed in.
 */
package com.landalia.pluginshare.shareutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.SocializeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {

    /**
     * 分享文字
     *
     * @param activity
     * @param text
     */
    public static void shareText(Activity activity, String text, UMShareListener umShareListener) {

        // Text-only share; the panel lists four named targets plus MORE, which opens the wider
        // list.
        new ShareAction(activity).withText(text)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.MORE)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * 分享图片(本地资源图片)
     *
     * @param activity
     * @param thumb    缩略图
     */
    public static void shareImageLocal(Activity activity, int logoID, int thumb, UMShareListener umShareListener) {
        // Both ints are drawable resource ids, so the image and its thumbnail come from bundled
        // resources.
        UMImage imagelocal = new UMImage(activity, logoID);
        imagelocal.setThumb(new UMImage(activity, thumb));
        new ShareAction(activity)
                .withMedia(imagelocal)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.MORE)
                .setCallback(umShareListener)
                .open();
    }


    /**
     * 分享图片网络资源
     *
     * @param activity
     * @param imageurl
     * @param thumb
     * @param umShareListener
     */
    public static void shareImageNet(Activity activity, String imageurl, int thumb, UMShareListener umShareListener) {
        // The image comes from the URL, while its thumbnail still comes from a local resource id.
        UMImage image = new UMImage(activity, imageurl);
        image.setThumb(new UMImage(activity, thumb));
        new ShareAction(activity).withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.MORE)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * 分享图片网络资源
     *
     * @param activity
     * @param imageurl
     * @param umShareListener
     */
    public static void shareImageNet(Activity activity, String imageurl, UMShareListener umShareListener) {
        // This overload has no thumb id, so the same URL serves as both the image and its
        // thumbnail.
        UMImage image = new UMImage(activity, imageurl);
        image.setThumb(new UMImage(activity, imageurl));
        new ShareAction(activity).withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.MORE)
                .setCallback(umShareListener)
                .open();
    }


    /**
     * 分享图片本地资源文件
     *
     * @param activity
     * @param image
     * @param thumb
     * @param umShareListener
     */
    public static void shareImageFilePath(Activity activity, File image, File thumb, UMShareListener umShareListener) {
        UMImage imagelocal = new UMImage(activity, image);
        imagelocal.setThumb(new UMImage(activity, thumb));

        // This list adds SINA, giving six entries instead of the usual five.
        new ShareAction(activity).withMedia(imagelocal)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA,SHARE_MEDIA.MORE)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * 把一个大文件分享出去(Android N及以上通过FileProvider提供Uri)
     *
     * @param activity
     * @param imgPath
     * @param provider FileProvider的标识
     */
    public static void shareBigImageFilePath(Activity activity, String imgPath, String provider) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(imgPath);
            Uri uri = FileProvider.getUriForFile(activity, provider, file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // Lets the receiving app read the content Uri without holding storage permission
            // itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser title is the Activity's title; return skips the older branch below.
            activity.startActivity(Intent.createChooser(shareIntent, activity.getTitle()));
            return;
        } else if (!TextUtils.isEmpty(imgPath)) {
            File f = new File(imgPath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/*");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
                activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
            }
        }
    }

    /**
     * 分享网页
     *
     * @param activity
     * @param url
     * @param title
     * @param thumb
     * @param description
     * @param umShareListener
     */
    public static void shareUrl(Activity activity, String url, String title, int thumb, String description, UMShareListener umShareListener) {
        // The web card carries a title, a thumbnail from a resource id and a description, and adds
        // SINA to the targets.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(activity, thumb));  //缩略图
        web.setDescription(description);//描述
        new ShareAction(activity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.MORE)
                .setCallback(umShareListener)
                .open();
    }


    /**
     * 分享音乐
     *
     * @param activity
     * @param musicurl
     * @param title
     * @param thumb
     * @param description
     * @param targeturl
     * @param umShareListener
     */
    public static void shareMusic(Activity activity, String musicurl, String title, int thumb, String description, String targeturl, UMShareListener umShareListener) {
        UMusic music = new UMusic(musicurl);
        music.setTitle(title);
        music.setThumb(new UMImage(activity, thumb));
        music.setDescription(description);
        // The target URL is a page tied to the track, separate from the music stream URL passed to
        // the constructor.
        music.setmTargetUrl(targeturl);
        new ShareAction(activity).withMedia(music)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.MORE)
                .setCallback(umShareListener)
                .open();
    }


    /**
     * 分享视频
     *
     * @param activity
     * @param videourl
     * @param thumb
     * @param title
     * @param description
     * @param umShareListener
     */
    public static void shareVideo(Activity activity, String videourl, int thumb, String title, String description, UMShareListener umShareListener) {
        // The video comes from a URL; the thumbnail, title and description are set on it before it
        // is shared.
        UMVideo video = new UMVideo(videourl);
        video.setThumb(new UMImage(activity, thumb));
        video.setTitle(title);
        video.setDescription(description);
        new ShareAction(activity).withMedia(video)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.MORE)
                .setCallback(umShareListener)
                .open();
    }


    /**
     * 图文混排
     *
     * @param activity
     * @param imageID
     * @param thumb
     * @param text
     * @param umShareListener
     */
    public static void shareTextAndImage(Activity activity, int imageID, int thumb, String text, UMShareListener umShareListener) {
        UMImage imagelocal = new UMImage(activity, imageID);
        imagelocal.setThumb(new UMImage(activity, thumb));
        // Text and image go in one action, so targets that support both receive them together.
        new ShareAction(activity).withText(text).withMedia(imagelocal)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.MORE)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * 分享多张图片
     *
     * @param activity
     * @param imageID
     * @param thumb
     * @param text
     * @param umShareListener
     */
    public static void shareMulImage(Activity activity, int imageID, int thumb, String text, UMShareListener umShareListener) {

        // Two images are sent: the first from imageID, the second built from the thumb resource
        // itself, and both use thumb as their thumbnail.
        UMImage imagelocal1 = new UMImage(activity, imageID);
        imagelocal1.setThumb(new UMImage(activity, thumb));
        UMImage imagelocal2 = new UMImage(activity, thumb);
        imagelocal2.setThumb(new UMImage(activity, thumb));
        new ShareAction(activity).withText(text).withMedias(imagelocal1, imagelocal2)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.MORE)
                .setCallback(umShareListener)
                .open();
    }


    /**
     * 分享文件
     *
     * @param activity
     * @param filePath
     * @param content
     * @param text
     * @param title
     * @param umShareListener
     */
    public static void shareFile(Activity activity, String filePath, String content, String text, String title, UMShareListener umShareListener) {
        // A missing file is created; if creation fails, the trace is only printed and the method
        // goes on with the same path.
        final File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 文件为空时写入默认内容
        if (SocializeUtils.File2byte(file).length <= 0) {
            // getBytes() with no argument encodes using the platform's default charset.
            byte[] contentInBytes = content.getBytes();
            FileOutputStream fop = null;
            try {
                // FileOutputStream opens in overwrite mode, which is harmless here because the
                // file was found empty.
                fop = new FileOutputStream(file);
                fop.write(contentInBytes);
                fop.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closed on every path, also when the write fails.
                if (fop != null) {
                    try {
                        fop.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The file is sent along with text and a subject, the subject taking the title argument.
        new ShareAction(activity).withFile(file)
                .withText(text)
                .withSubject(title)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.MORE)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * 分享表情图片
     *
     * @param activity
     * @param imgurl
     * @param thumb
     * @param umShareListener
     */
    public static void shareEmoji(Activity activity,String imgurl, int thumb,  UMShareListener umShareListener){
        // The emoji comes from the image URL with a resource id thumbnail, using the standard
        // five-entry target list.
        UMEmoji umEmoji = new UMEmoji(activity,imgurl);
        umEmoji.setThumb(new UMImage(activity, thumb));
        new ShareAction(activity).withMedia(umEmoji)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.MORE)
                .setCallback(umShareListener).open();
    }

    /**
     * 分享小程序
     *
     * @param activity
     * @param mUsrTegUrl 分享链接
     * @param thumbdId   缩略图
     * @param mTitle     标题
     * @param text       内容
     * @param mUserPath  页面
     * @param mUserName  小程序id
     * @param umShareListener
     */
    public static void shareMINApp(Activity activity, String mUsrTegUrl, int thumbdId, String mTitle, String text, String mUserPath,String mUserName,UMShareListener umShareListener){
        // The mini-program card needs its page path and user name; the panel offers only three
        // targets and no MORE entry.
        UMMin umMin = new UMMin(mUsrTegUrl);
        umMin.setThumb(new UMImage(activity, thumbdId));
        umMin.setTitle(mTitle);
        umMin.setDescription(text);
        umMin.setPath(mUserPath);
        umMin.setUserName(mUserName);
        new ShareAction(activity).withMedia(umMin)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
                .setCallback(umShareListener).open();
    }

    /**
     * 通过系统分享文字
     * @param activity
     * @param text
     */
    public static void shareTextBySystem(Activity activity, String text) {
        // A null Activity or null or empty text returns at once, with no chooser shown.
        if (activity == null || TextUtils.isEmpty(text)) {
            return;
        }
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/*");
        textIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(textIntent, activity.getTitle()));
    }



}
