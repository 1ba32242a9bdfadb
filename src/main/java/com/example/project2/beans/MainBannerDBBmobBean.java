/*
 * LitePal table row holding a banner locally, with the image kept as a URL string instead of the
 * BmobFile used by MainBannerBmobBean. Title and article URL are plain strings. The isOpen flag is
 * declared alongside them, but it has no getter or setter and is left out of toString.
 */
package com.example.project2.beans;

import org.litepal.crud.DataSupport;

/**
 * Description :首页顶部自动跳转Bean
 */

public class MainBannerDBBmobBean extends DataSupport {
    /**
     * 图片
     */
    private String imageFileUrl;
    private String title;
    private String articUrl;
    private boolean isOpen;

    public String getImageFileUrl() {
        return imageFileUrl;
    }

    public void setImageFileUrl(String imageFileUrl) {
        this.imageFileUrl = imageFileUrl;
    }

    public String getArticUrl() {
        return articUrl;
    }

    public void setArticUrl(String articUrl) {
        this.articUrl = articUrl;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "HomeTitleBean{" +
                "imageFileUrl=" + imageFileUrl +
                ", title='" + title + '\'' +
                ", articUrl='" + articUrl + '\'' +
                '}';
    }
}
