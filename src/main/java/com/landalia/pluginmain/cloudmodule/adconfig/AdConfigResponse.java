/*
 * Cloud ad configuration: one banner id plus one on/off flag per distribution channel. A reader
 * picks the flag for the store the app was installed from and decides whether to show the banner
 * with the given id. Every flag is a plain int, so an instance that was never filled in reads as
 * all channels off.
 */
package com.landalia.pluginmain.cloudmodule.adconfig;

/**
 * 云端广告配置，各渠道开关 0 关 1 开
 */
public class AdConfigResponse {

    /**
     * Kept as a String. A missing value stays null, and toString prints it as the word "null".
     */
    private String gdt_banner_id;
    /**
     * Each *_is_open flag is an int, not a boolean: 0 means off and 1 means on. No other value is
     * given a meaning here, so compare with 1 rather than testing for non-zero.
     */
    private int tencent_gdt_ad_is_open;
    private int xiaomi_gdt_ad_is_open;
    private int baidu_gdt_ad_is_open;
    private int huawei_gdt_ad_is_open;
    private int oppo_gdt_ad_is_open;
    private int vivo_gdt_ad_is_open;

    public String getGdt_banner_id() {
        return gdt_banner_id;
    }

    public void setGdt_banner_id(String gdt_banner_id) {
        this.gdt_banner_id = gdt_banner_id;
    }

    public int getTencent_gdt_ad_is_open() {
        return tencent_gdt_ad_is_open;
    }

    public void setTencent_gdt_ad_is_open(int tencent_gdt_ad_is_open) {
        this.tencent_gdt_ad_is_open = tencent_gdt_ad_is_open;
    }

    public int getXiaomi_gdt_ad_is_open() {
        return xiaomi_gdt_ad_is_open;
    }

    public void setXiaomi_gdt_ad_is_open(int xiaomi_gdt_ad_is_open) {
        this.xiaomi_gdt_ad_is_open = xiaomi_gdt_ad_is_open;
    }

    public int getBaidu_gdt_ad_is_open() {
        return baidu_gdt_ad_is_open;
    }

    public void setBaidu_gdt_ad_is_open(int baidu_gdt_ad_is_open) {
        this.baidu_gdt_ad_is_open = baidu_gdt_ad_is_open;
    }

    public int getHuawei_gdt_ad_is_open() {
        return huawei_gdt_ad_is_open;
    }

    public void setHuawei_gdt_ad_is_open(int huawei_gdt_ad_is_open) {
        this.huawei_gdt_ad_is_open = huawei_gdt_ad_is_open;
    }

    public int getOppo_gdt_ad_is_open() {
        return oppo_gdt_ad_is_open;
    }

    public void setOppo_gdt_ad_is_open(int oppo_gdt_ad_is_open) {
        this.oppo_gdt_ad_is_open = oppo_gdt_ad_is_open;
    }

    public int getVivo_gdt_ad_is_open() {
        return vivo_gdt_ad_is_open;
    }

    public void setVivo_gdt_ad_is_open(int vivo_gdt_ad_is_open) {
        this.vivo_gdt_ad_is_open = vivo_gdt_ad_is_open;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order for logging; the int flags appear as 0 or 1,
        // e.g. "...tencent_gdt_ad_is_open=1, xiaomi_gdt_ad_is_open=0...".
        return "AdConfigResponse{gdt_banner_id=" + gdt_banner_id +
                ", tencent_gdt_ad_is_open=" + tencent_gdt_ad_is_open +
                ", xiaomi_gdt_ad_is_open=" + xiaomi_gdt_ad_is_open +
                ", baidu_gdt_ad_is_open=" + baidu_gdt_ad_is_open +
                ", huawei_gdt_ad_is_open=" + huawei_gdt_ad_is_open +
                ", oppo_gdt_ad_is_open=" + oppo_gdt_ad_is_open +
                ", vivo_gdt_ad_is_open=" + vivo_gdt_ad_is_open +
                '}';
    }
}
