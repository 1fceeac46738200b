package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseRanks {
	
	/**
	 * Defaults to an empty list, so an absent rankList key yields no entries.
	 */
	@SerializedName ("rankList")
	@Expose
	private ArrayList<UserData> _rankList = new ArrayList<UserData>();

	public ArrayList<UserData> get_rankList() {
		return _rankList;
	}

	public void set_rankList(ArrayList<UserData> _rankList) {
		this._rankList = _rankList;
	}
	
	
}
