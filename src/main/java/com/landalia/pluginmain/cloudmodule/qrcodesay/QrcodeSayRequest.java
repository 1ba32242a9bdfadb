/*
 * Paging query for the shared images. It pairs page number and size with a query type and an image
 * type that filter the list.
 */
package com.landalia.pluginmain.cloudmodule.qrcodesay;

/**
 * 码上说图片分页查询请求
 */
public class QrcodeSayRequest {

    // 从 1 开始
    private int pageNo;
    /**
     * Items per page. With pageNo starting at 1, page 3 of size 20 covers items 41 to 60.
     */
    private int pageSize;
    private int queryType;
    // 图片类型
    private int imgType;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }
}
