/*
 * Holds one background-music entry: the cloud music id plus its address, title and description.
 * Extending DataSupport lets LitePal save and query it as a local row. Being Serializable lets it
 * be put into an Intent extra.
 */
package com.landalia.pluginmain.beans;

import org.litepal.crud.DataSupport;
import java.io.Serializable;

/**
 * 背景音乐(云端 queryChooseMusic 返回，存本地数据库)
 * Serializable: it goes back to LoveRegionStep1Activity through an Intent.
 */
public class MusicSelectDB extends DataSupport implements Serializable {

    /**
     * A fixed id for Java serialization of the Intent extra, so the id does not get computed from
     * the class shape.
     */
    private static final long serialVersionUID = 1L;

    // 云端的音乐 id
    private int music_id;
    private String music_url;
    private String music_title;
    private String music_desc;

    public int getMusic_id() {
        return music_id;
    }

    public void setMusic_id(int music_id) {
        this.music_id = music_id;
    }

    public String getMusic_url() {
        return music_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public String getMusic_title() {
        return music_title;
    }

    public void setMusic_title(String music_title) {
        this.music_title = music_title;
    }

    public String getMusic_desc() {
        return music_desc;
    }

    public void setMusic_desc(String music_desc) {
        this.music_desc = music_desc;
    }
}
