/*
 * Serializable manual entry with server ids, NAME, LINK and a collected flag. Only ISCOLLECT has a
 * setter, so marking or unmarking a favorite changes that flag on the same object while the other
 * fields keep their loaded values.
 */
package com.brarator.appx.data;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 手册
 */
public class WorkBook implements Serializable {

    @Transient
    private static final long serialVersionUID = 1L;

    private int id;
    private String MANUAL_ID;
    private String MANUALCATEGORY_ID;
    private String NAME;
    private String LINK;
    /**
     * 1已收藏，0未收藏
     */
    private int ISCOLLECT;

    public String getMANUAL_ID() {
        return MANUAL_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public String getLINK() {
        return LINK;
    }

    public int getISCOLLECT() {
        return ISCOLLECT;
    }

    public void setISCOLLECT(int ISCOLLECT) {
        this.ISCOLLECT = ISCOLLECT;
    }
}
