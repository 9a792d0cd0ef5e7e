/*
 * Carries one news item with the same field set as BannerInfo, each behind a plain getter and
 * setter. It is the element type that StaggeredRecyclerViewAdapter renders, reading TITLE, CONTENT
 * and IMAGES for each row. Every field except serialVersionUID and imageList is mapped by afinal,
 * with column names taken from the field names, since none has @Property. Being Serializable, a
 * whole item can pass through Java serialization, including imageList when the list assigned to it
 * is serializable.
 */
package com.brarator.appx.data;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Transient;

public class NewsInfo implements Serializable {

    /**
     * Static and excluded from the mapping; changing this value makes copies serialized earlier
     * fail to deserialize.
     */
    @Transient
    private static final long serialVersionUID = 753L;

    private int id;
    private String BANNERIMAGES;
    private String DESCRIPTION;
    private int REPLY_COUNT;
    private int LIKES_COUNT;
    private String KEY;
    private String CATEGORYID;
    /**
     * The adapter passes this unchanged as the image URI, so it has to be a string Universal Image
     * Loader can load, such as an http address.
     */
    private String IMAGES;
    private String SHOWIMAGES;
    private long CREATETIME;
    private String VIDEO;
    /**
     * STATUS, ISHOT and TYPE are ints that default to 0 when absent.
     */
    private int STATUS;
    private int ISHOT;
    private String SOURCE;
    /**
     * CONTENT fills the adapter's content_view as it is; this class applies no trimming or length
     * limit.
     */
    private String CONTENT;
    private int COLLECT_COUNT;
    private String NEWS_ID;
    private long UPDATETIME;
    private String AUTHORID;
    private String THEME_DES;
    private int TYPE;
    private String TITLE;

    /**
     * Transient, so it is never written to or read from the table; it is null after loading until
     * set.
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
     * Hands out the stored reference, so edits to the returned list change this item's list.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

}
