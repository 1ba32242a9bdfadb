/*
 * Bmob data bean with one getter and setter per field, pairing an app's package name with the
 * about-page content, which the field comment marks as HTML.
 */
package com.landalia.pluginbasedb.bmobdb.bean;

import cn.bmob.v3.BmobObject;

/**
 * Bmob 表：各应用(按包名)的关于页面内容
 */
public class AboutContentByPkg extends BmobObject {

    private String appPkg;
    // HTML
    private String content;

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
