/*
 * One locally stored record of a generated QR code: the encoded text, the day it was made and
 * where its image file was saved.
 */
package com.landalia.pluginmain.beans;

import org.litepal.crud.DataSupport;

/**
 * 生成的二维码记录(本地数据库)
 */
public class QRDBBean extends DataSupport {

    // 二维码内容
    private String content;
    // 生成日期 yyyy-MM-dd
    private String time;
    // 图片保存路径
    private String imgPath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Kept as text, so sorting by this field compares strings; the zero-padded yyyy-MM-dd form
     * keeps that order by date.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
