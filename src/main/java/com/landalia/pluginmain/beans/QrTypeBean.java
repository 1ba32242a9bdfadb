/*
 * A LitePal record (DataSupport) that is also Serializable, describing one QR type: its id, a
 * description text, two preview strings and an integer weight. Fields are reached through plain
 * getters and setters, and toString gives a readable dump.
 */
package com.landalia.pluginmain.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class QrTypeBean extends DataSupport implements Serializable {
    private int qr_type_id;
    private String type_desc;
    private String pre_img_url;
    private String pre_url;
    private int weight;

    public int getQr_type_id() {
        return qr_type_id;
    }

    public void setQr_type_id(int qr_type_id) {
        this.qr_type_id = qr_type_id;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    public String getPre_img_url() {
        return pre_img_url;
    }

    public void setPre_img_url(String pre_img_url) {
        this.pre_img_url = pre_img_url;
    }


    public String getPre_url() {
        return pre_url;
    }

    public void setPre_url(String pre_url) {
        this.pre_url = pre_url;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Lists all five fields, quoting the string fields in single quotes; a null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "QrTypeBean{" +
                "qr_type_id=" + qr_type_id +
                ", type_desc='" + type_desc + '\'' +
                ", pre_img_url='" + pre_img_url + '\'' +
                ", pre_url='" + pre_url + '\'' +
                ", weight=" + weight +
                '}';
    }
}
