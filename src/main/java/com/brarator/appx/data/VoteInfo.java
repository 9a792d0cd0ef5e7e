/*
 * Holds one vote's data as plain state, including its list of VoteOption objects. Each field is
 * read and written through its own getter and setter, with no checks and nothing computed.
 */
package com.brarator.appx.data;

import java.util.List;

/**
 * 投票数据
 */
public class VoteInfo {

	private long CREATETIME;
	/**
	 * ENDTIME is a long here, unlike the String ENDTIME in TaskInfo.
	 */
	private long ENDTIME;
	private long UPDATETIME;
	private int STATUS;
	private int ISROLL;
	private int ISOVER;
	private String USERS_ID;
	private String USERS_NAME;
	private String NAME;
	private String VOTE_ID;
	private String CONTENT;
	private List<VoteOption> vopdList;
	/**
	 * totleCount is stored on its own and is not summed from the options' COUNT values. Options
	 * with counts 2 and 3 still give 0 here until setTotleCount(5) is called.
	 */
	private int totleCount;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getVOTE_ID() {
		return VOTE_ID;
	}

	public void setVOTE_ID(String vOTE_ID) {
		VOTE_ID = vOTE_ID;
	}

	public int getTotleCount() {
		return totleCount;
	}

	public void setTotleCount(int totleCount) {
		this.totleCount = totleCount;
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

	public int getISROLL() {
		return ISROLL;
	}

	public void setISROLL(int iSROLL) {
		ISROLL = iSROLL;
	}

	public int getISOVER() {
		return ISOVER;
	}

	public void setISOVER(int iSOVER) {
		ISOVER = iSOVER;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getUSERS_NAME() {
		return USERS_NAME;
	}

	public void setUSERS_NAME(String uSERS_NAME) {
		USERS_NAME = uSERS_NAME;
	}

	public String getUSERS_ID() {
		return USERS_ID;
	}

	public void setUSERS_ID(String uSERS_ID) {
		USERS_ID = uSERS_ID;
	}

	public long getENDTIME() {
		return ENDTIME;
	}

	public void setENDTIME(long eNDTIME) {
		ENDTIME = eNDTIME;
	}

	public long getUPDATETIME() {
		return UPDATETIME;
	}

	public void setUPDATETIME(long uPDATETIME) {
		UPDATETIME = uPDATETIME;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this vote's
	 * options. It is null until set.
	 */
	public List<VoteOption> getVopdList() {
		return vopdList;
	}

	public void setVopdList(List<VoteOption> vopdList) {
		this.vopdList = vopdList;
	}

}
