/*
 * Holds one vote result as four String ids, each with a getter and setter and no checks. VOTE_ID
 * and VOTEOPTIONS_ID share names and types with those in VoteOption, but nothing here makes their
 * values match. Each id is null until set.
 */
package com.brarator.appx.data;

/**
 * 投票结果
 */
public class VoteRollInfo {

	private String VOTERESULT_ID;
	private String VOTE_ID;
	private String VOTEOPTIONS_ID;
	private String USERS_ID;

	public String getVOTERESULT_ID() {
		return VOTERESULT_ID;
	}

	public void setVOTERESULT_ID(String vOTERESULT_ID) {
		VOTERESULT_ID = vOTERESULT_ID;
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

	public String getUSERS_ID() {
		return USERS_ID;
	}

	public void setUSERS_ID(String uSERS_ID) {
		USERS_ID = uSERS_ID;
	}

}
