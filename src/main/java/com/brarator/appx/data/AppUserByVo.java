/*
 * Pairs a vo string with an AppUser. Only id and vo are persisted, because appUser is marked
 * @Transient, so a row loaded back has a null appUser until setAppUser is called.
 */
package com.brarator.appx.data;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

public class AppUserByVo implements Serializable {

    @Transient
    private static final long serialVersionUID = 1L;

    private int id;
    private String vo = "";

    @Transient
    private AppUser appUser;

    /**
     * Keeps the no-argument form that reflection-based loading needs.
     */
    public AppUserByVo() {
    }

    public AppUserByVo(String vo, AppUser appUser) {
        this.vo = vo;
        this.appUser = appUser;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVo() {
        return vo;
    }

    public void setVo(String vo) {
        this.vo = vo;
    }

    public AppUser getAppUser() {
        return appUser;
    }

    public void setAppUser(AppUser appUser) {
        this.appUser = appUser;
    }
}
