package com.landalia.plugincommonbase.config;

/**
 * 公共配置：SharedPreferences 的 key、统计事件 id 和云端地址
 */
public class Config {

    // SharedPreferences keys
    /** 云端广告配置(JSON) */
    public static final String SP_AD_CONFIG_KEY = "sp_ad_config_key";
    /** 关于页面的内容缓存 */
    public static final String Shared_About_Content = "shared_about_content";
    /** 是否打开推荐功能，非空即打开 */
    public static final String isOpenRecommendFunctionKey = "is_open_recommend_function_key";
    /** 推荐按钮的文字 */
    public static final String recommondButtonStringKey = "recommond_button_string_key";

    // 统计事件 id
    /** 发送反馈 */
    public static final String FIVE_STAR = "five_star";
    /** 更多应用 */
    public static final String MORE_APP_MINE = "more_app_mine";

    /** 商城页面 */
    public static final String APP_SHOP_URL = "http://www.cloudservice.example/shop/index";
}
