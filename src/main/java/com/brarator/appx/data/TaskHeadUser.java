/*
 * Holds one user record tied to a task as plain state. Each private field is read and written
 * through its own getter and setter, with no checks, conversion or derived values. TaskInfo keeps
 * a list of these objects, but nothing here refers back to it. An instance can be filled field by
 * field in any order.
 */
package com.brarator.appx.data;

/**
 * 任务关联负责人
 */
public class TaskHeadUser {

	private String HEADIMAGE;
	/**
	 * CREATETIME is a long while UPDATETIME below is a String, so the two cannot be compared
	 * without converting one; TaskInfo instead keeps both as long.
	 */
	private long CREATETIME;
	private String UPDATETIME;
	/**
	 * STATUS, ISGRADE, GENDER and ISEMPLOY are ints that start at 0 until a setter runs, so an
	 * unset value reads the same as an explicit 0.
	 */
	private int STATUS;
	/**
	 * String fields such as USERS_ID stay null until set, and every setter stores whatever it is
	 * given, null included, so readers must handle null themselves.
	 */
	private String USERS_ID;
	private String UDID;
	private String PHONE1;
	private String PHONE2;
	private String EMAIL;
	private String TEL;
	private String AGENTID;
	private String NAME;
	private String ENAME;
	private String PASSWORD;
	private String POSITION;
	private String DEPARTMENT;
	private int ISGRADE;
	private String SCORE;
	private int GENDER;
	private int ISEMPLOY;
	/**
	 * Each getter returns the stored field directly and each setter overwrites it with no side
	 * effects, so the order of calls never matters and the last call wins.
	 */
	public int getISEMPLOY() {
		return ISEMPLOY;
	}

	public void setISEMPLOY(int iSEMPLOY) {
		ISEMPLOY = iSEMPLOY;
	}

	public String getAGENTID() {
		return AGENTID;
	}

	public void setAGENTID(String aGENTID) {
		AGENTID = aGENTID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getSCORE() {
		return SCORE;
	}

	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}

	public String getPHONE2() {
		return PHONE2;
	}

	public void setPHONE2(String pHONE2) {
		PHONE2 = pHONE2;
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

	public String getPHONE1() {
		return PHONE1;
	}

	public void setPHONE1(String pHONE1) {
		PHONE1 = pHONE1;
	}

	public String getHEADIMAGE() {
		return HEADIMAGE;
	}

	public void setHEADIMAGE(String hEADIMAGE) {
		HEADIMAGE = hEADIMAGE;
	}

	public int getISGRADE() {
		return ISGRADE;
	}

	public void setISGRADE(int iSGRADE) {
		ISGRADE = iSGRADE;
	}

	public int getGENDER() {
		return GENDER;
	}

	public void setGENDER(int gENDER) {
		GENDER = gENDER;
	}

	public String getTEL() {
		return TEL;
	}

	public void setTEL(String tEL) {
		TEL = tEL;
	}

	public String getUSERS_ID() {
		return USERS_ID;
	}

	public void setUSERS_ID(String uSERS_ID) {
		USERS_ID = uSERS_ID;
	}

	public String getUDID() {
		return UDID;
	}

	public void setUDID(String uDID) {
		UDID = uDID;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}

	public String getENAME() {
		return ENAME;
	}

	public void setENAME(String eNAME) {
		ENAME = eNAME;
	}

	public String getPASSWORD() {
		return PASSWORD;
	}

	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}

	public String getPOSITION() {
		return POSITION;
	}

	public void setPOSITION(String pOSITION) {
		POSITION = pOSITION;
	}

	public String getDEPARTMENT() {
		return DEPARTMENT;
	}

	public void setDEPARTMENT(String dEPARTMENT) {
		DEPARTMENT = dEPARTMENT;
	}

	public String getUPDATETIME() {
		return UPDATETIME;
	}

	public void setUPDATETIME(String uPDATETIME) {
		UPDATETIME = uPDATETIME;
	}

}
