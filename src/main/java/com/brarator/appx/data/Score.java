/*
 * Holds one score record as eight String fields behind plain getters and setters, with no
 * Serializable mark and no afinal annotations.
 */
package com.brarator.appx.data;

public class Score {

    private String PM;
    /**
     * VALUE, YEAR and the two times are Strings, so numeric sorting or arithmetic needs parsing
     * first; text order misranks values of different lengths, for example "9" sorts after "10".
     */
    private String VALUE;
    /**
     * SCORE_ID has the same name and type as AppUser's SCORE_ID field.
     */
    private String SCORE_ID;
    private String YEAR;
    private String USERS_ID;
    private String CREATETIME;
    private String STATUS;
    private String UPDATETIME;

    public String getPM() {
        return PM;
    }

    public void setPM(String PM) {
        this.PM = PM;
    }

    public String getVALUE() {
        return VALUE;
    }

    public void setVALUE(String VALUE) {
        this.VALUE = VALUE;
    }

    public String getSCORE_ID() {
        return SCORE_ID;
    }

    public void setSCORE_ID(String SCORE_ID) {
        this.SCORE_ID = SCORE_ID;
    }

    public String getYEAR() {
        return YEAR;
    }

    public void setYEAR(String YEAR) {
        this.YEAR = YEAR;
    }

    public String getUSERS_ID() {
        return USERS_ID;
    }

    public void setUSERS_ID(String USERS_ID) {
        this.USERS_ID = USERS_ID;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getUPDATETIME() {
        return UPDATETIME;
    }

    public void setUPDATETIME(String UPDATETIME) {
        this.UPDATETIME = UPDATETIME;
    }

}
