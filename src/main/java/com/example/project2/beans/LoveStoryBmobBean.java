/*
 * Bmob cloud record for one love story: body text, title, contact string, author nickname, two
 * counters, a length field and a forbid flag. BmobObject supplies the objectId, which
 * HandPickedStoryFragment copies into LoveStoryDBBean.bmobId. That fragment reads these getters
 * and copies the fields one by one into local rows, leaving contentLen out.
 */
package com.example.project2.beans;

import cn.bmob.v3.BmobObject;

/**
 * Description :爱情故事云端数据
 */

public class LoveStoryBmobBean extends BmobObject {
    // bmob默认创建时间createdAt、更新时间updatedAt和数据的唯一标识objectId

    // 注意：自定义bean实体类时必须实现类对象的null值的初始化，且不指定访问权限时必须使用public修饰符，否则会出现服务器返回null或者运行时异常的错误！！！
     private String content = "";
     private String title = "";
     private String contactNumber = "";
    /**
     * Not a constructor parameter, so it keeps 0 unless setContentLen is called.
     */
    private Integer contentLen = 0;
     /**
      * Both counters start at 1, not 0, so a new story reports one like and one view.
      */
     private Integer loveNumber = 1;
    private Integer viewNumber = 1;
    /**
     * Defaults to true, and the fragment's queries ask only for isForbid false, so a story that
     * never has setForbid(false) called on it stays out of those lists.
     */
    private Boolean isForbid = true;
    private String writerNickName = "";

    public LoveStoryBmobBean(){
    }

    /**
     * Sets every field except contentLen, which keeps its default of 0; passing null here
     * overrides the non-null defaults.
     */
    public LoveStoryBmobBean(String content, String title, String contactNumber, Integer loveNumber, Integer viewNumber, Boolean isForbid, String writerNickName) {
        this.content = content;
        this.title = title;
        this.contactNumber = contactNumber;
        this.loveNumber = loveNumber;
        this.viewNumber = viewNumber;
        this.isForbid = isForbid;
        this.writerNickName = writerNickName;
    }

    public Integer getContentLen() {
        return contentLen;
    }

    public void setContentLen(Integer contentLen) {
        this.contentLen = contentLen;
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
