package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's data under the user key; null when that key is absent.
 */
public class ResponseLogin {
	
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
