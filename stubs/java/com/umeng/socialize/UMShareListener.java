package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stands in for Umeng share's result listener (com.umeng.umsdk:share-core), which is not served
 * here. ShareAction.open reports to it.
 */
public interface UMShareListener {

    /** 分享开始 */
    void onStart(SHARE_MEDIA share_media);

    /** 分享成功 */
    void onResult(SHARE_MEDIA share_media);

    /** 分享失败 */
    void onError(SHARE_MEDIA share_media, Throwable throwable);

    /** 分享取消 */
    void onCancel(SHARE_MEDIA share_media);
}
