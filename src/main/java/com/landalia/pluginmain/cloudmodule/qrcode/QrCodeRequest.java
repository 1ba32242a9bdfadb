/*
 * Collects everything needed to generate a couple's H5 declaration page: title, text, template
 * type, the two names, the date they got together, the calling package and an optional
 * background-music id. It is filled in across screens and passed on as one Serializable Intent
 * extra.
 */
package com.landalia.pluginmain.cloudmodule.qrcode;

import java.io.Serializable;

/**
 * 情侣专区 H5 表白页生成请求
 * Serializable: it goes to LoveRegionStep2Activity through an Intent.
 */
public class QrCodeRequest implements Serializable {

    /**
     * A fixed id for Java serialization of the Intent extra.
     */
    private static final long serialVersionUID = 1L;

    private String qrTitle;
    private String qrText;
    // H5 模板类型 id
    private int qrType;
    /**
     * The two names are separate fields, in the order they are set; nothing here checks that they
     * differ.
     */
    private String qrUserName1;
    private String qrUserName2;
    /**
     * Held as a plain string; this class does not check its format.
     */
    private String qrTogetherDate;
    // 来源(包名)
    private String qrSource;
    // 背景音乐 id，没选时为 0
    private int musicID;

    public String getQrTitle() {
        return qrTitle;
    }

    public void setQrTitle(String qrTitle) {
        this.qrTitle = qrTitle;
    }

    public String getQrText() {
        return qrText;
    }

    public void setQrText(String qrText) {
        this.qrText = qrText;
    }

    public int getQrType() {
        return qrType;
    }

    public void setQrType(int qrType) {
        this.qrType = qrType;
    }

    public String getQrUserName1() {
        return qrUserName1;
    }

    public void setQrUserName1(String qrUserName1) {
        this.qrUserName1 = qrUserName1;
    }

    public String getQrUserName2() {
        return qrUserName2;
    }

    public void setQrUserName2(String qrUserName2) {
        this.qrUserName2 = qrUserName2;
    }

    public String getQrTogetherDate() {
        return qrTogetherDate;
    }

    public void setQrTogetherDate(String qrTogetherDate) {
        this.qrTogetherDate = qrTogetherDate;
    }

    public String getQrSource() {
        return qrSource;
    }

    public void setQrSource(String qrSource) {
        this.qrSource = qrSource;
    }

    public int getMusicID() {
        return musicID;
    }

    /**
     * Takes the music_id of a chosen MusicSelectDB. If it is never called, the int default 0
     * stays, which is the "no music" value.
     */
    public void setMusicID(int musicID) {
        this.musicID = musicID;
    }
}
