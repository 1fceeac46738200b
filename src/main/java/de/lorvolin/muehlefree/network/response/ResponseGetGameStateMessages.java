/*
 * Reads game-state flags that the server sends as strings and turns each into a boolean by a
 * case-insensitive match with true; it also holds an optional new opponent.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseGetGameStateMessages {
	
	/**
	 * Each flag defaults to the empty string, so a flag absent from the reply reads as false;
	 * "TRUE" or "True" count as true, while "yes" or "1" do not.
	 */
	@SerializedName ("opponentHasChanged")
	@Expose
	private String _opponentHasChanged = "";

	@SerializedName ("ownDisconnect")
	@Expose
	private String _ownDisonnect = "";
	
	@SerializedName ("opponentDisconnect")
	@Expose
	private String _opponentDisconnect = "";
	
	@SerializedName ("regularLeftGame")
	@Expose
	private String _regularLeftGame = "";
	
	@SerializedName ("opponent")
	@Expose
	private UserData _newOpponent;

	public boolean isOpponentDsiconnected() {
		return _opponentDisconnect.equalsIgnoreCase("true");
	}

	public boolean isOwnDsiconnected() {
		return _ownDisonnect.equalsIgnoreCase("true");
	}

	public boolean opponentHasChanged() {
		return _opponentHasChanged.equalsIgnoreCase("true");
	}

	public boolean regularLeftGame() {
		return _regularLeftGame.equalsIgnoreCase("true");
	}
	
	public UserData get_newOpponent() {
		return _newOpponent;
	}

	public void set_newOpponent(UserData _newOpponent) {
		this._newOpponent = _newOpponent;
	}
	
	
}
