/*
 * Holds one entry of a game history as Gson reads it: the result, the date, both scores as
 * strings, and the opposing user's UserData.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Game {

	@SerializedName("result")
	@Expose
	private String result;
	@SerializedName("date")
	@Expose
	private String date;
	/**
	 * Scores and the date stay the raw JSON strings; nothing in this class parses them.
	 */
	@SerializedName("scoreUser")
	@Expose
	private String scoreUser;
	@SerializedName("scoreOpponent")
	@Expose
	private String scoreOpponent;
	@SerializedName("opponent")
	@Expose
	private UserData opponent;

	/**
	 * Gson builds this class through its no-argument constructor, so opponent is an empty UserData
	 * rather than null when the JSON has no opponent key.
	 */
	public Game() {
		setOpponent(new UserData());
	}
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getScoreUser() {
		return scoreUser;
	}

	public void setScoreUser(String scoreUser) {
		this.scoreUser = scoreUser;
	}

	public String getScoreOpponent() {
		return scoreOpponent;
	}

	public void setScoreOpponent(String scoreOpponent) {
		this.scoreOpponent = scoreOpponent;
	}

	public UserData getOpponent() {
		return opponent;
	}

	public void setOpponent(UserData opponent) {
		this.opponent = opponent;
	}
}
