/*
 * One entry in the published, joined or all activity lists, holding server ids, theme text, a
 * creation time and image URLs. It has only getters, so code here never sets its fields; any field
 * that is not filled keeps its default, null or 0.
 */
package com.brarator.appx.data;

import java.util.List;

/**
 * 我发布的/我参与的/全部活动中的一条（新闻、投票、招募）
 */
public class IssueAndJoin {

    private String ID;
    private String KEY;
    private String THEME;
    private String THEME_DES;
    private long CREATETIME;
    private List<String> imageList;

    public String getID() {
        return ID;
    }

    public String getKEY() {
        return KEY;
    }

    public String getTHEME() {
        return THEME;
    }

    public String getTHEME_DES() {
        return THEME_DES;
    }

    public long getCREATETIME() {
        return CREATETIME;
    }

    public List<String> getImageList() {
        return imageList;
    }
}
