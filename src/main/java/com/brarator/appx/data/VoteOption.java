/*
 * Holds one option of a vote as plain state, each field with its own getter and setter. VOTE_ID
 * has the same name and type as in VoteInfo, but nothing here checks that the two agree.
 */
package com.brarator.appx.data;

/**
 * 投票选项
 */
public class VoteOption {

	private String VOTEOPTIONS_ID;
	private String VOTE_ID;
	private String OPTIONS;
	/**
	 * PERCENT, a String, and PERCENT_F, a double, are set separately with no conversion between
	 * them, so setting one leaves the other unchanged.
	 */
	private String PERCENT;

	private int COUNT;
	private double PERCENT_F;

	public double getPERCENT_F() {
		return PERCENT_F;
	}

	public void setPERCENT_F(double pERCENT_F) {
		PERCENT_F = pERCENT_F;
	}

	public int getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(int cOUNT) {
		COUNT = cOUNT;
	}

	public String getPERCENT() {
		return PERCENT;
	}

	public void setPERCENT(String pERCENT) {
		PERCENT = pERCENT;
	}

	public String getVOTE_ID() {
		return VOTE_ID;
	}

	public void setVOTE_ID(String vOTE_ID) {
		VOTE_ID = vOTE_ID;
	}

	public String getVOTEOPTIONS_ID() {
		return VOTEOPTIONS_ID;
	}

	public void setVOTEOPTIONS_ID(String vOTEOPTIONS_ID) {
		VOTEOPTIONS_ID = vOTEOPTIONS_ID;
	}

	public String getOPTIONS() {
		return OPTIONS;
	}

	public void setOPTIONS(String oPTIONS) {
		OPTIONS = oPTIONS;
	}

}
