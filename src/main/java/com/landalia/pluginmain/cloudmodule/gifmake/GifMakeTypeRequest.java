/*
 * Paging parameters for listing animated-image templates.
 */
package com.landalia.pluginmain.cloudmodule.gifmake;

/**
 * 动图模板分页查询请求
 */
public class GifMakeTypeRequest {

    // 从 1 开始
    private int pageNo;
    /**
     * Number of templates asked for per page; with pageNo counting from 1, page 2 of size 10
     * covers items 11 to 20.
     */
    private int pageSize;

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
}
