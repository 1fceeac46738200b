/*
 * Payload of a getOpponent reply: the opponent's UserData, sent under the key user and null when
 * that key is absent.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseGetOpponent {
	
	@SerializedName ("user")
	@Expose
	private UserData _opponent;

	public UserData get_opponent() {
		return _opponent;
	}

	public void set_opponent(UserData _opponent) {
		this._opponent = _opponent;
	}
}
