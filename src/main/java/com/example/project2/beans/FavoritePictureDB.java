/*
 * LitePal record, also Serializable, that wraps exactly one QrCodeSayBean. Its toString embeds
 * that bean's own toString, so a null bean prints as "null".
 */
package com.example.project2.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class FavoritePictureDB extends DataSupport implements Serializable {
    private QrCodeSayBean qrCodeSayBean;

    public QrCodeSayBean getQrCodeSayBean() {
        return qrCodeSayBean;
    }

    public void setQrCodeSayBean(QrCodeSayBean qrCodeSayBean) {
        this.qrCodeSayBean = qrCodeSayBean;
    }

    @Override
    public String toString() {
        return "FavoritePictureDB{" +
                "qrCodeSayBean=" + qrCodeSayBean +
                '}';
    }
}
