package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A player as the server sends it. Numbers are kept as strings (Gson reads JSON numbers into them
 * too); status is offline, lobby or inGame; scoreWin, scoreLoose and scoreDraw are the points at
 * stake in a game against this player. The password is the one the server checks: handed out by
 * createUser, or the md5 of one the user chose. Every field is exposed, so User.toJSON stores it.
 */
public class UserData {

	@SerializedName("userId")
	@Expose
	private String userId;
	@SerializedName("userName")
	@Expose
	private String userName;
	@SerializedName("password")
	@Expose
	private String password;
	@SerializedName("countryCode")
	@Expose
	private String countryCode;
	@SerializedName("rank")
	@Expose
	private String rank;
	@SerializedName("globalRank")
	@Expose
	private String globalRank;
	@SerializedName("score")
	@Expose
	private String score;
	@SerializedName("scoreWin")
	@Expose
	private String scoreWin;
	@SerializedName("scoreLoose")
	@Expose
	private String scoreLoose;
	@SerializedName("scoreDraw")
	@Expose
	private String scoreDraw;
	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("wins")
	@Expose
	private String wins;
	@SerializedName("draws")
	@Expose
	private String draws;
	@SerializedName("loses")
	@Expose
	private String loses;
	@SerializedName("pushActivated")
	@Expose
	private boolean pushActivated;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getGlobalRank() {
		return globalRank;
	}

	public String getScore() {
		return score;
	}

	public String getScoreWin() {
		return scoreWin;
	}

	public String getScoreLoose() {
		return scoreLoose;
	}

	public String getScoreDraw() {
		return scoreDraw;
	}

	public String getStatus() {
		return status;
	}

	public String getWins() {
		return wins;
	}

	public String getDraws() {
		return draws;
	}

	public String getLoses() {
		return loses;
	}

	public boolean isPushActivated() {
		return pushActivated;
	}
}
