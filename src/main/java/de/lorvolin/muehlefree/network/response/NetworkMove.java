/*
 * One move record from the server: the user who moved, the game, a move id, the move encoded as a
 * string, and a time value.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NetworkMove {
	
	@SerializedName("userId")
	@Expose
	private String _userId;
	
	@SerializedName("gameId")
	@Expose
	private String _gameId;
	
	/**
	 * Gson fills moveId and time like the other fields, but this class gives them no getter or
	 * setter.
	 */
	@SerializedName("moveId")
	@Expose
	private String _moveId;
	
	@SerializedName("moveString")
	@Expose
	private String _moveString;

	
	@SerializedName("time")
	@Expose
	private String _time;
	
	public String get_userId() {
		return _userId;
	}

	public void set_userId(String _userId) {
		this._userId = _userId;
	}

	public String get_moveString() {
		return _moveString;
	}

	public void set_moveString(String _moveString) {
		this._moveString = _moveString;
	}

	public String get_gameId() {
		return _gameId;
	}

	public void set_gameId(String _gameId) {
		this._gameId = _gameId;
	}
}
