/*
 * Request body for the ad-configuration lookup, holding only the package name to look up.
 */
package com.landalia.pluginmain.cloudmodule.adconfig;

/**
 * 广告配置查询请求
 */
public class AdConfigRequest {

    private String pkg_name;

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }
}
