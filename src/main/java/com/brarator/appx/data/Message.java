/*
 * Holds one message record in plain fields with getters and setters and no validation. Unlike the
 * afinal-mapped classes, it is not Serializable and carries no persistence annotations, so as it
 * stands it cannot go through Java serialization.
 */
package com.brarator.appx.data;

public class Message {

    /**
     * MESSAGE_ID is a String, so equality checks must use equals rather than ==.
     */
    private String MESSAGE_ID;
    private String MYID;
    private String CONTENT;
    /**
     * Both times are longs, while TYPE is a String and STATUS an int, so each needs comparing in
     * its own type.
     */
    private long CREATETIME;
    private String TASK_ID;
    /**
     * Defaults to 0 when never set.
     */
    private int STATUS;
    private String TOID;
    private long UPDATETIME;
    private String TYPE;

    public String getMESSAGE_ID() {
        return MESSAGE_ID;
    }

    public void setMESSAGE_ID(String MESSAGE_ID) {
        this.MESSAGE_ID = MESSAGE_ID;
    }

    public String getMYID() {
        return MYID;
    }

    public void setMYID(String MYID) {
        this.MYID = MYID;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public long getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(long CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getTASK_ID() {
        return TASK_ID;
    }

    public void setTASK_ID(String TASK_ID) {
        this.TASK_ID = TASK_ID;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public String getTOID() {
        return TOID;
    }

    public void setTOID(String TOID) {
        this.TOID = TOID;
    }

    public long getUPDATETIME() {
        return UPDATETIME;
    }

    public void setUPDATETIME(long UPDATETIME) {
        this.UPDATETIME = UPDATETIME;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

}
