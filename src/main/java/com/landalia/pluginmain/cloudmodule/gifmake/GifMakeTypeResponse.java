/*
 * Describes one animated-image template: its name, an example animation to preview and how many
 * lines of text it takes. Extending DataSupport lets LitePal keep the list locally, and
 * Serializable lets a chosen template be put into an Intent extra.
 */
package com.landalia.pluginmain.cloudmodule.gifmake;

import org.litepal.crud.DataSupport;
import java.io.Serializable;

/**
 * 动图模板：名称、示例动图地址和需要填写的句数
 * Stored in the local database and passed to GifMakeRequestActivity through an Intent.
 */
public class GifMakeTypeResponse extends DataSupport implements Serializable {

    /**
     * A fixed id for Java serialization of the Intent extra.
     */
    private static final long serialVersionUID = 1L;

    // 模板名
    private String gifName;
    // 示例动图
    private String gifExampleUrl;
    // 句数
    private int gifLineNumb;

    public String getGifName() {
        return gifName;
    }

    public void setGifName(String gifName) {
        this.gifName = gifName;
    }

    public String getGifExampleUrl() {
        return gifExampleUrl;
    }

    public void setGifExampleUrl(String gifExampleUrl) {
        this.gifExampleUrl = gifExampleUrl;
    }

    /**
     * An int line count; a freshly built instance reads 0 until the setter or the database fills
     * it in.
     */
    public int getGifLineNumb() {
        return gifLineNumb;
    }

    public void setGifLineNumb(int gifLineNumb) {
        this.gifLineNumb = gifLineNumb;
    }
}
