/*
 * Payload of a getUserData reply: the requested user's UserData under the key user, null when that
 * key is missing.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseGetDataUserId {
	
	@SerializedName ("user")
	@Expose
	private UserData _user;
	
	public UserData get_user() {
		return _user;
	}

	public void set_user(UserData _user) {
		this._user = _user;
	}
}
