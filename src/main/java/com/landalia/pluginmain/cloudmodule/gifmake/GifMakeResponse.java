/*
 * Result of a render request, holding only the address of the produced animated image.
 */
package com.landalia.pluginmain.cloudmodule.gifmake;

/**
 * 动图制作结果
 */
public class GifMakeResponse {

    // 生成的动图地址
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
