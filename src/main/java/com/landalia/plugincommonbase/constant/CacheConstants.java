package com.landalia.plugincommonbase.constant;

/**
 * 描述：cache/data 超时时间定义
 */

public interface CacheConstants {
    /** 1秒 **/
    int SEC = 1;
    /** 60秒 **/
    int MIN = 60;
    /** 60分钟 **/
    int HOUR = 60 * MIN;
    /** 24小时 **/
    int DAY = 24 * HOUR;
}
