/*
 * Bmob cloud record for one home-page banner: an uploaded image held as a BmobFile, a title and an
 * article URL string. MainBannerDBBmobBean keeps the same data locally, with the image reduced to
 * a URL string.
 */
package com.example.project2.beans;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * Description :首页顶部自动跳转Bean
 */

public class MainBannerBmobBean extends BmobObject {
    /**
     * 图片
     */
    private BmobFile imageFile;
    /**
     * Both strings have no initial value and stay null until set.
     */
    private String title;
    private String articUrl;

    public BmobFile getImageFile() {
        return imageFile;
    }

    public void setImageFile(BmobFile imageFile) {
        this.imageFile = imageFile;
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
                "imageFile=" + imageFile +
                ", title='" + title + '\'' +
                ", articUrl='" + articUrl + '\'' +
                '}';
    }
}
