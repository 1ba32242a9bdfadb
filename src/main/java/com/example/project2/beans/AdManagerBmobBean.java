/*
 * Plain bean that pairs a channel string with a flag saying whether ads are on for that channel.
 * It has only getters and setters.
 */
package com.example.project2.beans;

/**
 * Description :广告信息
 */

public class AdManagerBmobBean {
    private String channel; //频道号
    private boolean isOpenAd;//是否开启此频道的广告
    public boolean isOpenAd() {
        return isOpenAd;
    }
    public void setOpenAd(boolean openAd) {
        isOpenAd = openAd;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

}
