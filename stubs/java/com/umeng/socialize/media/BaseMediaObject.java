package com.umeng.socialize.media;

/**
 * Stands in for the common base of Umeng share's media objects (com.umeng.umsdk:share-core),
 * which is not served here: the URL, title, thumbnail and description every shared medium has.
 * ShareAction.open puts the title and URL into the text it hands to the system share chooser.
 */
public abstract class BaseMediaObject {

    protected String url;
    private String title;
    private UMImage thumb;
    private String description;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    /** 媒体地址 */
    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 缩略图 */
    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
