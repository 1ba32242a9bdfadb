/*
 * LitePal table row that mirrors LoveStoryBmobBean for local caching. It has the same story fields
 * except contentLen, plus bmobId holding the cloud objectId. HandPickedStoryFragment deletes and
 * refills this table after each successful cloud query and reads it back for display.
 */
package com.example.project2.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class LoveStoryDBBean extends DataSupport implements Serializable {

    private String content;
    private String title;
    private String contactNumber;
    private Integer loveNumber;
    private Integer viewNumber;
    private Boolean isForbid;
    private String writerNickName;
    /**
     * The cloud record's objectId; not set in the constructor, so it stays null until setBmobId is
     * called.
     */
    private String bmobId;

    // 注意：自定义bean实体类时必须实现类对象的null值的初始化，且不指定访问权限时必须使用public修饰符，否则会出现服务器返回null或者运行时异常的错误！！！
    public LoveStoryDBBean(){
        // These defaults match LoveStoryBmobBean's: empty strings, counters at 1 and forbid true.
        content="";
        title="";
        contactNumber="";
        loveNumber=1;
        viewNumber=1;
        isForbid=true;
        writerNickName="";
    }

    public String getBmobId() {
        return bmobId;
    }

    public void setBmobId(String bmobId) {
        this.bmobId = bmobId;
    }

    public String getWriterNickName() {
        return writerNickName;
    }

    public void setWriterNickName(String writerNickName) {
        this.writerNickName = writerNickName;
    }

    public Boolean getForbid() {
        return isForbid;
    }

    public void setForbid(Boolean forbid) {
        isForbid = forbid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public Integer getLoveNumber() {
        return loveNumber;
    }

    public void setLoveNumber(Integer loveNumber) {
        this.loveNumber = loveNumber;
    }

    public Integer getViewNumber() {
        return viewNumber;
    }

    public void setViewNumber(Integer viewNumber) {
        this.viewNumber = viewNumber;
    }
}
