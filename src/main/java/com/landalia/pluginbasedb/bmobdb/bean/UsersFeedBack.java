/*
 * Bmob data bean for a feedback entry: eight String fields, each with a plain getter and setter
 * and no checks, so nothing stops a field from staying null.
 */
package com.landalia.pluginbasedb.bmobdb.bean;

import cn.bmob.v3.BmobObject;

/**
 * Bmob 表：用户反馈
 */
public class UsersFeedBack extends BmobObject {

    // 反馈内容
    private String feedBackContent;
    // 日期
    private String data;
    private String appName;
    private String pkgName;
    // 手机型号
    private String model;
    // 厂商
    private String carrier;
    // 版本名
    private String version;
    // 渠道
    private String umeng_channel;

    public String getFeedBackContent() {
        return feedBackContent;
    }

    public void setFeedBackContent(String feedBackContent) {
        this.feedBackContent = feedBackContent;
    }

    /**
     * Returns the field the comment calls the date, kept as a String; the feedback text itself is
     * in feedBackContent.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The accessor names keep the field's underscore, unlike the camel-case accessors of the other
     * fields.
     */
    public String getUmeng_channel() {
        return umeng_channel;
    }

    public void setUmeng_channel(String umeng_channel) {
        this.umeng_channel = umeng_channel;
    }
}
