/*
 * Holds the friendList array as UserData entries; the list starts empty, so a reply without that
 * key reads as no friends rather than null.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseFriendlist {
	
	@SerializedName("friendList")
	@Expose
	private ArrayList<UserData> _friendList = new ArrayList<UserData>();

	public ArrayList<UserData> get_friendList() {
		return _friendList;
	}

	public void set_friendList(ArrayList<UserData> _friendList) {
		this._friendList = _friendList;
	}
	
	
}
