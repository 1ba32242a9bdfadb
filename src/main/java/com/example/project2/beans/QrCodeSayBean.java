/*
 * Picture entry, stored with LitePal and Serializable, holding an image URL, view and like counts,
 * a type code, a favorite marker and a cloud id. equals and hashCode use img_url alone, so two
 * beans with the same URL count as the same entry even when their id, counts or cloudId differ.
 * That rule decides lookups in hash-based collections, and FavoritePictureDB wraps one of these
 * beans.
 */
package com.example.project2.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 两个对象的img_url相同即视为同一对象
 */

public class QrCodeSayBean extends DataSupport implements Serializable{
    /**
     * Fixed so that instances serialized before a compatible change to the class can still be read
     * back.
     */
    private static final long serialVersionUID = -5662379209310590717L;
    private int id;
    private String img_url;
    private int tap_liked_numbs;
    private int view_numbs;
    private int img_type;
    private int isFavorite;
    private int cloudId;

    public int getCloudId() {
        return cloudId;
    }

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getImg_type() {
        return img_type;
    }

    public void setImg_type(int img_type) {
        this.img_type = img_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getView_numbs() {
        return view_numbs;
    }

    public void setView_numbs(int view_numbs) {
        this.view_numbs = view_numbs;
    }

    public int getTap_liked_numbs() {
        return tap_liked_numbs;
    }

    public void setTap_liked_numbs(int tap_liked_numbs) {
        this.tap_liked_numbs = tap_liked_numbs;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    @Override
    public int hashCode() {
        // Standard 31-based hash over img_url alone. A null URL gives 31*1+0 = 31, and any other
        // URL gives 31 + url.hashCode(), so beans that are equal always hash alike.
        int prime=31;
        int result=1;
        result=prime*result+((img_url==null)?0:img_url.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj!=null&&obj instanceof QrCodeSayBean){
            QrCodeSayBean other=(QrCodeSayBean)obj;
            // Null-safe match: two null URLs are equal, a null and a non-null URL are not, and
            // every other field is ignored.
            if (img_url==null ? other.getImg_url()==null : img_url.equals(other.getImg_url())){
                return true;
            }else {
                return false;
            }
        }else
            return false;
    }

    @Override
    public String toString() {
        return "QrCodeSayBean{" +
                "id='" + id + '\''+
                "img_url='" + img_url + '\'' +
                ", view_numbs=" + view_numbs +
                ", tap_liked_numbs=" + tap_liked_numbs +
                ", cloudId=" + cloudId +
                '}';
    }

}
