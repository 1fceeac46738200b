/*
 * Holds server-wide information from a reply: a list of strings under rankToPoints and three
 * string values under lobby, searching and inGame.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseGlobalInformation {

	/**
	 * Starts as an empty list, so a reply without rankToPoints gives no entries rather than null.
	 */
	@SerializedName ("rankToPoints")
	@Expose
	private ArrayList<String> rankToPoints = new ArrayList<>();
	/**
	 * These three values stay raw strings and are null when their key is missing; nothing here
	 * converts them to numbers.
	 */
	@SerializedName ("lobby")
	@Expose
	private String lobby;
	@SerializedName ("searching")
	@Expose
	private String searching;
	@SerializedName ("inGame")
	@Expose
	private String inGame;

	public String getLobby() {
		return lobby;
	}

	public void setLobby(String lobby) {
		this.lobby = lobby;
	}

	public String getInGame() {
		return inGame;
	}

	public void setInGame(String inGame) {
		this.inGame = inGame;
	}

	public String getSearching() {
		return searching;
	}

	public void setSearching(String searching) {
		this.searching = searching;
	}
	
	public ArrayList<String> getRankToPoints() {
		return rankToPoints;
	}

	public void setRankToPoints(ArrayList<String> rankToPoints) {
		this.rankToPoints = rankToPoints;
	}
}
