/*
 * Stores one favorite as both a Serializable object and a row in the local afinal database. The
 * server item id in ID and the local row id in id sit side by side, and setters cover the fields
 * that callers update after loading.
 */
package com.brarator.appx.data;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 我的收藏（新闻或手册），本地缓存时图片另存为NewsImage
 */
public class MyCollect implements Serializable {

    @Transient
    private static final long serialVersionUID = 1L;

    /**
     * Local row key; NewsImage.newsId refers to this value, not to ID.
     */
    private int id;
    /**
     * 收藏的新闻或手册ID。SQLite列名不分大小写，与主键id区分开
     */
    @Property(column = "collect_id")
    private String ID;
    private String KEY;
    private String THEME;
    private String THEME_DES;
    private long CREATETIME;
    private String STATUS;
    private String LINK;
    /**
     * The list of image URLs; it is read and replaced as a whole through getImageList and
     * setImageList.
     */
    private List<String> imageList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * ID has no setter, so it keeps whatever value it was loaded with.
     */
    public String getID() {
        return ID;
    }

    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }

    public String getTHEME() {
        return THEME;
    }

    public String getTHEME_DES() {
        return THEME_DES;
    }

    public void setTHEME_DES(String THEME_DES) {
        this.THEME_DES = THEME_DES;
    }

    public long getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(long CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getLINK() {
        return LINK;
    }

    public void setLINK(String LINK) {
        this.LINK = LINK;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
