/*
 * Asks the cloud to increase one counter on a single image: the id picks the image and updateType
 * picks which counter.
 */
package com.landalia.pluginmain.cloudmodule.qrcodesay;

/**
 * 码上说图片数据更新请求
 */
public class QrCodeSayUpdateDataRequest {

    // 云端图片 id
    private int id;
    // 0 浏览数加一，1 点赞数加一
    private int updateType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Only 0 and 1 are given meanings; an instance that was never set sends 0, the view counter.
     */
    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
