/*
 * Holds one task's data as plain state, including a list of TaskHeadUser objects. Each field is
 * read and written through its own getter and setter, with no checks or derived values. Counts,
 * flags and the list are set independently of one another. Whoever fills the object must keep them
 * consistent, because nothing here does.
 */
package com.brarator.appx.data;

import java.util.List;

/**
 * 任务数据
 */
public class TaskInfo {

	private long CREATETIME;
	/**
	 * CREATETIME and UPDATETIME are long here, while STARTTIME, HENDTIME and ENDTIME below are
	 * Strings. The start and end times therefore need parsing before they can be compared with
	 * these two.
	 */
	private long UPDATETIME;
	private String STARTTIME;
	private String HENDTIME;
	private String ENDTIME;
	private int STATUS;
	private String USERS_ID;
	private String TUNAME;
	private String NAME;
	private String CONTENT;
	private String TASK_ID;//任务ID
	private String EUSERSID;
	/**
	 * The int flags and counters default to 0 until they are set, so an unset value cannot be told
	 * apart from a real 0.
	 */
	private int ISOVER;
	private int ISAPPLY;
	private int CANEMPLOY;
	private int PROGRESS;
	private int ISMINE;
	private int myEmploy;
	private int myApply;
	private String HUSERSID;
	private int myGRADE;
	/**
	 * HCOUNT is a separate int and is not derived from hupdList. For example, a list of three
	 * users with HCOUNT never set still reads 0, and the two stay apart unless both setters are
	 * called.
	 */
	private int HCOUNT;
	private int ECOUNT;
	/**
	 * This list is null until setHupdList runs, so callers must check it before iterating.
	 */
	private List<TaskHeadUser> hupdList;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public int getMyApply() {
		return myApply;
	}

	public void setMyApply(int myApply) {
		this.myApply = myApply;
	}

	public String getHENDTIME() {
		return HENDTIME;
	}

	public void setHENDTIME(String hENDTIME) {
		HENDTIME = hENDTIME;
	}

	public int getMyGRADE() {
		return myGRADE;
	}

	public void setMyGRADE(int myGRADE) {
		this.myGRADE = myGRADE;
	}

	public String getHUSERSID() {
		return HUSERSID;
	}

	public void setHUSERSID(String hUSERSID) {
		HUSERSID = hUSERSID;
	}

	public int getPROGRESS() {
		return PROGRESS;
	}

	public void setPROGRESS(int pROGRESS) {
		PROGRESS = pROGRESS;
	}

	public int getISMINE() {
		return ISMINE;
	}

	public void setISMINE(int iSMINE) {
		ISMINE = iSMINE;
	}

	public String getSTARTTIME() {
		return STARTTIME;
	}

	public void setSTARTTIME(String STARTTIME) {
		this.STARTTIME = STARTTIME;
	}

	public String getTASK_ID() {
		return TASK_ID;
	}

	public void setTASK_ID(String tASK_ID) {
		TASK_ID = tASK_ID;
	}

	public long getCREATETIME() {
		return CREATETIME;
	}

	public void setCREATETIME(long cREATETIME) {
		CREATETIME = cREATETIME;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(int sTATUS) {
		STATUS = sTATUS;
	}

	public int getISOVER() {
		return ISOVER;
	}

	public void setISOVER(int iSOVER) {
		ISOVER = iSOVER;
	}

	public String getTUNAME() {
		return TUNAME;
	}

	public void setTUNAME(String tUNAME) {
		TUNAME = tUNAME;
	}

	public int getISAPPLY() {
		return ISAPPLY;
	}

	public void setISAPPLY(int iSAPPLY) {
		ISAPPLY = iSAPPLY;
	}

	public int getCANEMPLOY() {
		return CANEMPLOY;
	}

	public void setCANEMPLOY(int cANEMPLOY) {
		CANEMPLOY = cANEMPLOY;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	/**
	 * Returns the same list object that was stored, not a copy, so adding or removing users
	 * through it changes this task's list as well.
	 */
	public List<TaskHeadUser> getHupdList() {
		return hupdList;
	}

	/**
	 * Keeps the caller's list reference as it is, so later changes the caller makes to that list
	 * show up here too.
	 */
	public void setHupdList(List<TaskHeadUser> hupdList) {
		this.hupdList = hupdList;
	}

	public String getEUSERSID() {
		return EUSERSID;
	}

	public void setEUSERSID(String eUSERSID) {
		EUSERSID = eUSERSID;
	}

	public String getUSERS_ID() {
		return USERS_ID;
	}

	public void setUSERS_ID(String uSERS_ID) {
		USERS_ID = uSERS_ID;
	}

	public int getMyEmploy() {
		return myEmploy;
	}

	public void setMyEmploy(int myEmploy) {
		this.myEmploy = myEmploy;
	}

	public String getENDTIME() {
		return ENDTIME;
	}

	public void setENDTIME(String eNDTIME) {
		ENDTIME = eNDTIME;
	}

	public long getUPDATETIME() {
		return UPDATETIME;
	}

	public void setUPDATETIME(long uPDATETIME) {
		UPDATETIME = uPDATETIME;
	}

	public int getHCOUNT() {
		return HCOUNT;
	}

	public void setHCOUNT(int hCOUNT) {
		HCOUNT = hCOUNT;
	}

	public int getECOUNT() {
		return ECOUNT;
	}

	public void setECOUNT(int eCOUNT) {
		ECOUNT = eCOUNT;
	}

}
