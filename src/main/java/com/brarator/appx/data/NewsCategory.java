/*
 * Holds one news category row for afinal: a local id, NEWSCATEGORY_ID, a sort number, a name, a
 * status and two timestamps. serialVersionUID, with its @Transient mark, keeps the serialized form
 * stable and stays out of the table.
 */
package com.brarator.appx.data;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

public class NewsCategory implements Serializable {

    @Transient
    private static final long serialVersionUID = 2797636782913743585L;

    private int id;
    private String NEWSCATEGORY_ID;
    /**
     * SORT is an int, so ordering categories by it is numeric, and any category never given a
     * value has 0.
     */
    private int SORT;
    private String NAME;
    private long CREATETIME;
    private String STATUS;
    /**
     * UPDATETIME is a String while CREATETIME is a long, so the two cannot be compared without
     * conversion.
     */
    private String UPDATETIME;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNEWSCATEGORY_ID() {
        return NEWSCATEGORY_ID;
    }

    public void setNEWSCATEGORY_ID(String NEWSCATEGORY_ID) {
        this.NEWSCATEGORY_ID = NEWSCATEGORY_ID;
    }

    public int getSORT() {
        return SORT;
    }

    public void setSORT(int SORT) {
        this.SORT = SORT;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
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

    public String getUPDATETIME() {
        return UPDATETIME;
    }

    public void setUPDATETIME(String UPDATETIME) {
        this.UPDATETIME = UPDATETIME;
    }
}
