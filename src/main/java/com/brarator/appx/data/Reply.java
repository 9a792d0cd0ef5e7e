/*
 * Holds one reply record with plain getters and setters; like Message, it is neither Serializable
 * nor annotated for afinal. USERS_NAME and USERS_HEADIMAGE are carried directly, so the name and
 * head image travel with the reply itself rather than through an AppUser.
 */
package com.brarator.appx.data;

public class Reply {

    private String MYID;
    private String REPLY_ID;
    private String CONTENT;
    private String USERS_NAME;
    private String USERS_HEADIMAGE;
    /**
     * NEWS_ID has the same name and String type as the field in NewsInfo; comparisons between them
     * need equals, not ==.
     */
    private String NEWS_ID;
    private int STATUS;
    /**
     * Only one timestamp is kept; unlike Message, there is no creation time field.
     */
    private long UPDATETIME;

    public String getMYID() {
        return MYID;
    }

    public void setMYID(String MYID) {
        this.MYID = MYID;
    }

    public String getREPLY_ID() {
        return REPLY_ID;
    }

    public void setREPLY_ID(String REPLY_ID) {
        this.REPLY_ID = REPLY_ID;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getUSERS_NAME() {
        return USERS_NAME;
    }

    public void setUSERS_NAME(String USERS_NAME) {
        this.USERS_NAME = USERS_NAME;
    }

    public String getUSERS_HEADIMAGE() {
        return USERS_HEADIMAGE;
    }

    public void setUSERS_HEADIMAGE(String USERS_HEADIMAGE) {
        this.USERS_HEADIMAGE = USERS_HEADIMAGE;
    }

    public String getNEWS_ID() {
        return NEWS_ID;
    }

    public void setNEWS_ID(String NEWS_ID) {
        this.NEWS_ID = NEWS_ID;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public long getUPDATETIME() {
        return UPDATETIME;
    }

    public void setUPDATETIME(long UPDATETIME) {
        this.UPDATETIME = UPDATETIME;
    }

}
