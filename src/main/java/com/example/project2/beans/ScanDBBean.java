/*
 * A LitePal table row for one scan: its content, display time and timestamp string, each with a
 * getter and setter. Extending DataSupport gives the row save and query methods.
 */
package com.example.project2.beans;

import org.litepal.crud.DataSupport;

/**
 * 扫描记录 (LitePal 表)
 */
public class ScanDBBean extends DataSupport {

    private String content;
    private String time;
    //扫描时间戳，删除时以此为条件
    private String scanTimeStamp;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScanTimeStamp() {
        return scanTimeStamp;
    }

    public void setScanTimeStamp(String scanTimeStamp) {
        this.scanTimeStamp = scanTimeStamp;
    }
}
