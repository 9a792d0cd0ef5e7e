/*
 * Carries one banner entry: text fields, counters, image and video strings and timestamps, each
 * behind a plain getter and setter. Its fields match NewsInfo name for name. Here, though,
 * CATEGORYID's column name is given explicitly by @Property instead of being taken from the field
 * name. Two members are kept out of afinal's mapping, serialVersionUID and imageList. imageList is
 * therefore never saved or loaded and must be filled in by the code that builds the object.
 */
package com.brarator.appx.data;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Transient;

public class BannerInfo implements Serializable {

    /**
     * Static and excluded from the table; the fixed value lets serialized copies stay compatible
     * when fields are added.
     */
    @Transient
    private static final long serialVersionUID = 1L;

    private int id;
    private String BANNERIMAGES;
    private String DESCRIPTION;
    /**
     * The three counters are ints that default to 0, so a count that was never received reads the
     * same as a real zero.
     */
    private int REPLY_COUNT;
    private int LIKES_COUNT;
    private String KEY;

    /**
     * This is the only field with an explicit column name, so renaming the Java field does not
     * change its stored column; every other field's column follows its field name.
     */
    @Property(column = "categoryid")
    private String CATEGORYID;

    private String IMAGES;
    private String SHOWIMAGES;
    /**
     * Times are longs here, unlike NewsCategory, where UPDATETIME is a String.
     */
    private long CREATETIME;
    private String VIDEO;
    private int STATUS;
    private int ISHOT;
    private String SOURCE;
    private String CONTENT;
    private int COLLECT_COUNT;
    private String NEWS_ID;
    private long UPDATETIME;
    private String AUTHORID;
    private String THEME_DES;
    private int TYPE;
    private String TITLE;

    /**
     * Not stored; after a database load it stays null until setImageList is called.
     */
    @Transient
    private List<String> imageList;

    public String getBANNERIMAGES() {
        return BANNERIMAGES;
    }

    public void setBANNERIMAGES(String BANNERIMAGES) {
        this.BANNERIMAGES = BANNERIMAGES;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public int getREPLY_COUNT() {
        return REPLY_COUNT;
    }

    public void setREPLY_COUNT(int REPLY_COUNT) {
        this.REPLY_COUNT = REPLY_COUNT;
    }

    public int getLIKES_COUNT() {
        return LIKES_COUNT;
    }

    public void setLIKES_COUNT(int LIKES_COUNT) {
        this.LIKES_COUNT = LIKES_COUNT;
    }

    public String getCATEGORYID() {
        return CATEGORYID;
    }

    public void setCATEGORYID(String CATEGORYID) {
        this.CATEGORYID = CATEGORYID;
    }

    public String getIMAGES() {
        return IMAGES;
    }

    public void setIMAGES(String IMAGES) {
        this.IMAGES = IMAGES;
    }

    public long getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(long CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getVIDEO() {
        return VIDEO;
    }

    public void setVIDEO(String VIDEO) {
        this.VIDEO = VIDEO;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public int getISHOT() {
        return ISHOT;
    }

    public void setISHOT(int ISHOT) {
        this.ISHOT = ISHOT;
    }

    public String getSOURCE() {
        return SOURCE;
    }

    public void setSOURCE(String SOURCE) {
        this.SOURCE = SOURCE;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public int getCOLLECT_COUNT() {
        return COLLECT_COUNT;
    }

    public void setCOLLECT_COUNT(int COLLECT_COUNT) {
        this.COLLECT_COUNT = COLLECT_COUNT;
    }

    public String getNEWS_ID() {
        return NEWS_ID;
    }

    public void setNEWS_ID(String NEWS_ID) {
        this.NEWS_ID = NEWS_ID;
    }

    public long getUPDATETIME() {
        return UPDATETIME;
    }

    public void setUPDATETIME(long UPDATETIME) {
        this.UPDATETIME = UPDATETIME;
    }

    public String getAUTHORID() {
        return AUTHORID;
    }

    public void setAUTHORID(String AUTHORID) {
        this.AUTHORID = AUTHORID;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }

    public String getTHEME_DES() {
        return THEME_DES;
    }

    public void setTHEME_DES(String THEME_DES) {
        this.THEME_DES = THEME_DES;
    }

    public String getSHOWIMAGES() {
        return SHOWIMAGES;
    }

    public void setSHOWIMAGES(String SHOWIMAGES) {
        this.SHOWIMAGES = SHOWIMAGES;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it are seen by this object.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

}
