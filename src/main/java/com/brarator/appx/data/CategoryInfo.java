/*
 * Serializable news category that holds a local integer id together with the server's
 * NEWSCATEGORY_ID and NAME.
 */
package com.brarator.appx.data;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 新闻分类（发布新闻时选择）
 */
public class CategoryInfo implements Serializable {

    @Transient
    private static final long serialVersionUID = 1L;

    /**
     * Local row key, separate from the server's id string NEWSCATEGORY_ID.
     */
    private int id;
    private String NEWSCATEGORY_ID;
    private String NAME;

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

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
}
