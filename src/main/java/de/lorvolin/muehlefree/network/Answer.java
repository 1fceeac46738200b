/*
 * Carries a login message for Gson: type is fixed to "login", and the user name and id are copied
 * from UserManager's current user each time an instance is built.
 */
package de.lorvolin.muehlefree.network;

import com.google.gson.annotations.SerializedName;

import de.lorvolin.muehlefree.lobby.UserManager;

public class Answer {

	@SerializedName("type")
	public String type = "login";

	@SerializedName("userName")
	public String userName = UserManager.getInstance().getCurrentUser()
			.getUserData().getUserName();

	@SerializedName("userId")
	public String userId = UserManager.getInstance().getCurrentUser()
			.getUserData().getUserId();

}
