/*
 * Holds one user's profile as plain fields with matching getters and setters. It is Serializable,
 * so instances can pass through Java serialization. The afinal annotation import marks which
 * members stay out of the database mapping. No instance field here carries that mark, so every
 * String, int and long field, userVo included, maps to a column. No setter checks its input, so
 * any field can hold null or zero.
 */
package com.brarator.appx.data;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

public class AppUser implements Serializable {

    /**
     * Static, so Java serialization does not treat it as state; the annotation only keeps afinal
     * from treating it as a column. The fixed value keeps streams written before a compatible
     * field change readable after it.
     */
    @Transient
    private static final long serialVersionUID = 1L;

    private int id;
    private String AGENTID;
    private String NAME;
    private String PHONE2;
    /**
     * CREATETIME and UPDATETIME are longs, while STATUS is a String in this class, so a status
     * check must compare text, not numbers.
     */
    private long CREATETIME;
    private String STATUS;
    private String PHONE1;
    private String HEADIMAGE;
    /**
     * GENDER defaults to 0 when never set, so an unset value cannot be told apart from a stored 0.
     */
    private int GENDER;
    private String TEL;
    private String SCORE_ID;
    private String USERS_ID;
    private String UDID;
    private String EMAIL;
    private String PASSWORD;
    private String POSITION;
    private String DEPARTMENT;
    private long UPDATETIME;
    private String ENAME;
    private String userVo;

    public String getAGENTID() {
        return AGENTID;
    }

    public void setAGENTID(String AGENTID) {
        this.AGENTID = AGENTID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getPHONE2() {
        return PHONE2;
    }

    public void setPHONE2(String PHONE2) {
        this.PHONE2 = PHONE2;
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

    public String getPHONE1() {
        return PHONE1;
    }

    public void setPHONE1(String PHONE1) {
        this.PHONE1 = PHONE1;
    }

    public String getHEADIMAGE() {
        return HEADIMAGE;
    }

    public void setHEADIMAGE(String HEADIMAGE) {
        this.HEADIMAGE = HEADIMAGE;
    }

    public int getGENDER() {
        return GENDER;
    }

    public void setGENDER(int GENDER) {
        this.GENDER = GENDER;
    }

    public String getTEL() {
        return TEL;
    }

    public void setTEL(String TEL) {
        this.TEL = TEL;
    }

    public String getSCORE_ID() {
        return SCORE_ID;
    }

    public void setSCORE_ID(String SCORE_ID) {
        this.SCORE_ID = SCORE_ID;
    }

    public String getUSERS_ID() {
        return USERS_ID;
    }

    public void setUSERS_ID(String USERS_ID) {
        this.USERS_ID = USERS_ID;
    }

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String UDID) {
        this.UDID = UDID;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public String getPOSITION() {
        return POSITION;
    }

    public void setPOSITION(String POSITION) {
        this.POSITION = POSITION;
    }

    public String getDEPARTMENT() {
        return DEPARTMENT;
    }

    public void setDEPARTMENT(String DEPARTMENT) {
        this.DEPARTMENT = DEPARTMENT;
    }

    public long getUPDATETIME() {
        return UPDATETIME;
    }

    public void setUPDATETIME(long UPDATETIME) {
        this.UPDATETIME = UPDATETIME;
    }

    public String getENAME() {
        return ENAME;
    }

    public void setENAME(String ENAME) {
        this.ENAME = ENAME;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserVo() {
        return userVo;
    }

    public void setUserVo(String userVo) {
        this.userVo = userVo;
    }

}
